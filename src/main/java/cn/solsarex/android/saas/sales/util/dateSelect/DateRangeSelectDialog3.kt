/*
 * Shows a bottom-anchored dialog with one wheel of 24 hourly entries and reports the chosen hour
 * to an HourListener. The layout is inflated once at construction, while the wheel, the buttons
 * and the content view are wired in show() after the dialog is displayed. Scrolling writes the
 * selected index into settleTime. That same field seeds the wheel's starting position and is what
 * confirm sends, so index and hour number coincide.
 */
package cn.solsarex.android.saas.sales.util.dateSelect

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.saas.sales.R

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.WheelOptions

class DateRangeSelectDialog3(context: Activity,
                             private var settleTime: String?,
                             private var mListener: DateSelectUtils.HourListener?) : AlertDialog(context, R.style.BottomDialog) {
    /**
     * Inflated once in init and reused by every call to show().
     */
    private val mRootView: View
    lateinit var mOptionsPickerView: LinearLayout

    /**
     * Stays null until initOptionsPicker runs from show(); the confirm handler reads it only
     * through safe calls.
     */
    private var wheelOptions: WheelOptions<String>? = null

    var context: Activity = context


    private val mPickerOptions: PickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS)

    init {
        // Must come before any content is set on the window, which here happens only later in
        // show().
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mRootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_date_range_select3, null)
    }

    private fun initView(rootView: View) {
        val dateConfirmView = rootView.findViewById<View>(R.id.sure)
        val dateCancelView = rootView.findViewById<View>(R.id.cancel)
        mOptionsPickerView = rootView.findViewById(R.id.optionspicker)
        initOptionsPicker()
        dateConfirmView.setOnClickListener {
            // Sends settleTime as currently held; if it is still null, the hour shown on the wheel
            // is sent instead.
            mListener?.onConfirm(settleTime ?: wheelOptions?.currentItems?.get(0)?.toString())
            dismiss()
        }
        dateCancelView.setOnClickListener { dismiss() }
        setContentView(rootView)
    }

    private fun initOptionsPicker() {// 条件选择器初始化，自定义布局
        val hours = getHours()
        wheelOptions = WheelOptions(mOptionsPickerView,false)
        wheelOptions?.setTextColorCenter(Color.parseColor("#f40c0c"))
        wheelOptions?.setTextColorOut(Color.parseColor("#111928"))
        wheelOptions?.setTextContentSize(18)
        wheelOptions?.setLineSpacingMultiplier(2f)
        wheelOptions?.setDividerColor(context.resources.getColor(R.color.color_line_divider))
        wheelOptions?.setItemsVisible(7)
        wheelOptions?.setAlphaGradient(true)
        wheelOptions?.setLabels(mPickerOptions.label1, mPickerOptions.label2, mPickerOptions.label3)
        wheelOptions?.setTextXOffset(mPickerOptions.x_offset_one, mPickerOptions.x_offset_two, mPickerOptions.x_offset_three)
        wheelOptions?.setCyclic(mPickerOptions.cyclic1, mPickerOptions.cyclic2, mPickerOptions.cyclic3)
        // Only the first wheel's index is kept; because entries are built in order from 0, index 8
        // stands for the entry of hour 8.
        wheelOptions?.setOptionsSelectChangeListener { options1, _, _ ->
            settleTime = options1.toString()
        }
        wheelOptions?.setPicker(hours, null, null)
        // Restores an earlier pick as the wheel index, e.g. settleTime "8" selects the ninth
        // entry; with no value the wheel starts on index 22.
        wheelOptions?.setCurrentItems(settleTime?.toInt() ?: 22, 0, 0)
    }


    private fun getHours(): ArrayList<String> {
        val hourList = ArrayList<String>()
        for (i in 0..23) {
            // Entry i is hour i wrapped in the daily label text, so list position equals hour.
            hourList.add(String.format("每天%s点", i))
        }
        return hourList
    }


    override fun show() {
        super.show()
        initView(mRootView)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A zero-colour drawable makes the window background transparent, so only the inflated
        // layout draws its surface.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
