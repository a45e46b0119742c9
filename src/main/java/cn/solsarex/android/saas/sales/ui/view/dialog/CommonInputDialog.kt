/*
 * Shows a text-input dialog. Its title, initial text, hint, alignment, button labels,
 * cancel-button visibility and length limit are all passed through newInstance in the argument
 * Bundle. onCreateView removes the title bar, makes the window full width with 32dp side padding,
 * and calls initView, which reads each argument with a fallback, applies it to the views and wires
 * the buttons. Results leave only through the two listener fields set by the setters. These
 * listeners are not stored in the Bundle, so a recreated dialog has none until they are set again.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil

/**********************
 * function:通用输入框
 */
class CommonInputDialog: DialogFragment() {
    private var listener: OnClickListener? = null
    private var onCancelClickListener: OnCancelClickListener? = null
    companion object {
        /**
         * A null or empty title hides the title view, and an inputMaxLength of 0 or less means no
         * length limit. An empty cancelText or confirmText falls back to the default labels in
         * initView.
         */
        fun newInstance(title: String?,content: String? = "",
                        showNegative: Boolean = true,
                        gravity: Int = Gravity.LEFT,
                        confirmText: String = "确定",
        cancel: Boolean? = true,
        cancelText: String = "取消",
        hint: String = "",
        inputMaxLength: Int = 0):CommonInputDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            args.putBoolean("showNegative", showNegative)
            args.putInt("gravity", gravity)
            args.putBoolean("cancel", cancel ?: true)
            args.putString("confirmText", confirmText)
            args.putString("cancelText", cancelText)
            args.putString("hint", hint)
            args.putInt("inputMaxLength", inputMaxLength)
            val dialog = CommonInputDialog()
            dialog.arguments = args
            return dialog
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is set up before inflation: the background is transparent and the width is
        // MATCH_PARENT, so the dialog spans the screen minus 64dp of decor padding.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(DensityUtil.dip2px(it.context, 32f), 0, DensityUtil.dip2px(it.context, 32f), 0)
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_common_input_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val etContent: EditText = view.findViewById(R.id.et_content)
        val rtvCancel: RoundTextView = view.findViewById(R.id.rtv_cancel)
        val rtvConfirm: RoundTextView = view.findViewById(R.id.rtv_confirm)
        val title = arguments?.getString("title")
        val content = arguments?.getString("content")
        val hint = arguments?.getString("hint")
        // Each read falls back to the same default newInstance uses, which applies when arguments
        // is null.
        val showNegative = arguments?.getBoolean("showNegative") ?: true
        val limit = arguments?.getInt("inputMaxLength", 0) ?: 0
        val gravity = arguments?.getInt("gravity", Gravity.LEFT) ?: Gravity.LEFT
        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }

        if (content.isNullOrEmpty()) {
            etContent.setText("")
        } else {
            etContent.setText(content)
        }

        if (hint.isNullOrEmpty()) {
            etContent.setHint("")
        } else {
            etContent.setHint(hint)
        }
        etContent.gravity = gravity
        // Assigning filters replaces any filters the layout set on the field. For example, a limit
        // of 20 caps the text at 20 characters and truncates longer pasted text.
        if (limit > 0) {
            etContent.filters = arrayOf(InputFilter.LengthFilter(limit))
        }
        SoftKeyboardUtils.showSoftInput(etContent)
        // Puts the cursor after any prefilled content; this is skipped when the field is empty.
        if (etContent.text.toString().isNotEmpty()) {
            etContent.setSelection(etContent.length())
        }
        rtvCancel.visibility = if(showNegative) View.VISIBLE else View.GONE
        val cancelText = arguments?.getString("cancelText")
        if (cancelText.isNullOrEmpty()) {
            rtvCancel.text = "取消"
        } else {
            rtvCancel.text = cancelText
        }
        // Cancel notifies the cancel listener before dismissing; with no listener set, it only
        // dismisses.
        rtvCancel.setOnClickListener {
            onCancelClickListener?.onCancel()
            dismiss()
        }


        val confirmText = arguments?.getString("confirmText")
        if (confirmText.isNullOrEmpty()) {
            rtvConfirm.text = "确定"
        } else {
            rtvConfirm.text = confirmText
        }
        // The confirm background colour is set here in code, whatever arguments were passed.
        rtvConfirm.setRvBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F40C0C));
        rtvConfirm.setOnClickListener {
            // Confirm passes the current text, which may be empty, to the listener but does not
            // dismiss, so closing the dialog is left to the listener.
            listener?.onConfirm(etContent.text.toString())
        }
    }

    /**
     * The parameter named context carries the entered text, not an Android Context.
     */
    interface OnClickListener {
        fun onConfirm(context: String)
    }
    interface OnCancelClickListener {
        fun onCancel()
    }

    /**
     * Setters may be called before or after show, because the click lambdas read the fields only
     * at click time.
     */
    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }
    fun setOnCancelClickListener(l:OnCancelClickListener) {
        onCancelClickListener = l
    }
}
