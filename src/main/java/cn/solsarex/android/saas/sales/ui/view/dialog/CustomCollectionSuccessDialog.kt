/*
 * A DialogFragment shown after a receipt is saved. newInstance stores the customer, amount and
 * account in the arguments Bundle. onCreateDialog formats them into a three-line message and shows
 * a null value as empty text. Each of the three buttons reports its fixed code to the listener and
 * then closes the dialog; with no listener set, the buttons only close it.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shown after a receipt is saved. Its buttons report to ClickListener: 0 view the receipt,
 * 1 print it, 2 share it.
 */
class CustomCollectionSuccessDialog : DialogFragment() {

    interface ClickListener {
        fun onClick(clickType: Int)
    }

    private var listener: ClickListener? = null

    companion object {
        fun newInstance(amountReceived: String?, accountName: String?, customName: String?): CustomCollectionSuccessDialog {
            val args = Bundle()
            args.putString("amountReceived", amountReceived)
            args.putString("accountName", accountName)
            args.putString("customName", customName)
            val fragment = CustomCollectionSuccessDialog()
            fragment.arguments = args
            return fragment
        }
    }

    fun setClickListener(listener: ClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // For example, customer "A", amount "100" and account "cash" give 客户：A, 收款金额：100元 and
        // 收款账户：cash on separate lines; the amount text is shown exactly as passed.
        val message = String.format("客户：%s\n收款金额：%s元\n收款账户：%s", args.getString("customName") ?: "",
                args.getString("amountReceived") ?: "", args.getString("accountName") ?: "")
        return AlertDialog.Builder(requireContext())
                .setTitle("收款成功")
                .setMessage(message)
                .setPositiveButton("查看收款单") { _, _ -> listener?.onClick(0) }
                .setNeutralButton("打印") { _, _ -> listener?.onClick(1) }
                .setNegativeButton("分享") { _, _ -> listener?.onClick(2) }
                .create()
    }
}
