/*
 * A non-cancelable dialog that collects one line of input and passes it to a registered listener
 * when the user saves. newInstance stores the prefill text and a mode number in the arguments.
 * onCreateView styles the window, then initView reads those arguments to choose the title, hint
 * and keyboard type. Mode 1 is plain text, and mode 2 is a decimal number that must not exceed
 * 100. The listener has to be set through setRightListener before save is tapped, or the saved
 * text goes nowhere.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter

import com.blankj.utilcode.util.SizeUtils

class ShortNameInputDialog : DialogFragment() {

    /**
     * Removes the title and makes the window transparent and full width, so the inflated layout
     * draws the visible frame; the decor view gets 30dp side padding and a small negative
     * raw-pixel top offset.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (null != window) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(SizeUtils.dp2px(30f), -30, SizeUtils.dp2px(30f), 0)
            val wl = window.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wl
        }
        val view = inflater.inflate(R.layout.layout_short_name_input_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        isCancelable = false

        val title_txt:TextView = view.findViewById(R.id.title_txt)
        val et_input:EditText = view.findViewById(R.id.et_input)

        // getInt returns 0 for a missing key, so any type other than 1 or 2 keeps the layout's own
        // title, hint and input type.
        val type = arguments?.getInt("type")
        if (type == 1) {
            title_txt.text = "商品简称"
            et_input.hint = "请输入商品简称"
            et_input.setInputType(InputType.TYPE_CLASS_TEXT)
        }else if (type == 2) {
            title_txt.text = "批量设置扣点(%)"
            et_input.hint = "请输入扣点"
            et_input.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        }
        // Assigning the filters array replaces any filters declared in the layout, and these three
        // apply in both modes.
        et_input.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter(), LengthInputFilter(25))

        val inputName = arguments?.getString("inputName")
        // The field is prefilled only for non-empty text, so null and "" both leave it blank and
        // show the hint.
        if (!inputName.isNullOrEmpty()){
            et_input.setText(inputName)
        }

        // 取消
        view.findViewById<RoundTextView>(R.id.btn_close).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(et_input)
            dismiss()
        }
        // 保存
        view.findViewById<RoundTextView>(R.id.btn_save).setOnClickListener {

            val args: Bundle? = arguments
            if (args != null) {
                // Only mode 2 is bounded, and the check is strictly greater than: "150" shows a
                // toast and keeps the dialog open, while "100" is accepted.
                if (args.getInt("type") == 2) {
                    if (NumberUtils.toDouble(et_input.text) > 100) {
                        ToastUtils.showShort("扣点不能大于100")
                        return@setOnClickListener
                    }
                }
            }

            // The text is handed over as typed; with no listener set, the dialog still closes and
            // the value is dropped.
            rightListener?.onClick(et_input.text.toString())
            SoftKeyboardUtils.hideSoftInput(et_input)
            dismiss()
        }

        // Focusing first lets the keyboard open on this field as soon as the dialog appears.
        et_input.requestFocus() //请求焦点
        SoftKeyboardUtils.showSystemKeyBoard(context, et_input)
    }


    /**
     * This is a plain field, not an argument, so it is empty again whenever the fragment is
     * recreated and must be set anew.
     */
    private var rightListener: RightListener? = null //保存回调

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick(inputName: String)
    }


    companion object {
        /**
         * inputName may be null, which leaves the field empty.
         */
        fun newInstance(inputName : String?, type : Int)
                = ShortNameInputDialog().apply {
            arguments = Bundle().apply {
                putString("inputName", inputName)
                putInt("type",type)
            }
        }
    }

}
