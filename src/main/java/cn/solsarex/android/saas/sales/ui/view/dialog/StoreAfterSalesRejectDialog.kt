/*
 * Shows a cancellable dialog that collects a rejection reason for an after-sales request, capped
 * at maxNum characters. It hands the typed text to the registered OnClickListener when confirm is
 * pressed with non-empty input. onCreateView styles the window and inflates the layout, then
 * initView wires up the length filter, the live character counter and both buttons. maxNum and the
 * listener are plain fields, so callers set them on the instance from newInstance before the
 * dialog is shown.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreAfterSalesRejectDialog : DialogFragment() {

    /**
     * Maximum reason length. initView reads it once for the input filter and the initial counter,
     * but the text watcher reads it on every change, so a later change only alters the counter's
     * denominator.
     */
    var maxNum: Int = 100
    private var listener: OnClickListener? = null

    companion object {
        fun newInstance(): StoreAfterSalesRejectDialog {
            val bundle = Bundle()
            val dialog = StoreAfterSalesRejectDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background lets the layout draw its own shape, and 32 dp of horizontal
        // decor padding combined with MATCH_PARENT width leaves a gap on each side of the screen.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        return inflater.inflate(R.layout.dialog_store_after_sales_reject, container).apply {
            initView(this)
        }
    }

    private fun initView(parentView: View) {
        val etContent = parentView.findViewById<EditText>(R.id.et_content_storeAfterSalesRejectDialog)
        val tvMaxNum = parentView.findViewById<TextView>(R.id.tv_max_num_storeAfterSalesRejectDialog)

        // The length filter blocks input beyond maxNum, so with the default the counter tops out
        // at 100/100.
        etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxNum))
        tvMaxNum.visibility = View.VISIBLE
        tvMaxNum.text = "0/$maxNum"

        etContent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                tvMaxNum.text = "${s?.length}/$maxNum"
            }
        })

        parentView.findViewById<TextView>(R.id.tv_cancel_storeAfterSalesRejectDialog).setOnClickListener {
            dismiss()
        }

        parentView.findViewById<TextView>(R.id.tv_confirm_storeAfterSalesRejectDialog).setOnClickListener {
            // An empty field only shows a toast asking for a reason. Otherwise the raw, untrimmed
            // text goes to the listener, and the dialog is not dismissed here.
            if (etContent.text.toString().isEmpty()) {
                ToastUtils.show("请填写拒绝原因")
                return@setOnClickListener
            }
            listener?.onConfirm(etContent.text.toString())
        }
    }

    interface OnClickListener {
        fun onConfirm(content: String)
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

}
