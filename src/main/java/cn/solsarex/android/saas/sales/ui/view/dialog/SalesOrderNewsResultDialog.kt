/*
 * Shows a non-cancellable list dialog whose title sums up the saved order and whose rows map back
 * to numeric action codes. newInstance is called on an instance that already exists. It writes the
 * order data into the arguments and returns that same object. onCreateDialog reads those arguments
 * back with requireArguments, so newInstance must run before the dialog is shown.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.entity.SalesOrder

/**
 * Result of a saved sales order: trace number, goods count and total, with the follow-ups.
 * OnClick codes: 1 share, 2 print, 3 done, 5 share as a link (only with an order), 6 send for
 * signature (only with an order).
 */
class SalesOrderNewsResultDialog : DialogFragment() {

    interface OnClickListener {
        fun OnClick(i: Int)
    }

    private var onClickListener: OnClickListener? = null

    fun newInstance(traceNo: String?, goodsCount: Int, totalAmount: Double, salesOrder: SalesOrder? = null): SalesOrderNewsResultDialog {
        arguments = Bundle().apply {
            putString("traceNo", traceNo)
            putInt("goodsCount", goodsCount)
            putDouble("totalAmount", totalAmount)
            // Only whether an order was passed is stored, not the order itself, and that flag
            // decides which rows appear.
            putBoolean("hasOrder", salesOrder != null)
        }
        return this
    }

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val args = requireArguments()
        // The row order fixes the index-to-code mapping: with an order, tapping the third row
        // (index 2) reports code 5, and the last row reports 3.
        val codes = if (args.getBoolean("hasOrder")) intArrayOf(1, 2, 5, 6, 3) else intArrayOf(1, 2, 3)
        val names = codes.map {
            when (it) {
                1 -> "分享"
                2 -> "打印"
                5 -> "分享链接"
                6 -> "发送签字"
                else -> "完成"
            }
        }.toTypedArray()
        val title = String.format("开单成功  单号：%s\n共%d种商品  合计：%.2f元",
                args.getString("traceNo") ?: "", args.getInt("goodsCount"), args.getDouble("totalAmount"))
        return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setItems(names) { _, which ->
                    onClickListener?.OnClick(codes[which])
                }
                .create()
    }
}
