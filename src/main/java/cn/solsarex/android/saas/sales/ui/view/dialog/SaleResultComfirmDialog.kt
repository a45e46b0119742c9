/*
 * Builds a title-less, non-cancellable dialog from a layout with two text buttons and forwards
 * each tap to the listener set for that button. Both listeners are kept in fields and read only at
 * click time, so they can be set before or after the dialog is shown. If a listener is not set,
 * its button just closes the dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R

/**
 * Shown once an order is saved when printing is not direct. It cannot be cancelled: the negative
 * button (print) reports NegativeListener, the positive button (finish) reports PositiveListener;
 * both close it first.
 */
class SaleResultComfirmDialog : DialogFragment() {

    companion object {
        fun newInstance(): SaleResultComfirmDialog = SaleResultComfirmDialog()
    }

    private var negativeListener: NegativeListener? = null
    private var positiveListener: PositiveListener? = null

    /**
     * Each click handler dismisses with dismissAllowingStateLoss before it calls its listener;
     * unlike dismiss, this does not throw if the host has already saved its state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        val view = inflater.inflate(R.layout.layout_sale_result_comfirm_dialog, container, false)
        view.findViewById<TextView>(R.id.tv_print).setOnClickListener {
            dismissAllowingStateLoss()
            negativeListener?.OnClick()
        }
        view.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            dismissAllowingStateLoss()
            positiveListener?.OnClick()
        }
        return view
    }

    fun setNegativeListener(listener: NegativeListener) {
        this.negativeListener = listener
    }

    fun setPositiveListener(listener: PositiveListener) {
        this.positiveListener = listener
    }

    interface NegativeListener {
        fun OnClick()
    }

    interface PositiveListener {
        fun OnClick()
    }
}
