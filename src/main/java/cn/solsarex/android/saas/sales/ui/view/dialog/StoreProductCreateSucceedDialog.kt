/*
 * Shows a dialog with three actions (add another product, go back home and share), each forwarded
 * to the OnClickListener without closing the dialog. The back key and outside touches are
 * disabled, so it closes only when the caller dismisses it. onDismiss then notifies the separate
 * OnDismissListener after the framework's handling in super.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreProductCreateSucceedDialog : DialogFragment() {

    private var listener: OnClickListener? = null

    private var onDismissListener: OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val view = inflater.inflate(R.layout.dialog_store_product_create_succeed, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // When no listener is set, clicks on these buttons do nothing.
        view.findViewById<TextView>(R.id.tv_next_storeProductCreateSucceedDialog).setOnClickListener {
            listener?.addProduct()
        }
        view.findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            listener?.onBackHome()
        }

        view.findViewById<TextView>(R.id.tv_share).setOnClickListener {
            listener?.share()
        }
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

    fun setOnDismissListener(l: OnDismissListener){
        onDismissListener = l
    }

    companion object {
        /**
         * The arguments bundle is empty, because the dialog takes no parameters.
         */
        fun newInstance(): StoreProductCreateSucceedDialog {
            val args = Bundle()
            val fragment = StoreProductCreateSucceedDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each method maps to one button, and the dialog does not dismiss itself after any of them.
     */
    interface OnClickListener {

        fun addProduct()
        fun onBackHome()
        fun share()
    }

    interface OnDismissListener{
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super, so the fragment's own dismiss handling is done before the caller
        // reacts; a null listener is skipped.
        onDismissListener?.onDismiss()
    }
}
