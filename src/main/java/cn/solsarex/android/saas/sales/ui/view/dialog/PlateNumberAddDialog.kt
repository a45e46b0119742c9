/*
 * Prompts for a plate number in a dialog that cannot be cancelled, checks the input, and passes an
 * accepted value to a listener. onCreateView styles the window and inflates the layout. initView
 * then filters the input, wires both buttons, focuses the field and raises the keyboard. The
 * entered value leaves the dialog only through the RightListener, which is read when the confirm
 * button is tapped.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.RegularUtils
import com.blankj.utilcode.util.SizeUtils

class PlateNumberAddDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)//此处可以设置dialog显示的位置
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back presses and outside taps no longer close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false)
        val text = view.findViewById<EditText>(R.id.et_plate_number)
        // Assigning the array replaces any input filters already on the field instead of adding to
        // them.
        text.filters = arrayOf(EmojiInputFilter())
        //取消事件
        view.findViewById<TextView>(R.id.tv_dialog_cancel).apply {
            setOnClickListener {
                SoftKeyboardUtils.hideSoftInput(text)
                dismiss()
            }
        }
        //确定事件
        view.findViewById<TextView>(R.id.tv_dialog_submit).apply {
            setOnClickListener {
                // If the check fails, a toast is shown and the handler returns early, so the
                // dialog stays open and the listener is not called.
                if (!RegularUtils.isInputLimit(text.text.toString())){
                    ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                    return@setOnClickListener
                }
                rightListener?.onClick(text.text.toString())
                // The keyboard is hidden through the field before dismiss, on both the cancel and
                // the confirm paths.
                SoftKeyboardUtils.hideSoftInput(text)
                dismiss()
            }
        }
        // Focus goes to the field before the keyboard is requested for it.
        text.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, text)
    }

    interface RightListener {
        fun onClick(plateNumber: String)
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    /**
     * When this is null, a valid confirm only hides the keyboard and dismisses the dialog.
     */
    private var rightListener: RightListener? = null
}
