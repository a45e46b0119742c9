/*
 * Shows a text input dialog that is set up entirely from the argument bundle built by newInstance:
 * title, prefilled content, hint, length limit, confirm label and whether the text-area layout is
 * used. onCreateView styles the window, inflates one of two layouts and passes the view to
 * initView, which wires the counter and the buttons. The onClickListener property and
 * setOnClickListener both write the same listener field.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreInputDialog : DialogFragment() {

    private var listener: OnClickListener? = null
    var onClickListener: OnClickListener?
        get() = listener
        /**
         * JvmName keeps this setter from clashing on the JVM with the
         * setOnClickListener(OnClickListener) function below, which would otherwise have the same
         * signature.
         */
        @JvmName("setOnClickListenerValue") set(value) {
            listener = value
        }

    /**
     * Overwritten from the arguments in initView, so any earlier assignment is lost.
     */
    var hint: String? = null

    var maxNum: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            // A transparent background, 32dp padding on each side of the decor view and a
            // match-parent width leave a 32dp margin on each side of the layout.
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val view: View
        if (requireArguments().getBoolean("isAreaMode", false)) {
            view = inflater.inflate(R.layout.dialog_store_input_area, container)
        } else {
            view = inflater.inflate(R.layout.dialog_store_input, container)
        }
        initView(view)
        return view
    }

    private fun initView(view: View) {
        hint = arguments?.getString("hint")
        maxNum = arguments?.getInt("maxNum", 0)
        view.findViewById<TextView>(R.id.tv_title_storeInputDialog).text = arguments?.getString("title")
        val etContent = view.findViewById<EditText>(R.id.et_content_storeInputDialog)

        val tvMaxNum = view.findViewById<TextView>(R.id.tv_max_num_storeInputDialog)
        if (!hint.isNullOrEmpty()) {
            etContent.hint = hint
        }
        // maxNum is null only when arguments is null; newInstance stores 0 by default, and 0 hides
        // the counter.
        if (maxNum == null || maxNum == 0) {
            tvMaxNum.visibility = View.GONE
        } else {
            // For example, with maxNum 20 input is cut at 20 characters, the counter starts at
            // "0/20" and typing "abc" shows "3/20".
            etContent.filters = arrayOf(InputFilter.LengthFilter(maxNum!!))
            tvMaxNum.visibility = View.VISIBLE
            tvMaxNum.text = "0/$maxNum"
            etContent.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(sequence: CharSequence?) {
                    tvMaxNum.text = "${sequence?.length}/$maxNum"
                }
            })
        }
        view.findViewById<TextView>(R.id.tv_cancel_storeInputDialog).setOnClickListener {
            dismiss()
        }
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm_storeInputDialog)
        tvConfirm.text = requireArguments().getString("confirmText")
        tvConfirm.setOnClickListener {
            // Empty input is refused, and the hint is passed to ToastUtils as the message; the
            // dialog stays open in both branches, so the listener must dismiss it if needed.
            if (etContent.text.toString().isEmpty()) {
                ToastUtils.show(hint)
            } else {
                listener?.onConfirm(etContent.text.toString())
            }
        }
        // Set last, after the filter and watcher are attached, so the prefilled text is cut to
        // maxNum and the counter shows its length, e.g. "abc" gives "3/20".
        val content = arguments?.getString("content")
        if (!content.isNullOrEmpty()) {
            etContent.setText(content)
        }
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

    companion object {
        /**
         * @param isAreaMode 是否文本域模式
         */
        fun newInstance(title: String = "", content: String? = "", hint: String = "", maxNum: Int = 0, isAreaMode: Boolean = false, confirmText: String? = "确定"): StoreInputDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            args.putString("hint", hint)
            args.putInt("maxNum", maxNum)
            args.putBoolean("isAreaMode", isAreaMode)
            args.putString("confirmText", confirmText)
            val fragment = StoreInputDialog()
            fragment.arguments = args
            return fragment
        }
    }

    fun interface OnClickListener {

        fun onConfirm(code: String)


    }
}
