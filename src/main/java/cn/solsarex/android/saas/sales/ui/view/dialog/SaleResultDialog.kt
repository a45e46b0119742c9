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
 * Shown once an order is saved and sent to the printer. It cannot be cancelled: its button
 * closes it and reports onFinish, after which the caller ends its screen.
 */
class SaleResultDialog : DialogFragment() {

    companion object {
        fun newInstance(): SaleResultDialog = SaleResultDialog()
    }

    private var finishListener: onFinishListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        val view = inflater.inflate(R.layout.layout_sale_result_dialog, container, false)
        view.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            dismissAllowingStateLoss()
            finishListener?.onFinish()
        }
        return view
    }

    fun setOnFinishListener(onFinishListener: onFinishListener) {
        this.finishListener = onFinishListener
    }

    interface onFinishListener {
        fun onFinish()
    }
}
