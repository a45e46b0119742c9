/*
 * Shows a confirm dialog for opening a business day, using one of three layouts chosen by an
 * integer type that is passed in the fragment arguments along with a date string. newInstance
 * stores both values, onCreateView styles the window and inflates the layout, and initView fills
 * the texts and wires the two buttons. The right button calls its listener and then dismisses. The
 * left one only calls its listener, so the dialog stays up and the caller can change it through
 * setOpenDate, openDate or the text and clickable setters, which act only once the view exists.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import com.blankj.utilcode.util.SizeUtils

class OpenFileDialog : DialogFragment() {
    companion object {
        /**
         * Type 0 gives the date-showing layout, 1 a plain confirmation, and any other value a
         * confirmation with a warning icon. A null param appears as "null" inside the message
         * templates below.
         */
        fun newInstance(type: Int, param: String?): OpenFileDialog {
            val dialog = OpenFileDialog()
            val args = Bundle()
            args.putInt("Type", type)
            args.putString("OpenDate", param)
            dialog.arguments = args
            return dialog
        }
    }

    private var tvOpenDate: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background lets the layout's own shape show. Matching the parent's width
        // with 40dp side padding on the decor view makes the dialog span the screen less 40dp on
        // each side.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)//此处可以设置dialog显示的位置
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_open_file_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        tvOpenDate = view.findViewById(R.id.tv_open_date)
        val openDate = arguments?.getString("OpenDate")
        // getInt yields 0 when the arguments hold no Type, which selects the first branch. With no
        // arguments at all, type is null and falls to else.
        val type = arguments?.getInt("Type")
        val tvTip = view.findViewById<TextView>(R.id.tv_tip)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val leftTextView = view.findViewById<TextView>(R.id.tv_dialog_cancel)
        val rightTextView = view.findViewById<TextView>(R.id.tv_dialog_submit)
        val paint = tvMessage.paint
        when (type) {
            0 -> {
                tvTip.visibility = View.VISIBLE
                tvOpenDate?.visibility = View.VISIBLE
                paint.isFakeBoldText = true
                tvMessage.text = "开档日期"
                leftTextView.text = "重新选择日期"
                rightTextView.text = "开档"
                tvOpenDate?.text = openDate
            }
            1 -> {
                tvTip.visibility = View.GONE
                tvOpenDate?.visibility = View.GONE
                paint.isFakeBoldText = false
                // Removes any compound icon from the message. The else branch instead puts the
                // warning icon at the start.
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvMessage.text = "营业日期为${openDate}，是否确定开档？"
                leftTextView.text = "取消"
                rightTextView.text = "确定开档"
            }
            else -> {
                tvTip.visibility = View.GONE
                tvOpenDate?.visibility = View.GONE
                paint.isFakeBoldText = false
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_open_warn), null, null, null)
                tvMessage.text = "营业日期为${openDate}，请谨慎开档？"
                leftTextView.text = "取消"
                rightTextView.text = "确定开档"
            }
        }
        // Listeners are read at click time, so ones set after the dialog is shown still take
        // effect. This button never dismisses the dialog.
        leftTextView.setOnClickListener { leftListener?.onClick() }
        rightTextView.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }
    }

    /**
     * Does nothing until initView has found tvOpenDate, and does nothing after the view is gone.
     */
    fun setOpenDate(openDate: String?) {
        tvOpenDate?.text = openDate
    }

    /**
     * Backed by the date TextView, so the getter returns null until the view exists. The setter
     * gets a different JVM name because the default one, setOpenDate, would clash with the method
     * above.
     */
    var openDate: String?
        get() = tvOpenDate?.text?.toString()
        @JvmName("assignOpenDate") set(value) = setOpenDate(value)

    private var leftListener: LeftListener? = null

    private var rightListener: RightListener? = null

    fun interface LeftListener {
        fun onClick()
    }

    fun interface RightListener {
        fun onClick()
    }

    /**
     * Returns this so the setters can be chained on the result of newInstance.
     */
    fun setRightListener(rightListener: RightListener): OpenFileDialog {
        this.rightListener = rightListener
        return this
    }

    fun setLeftListener(leftListener: LeftListener): OpenFileDialog {
        this.leftListener = leftListener
        return this
    }

    /** Relabels the shown left button (after the business day was opened). */
    fun setLeftText(text: String?): OpenFileDialog {
        view?.findViewById<TextView>(R.id.tv_dialog_cancel)?.text = text
        return this
    }

    /**
     * Like setLeftText, this looks the button up in the current view and is ignored when no view
     * has been created yet.
     */
    fun setRightText(text: String?): OpenFileDialog {
        view?.findViewById<TextView>(R.id.tv_dialog_submit)?.text = text
        return this
    }

    /**
     * Passing false stops taps from reaching the right button's listener and dismiss; the listener
     * itself stays assigned.
     */
    fun setRightClickable(clickable: Boolean): OpenFileDialog {
        view?.findViewById<TextView>(R.id.tv_dialog_submit)?.isClickable = clickable
        return this
    }
}
