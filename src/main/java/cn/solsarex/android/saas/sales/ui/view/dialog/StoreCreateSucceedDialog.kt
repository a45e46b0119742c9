/*
 * Shows a non-cancellable success dialog whose next button reports to an OnClickListener.
 * Separately, onDismiss forwards every dismissal to an OnDismissListener. Both listeners are
 * optional fields set through their setters, and a missing one turns its event into a no-op. The
 * window uses the same transparent, inset, full-width styling as the other store dialogs.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreCreateSucceedDialog : DialogFragment() {

    private var listener: OnClickListener? = null
    private var onDismissListener: OnDismissListener? = null

    companion object {
        fun newInstance(): StoreCreateSucceedDialog {
            val bundle = Bundle()
            val dialog = StoreCreateSucceedDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back press and outside taps are both disabled, and the next button does not dismiss on
        // its own, so the dialog leaves the screen only when some code calls dismiss.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        return inflater.inflate(R.layout.dialog_store_create_succeed, container).apply {
            initView(this)
        }
    }

    private fun initView(parentView: View) {
        parentView.findViewById<TextView>(R.id.tv_next_storeCreateSucceedDialog).setOnClickListener {
            listener?.onConfirm()
        }
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

    fun setOnDismissListener(l: OnDismissListener) {
        this.onDismissListener = l
    }

    interface OnClickListener {
        fun onConfirm()
    }

    /**
     * super.onDismiss runs first so the DialogFragment completes its own teardown before the
     * callback. This fires on every dismissal, not just after confirm.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }

}
