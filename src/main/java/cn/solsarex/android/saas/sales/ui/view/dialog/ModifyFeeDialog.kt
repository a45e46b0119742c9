/*
 * A DialogFragment with one decimal field pre-filled with the fee from its arguments. Once the
 * dialog is shown, the OK button gets its own click listener, so input that fails the check only
 * shows a toast and the dialog stays open. Valid input closes the dialog and is then sent to the
 * listener as plain decimal text.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.ToastUtils

/**
 * Edits the service fee (手续费) of a payment, starting from the current fee. The new fee
 * (a non-negative number, "0" when left empty) goes to OnClickListener.onConfirm.
 */
class ModifyFeeDialog : DialogFragment() {

    interface OnClickListener {
        fun onConfirm(fee: String)
    }

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val etFee = EditText(requireContext())
        // Decimal number input without the signed flag.
        etFee.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        etFee.setText(arguments?.getString("fee"))
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("修改手续费")
                .setView(etFee)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Empty input counts as 0. For example, "1.50" goes out as "1.50" and "1e2" goes
                // out as "100", while "-1" or "abc" only shows the toast.
                val text = etFee.text.toString().trim().ifEmpty { "0" }
                val fee = text.toBigDecimalOrNull()
                if (fee == null || fee.signum() < 0) {
                    ToastUtils.show("请输入正确的手续费")
                } else {
                    dialog.dismiss()
                    onClickListener?.onConfirm(fee.toPlainString())
                }
            }
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(fee: String?): ModifyFeeDialog {
            // A null fee leaves the field empty, and confirming it then sends "0".
            return ModifyFeeDialog().apply { arguments = Bundle().apply { putString("fee", fee) } }
        }
    }
}
