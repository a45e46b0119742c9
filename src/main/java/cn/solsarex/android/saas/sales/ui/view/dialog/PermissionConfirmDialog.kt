/*
 * Shows a message for confirmation and reports which of two buttons was pressed. newInstance puts
 * the message text into the arguments, onCreateView styles the window and inflates the layout, and
 * initView shows the text and wires the buttons. Both buttons call the one listener with a code
 * and then dismiss the dialog.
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
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil

class PermissionConfirmDialog : DialogFragment() {

    companion object {
        fun newInstance(content: String?): PermissionConfirmDialog {
            val args = Bundle()
            args.putString("content", content)

            val dialog = PermissionConfirmDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown. If none is set, a
     * tap only dismisses.
     */
    private var listener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            // Converts 40dp with the window's context to get the side inset, keeping the dialog
            // full width less that margin.
            decorView.setPadding(DensityUtil.dip2px(this.context, 40f), 5, DensityUtil.dip2px(this.context, 40f), 5)//此处可以设置dialog显示的位置
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_permission_confirm, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val titleView = view.findViewById<View>(R.id.tv_title) as TextView
        val tvMessage = view.findViewById<View>(R.id.tv_message) as TextView
        val leftTextView = view.findViewById<View>(R.id.tv_dialog_cancel) as TextView
        val rightTextView = view.findViewById<View>(R.id.tv_dialog_submit) as RoundTextView
        val title = arguments?.getString("title")
        val content = arguments?.getString("content")
        tvMessage.text = content
        // The left button reports 1 and the right button reports 2 to onConfirm, and dismiss
        // follows in both cases.
        leftTextView.setOnClickListener {
            listener?.onConfirm(1)
            dismiss()
        }
        rightTextView.setOnClickListener {
            listener?.onConfirm(2)
            dismiss()
        }
    }

    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }

    interface OnClickListener {
        fun onConfirm(type: Int)
    }
}
