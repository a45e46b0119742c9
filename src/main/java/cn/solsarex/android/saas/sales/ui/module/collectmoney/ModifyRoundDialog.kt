/*
 * Dialog for the rounding amount of a collection. It shows one decimal EditText, and the upper
 * limit comes from the "total" argument that newInstance sets. The positive button's handler is
 * replaced once the dialog is shown, so bad input keeps the dialog open. A valid amount is sent to
 * onClickListener as a plain decimal string after the dialog is dismissed.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.ToastUtils

/**
 * Edits the rounding (抹零) amount of a collection. The amount must lie between 0 and the total
 * receivable given to newInstance; "0" when left empty. It goes to OnClickListener.onConfirm.
 */
class ModifyRoundDialog : DialogFragment() {

    interface OnClickListener {
        fun onConfirm(round: String)
    }

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing or non-numeric total gives null; then no upper bound is checked, only that the
        // amount is not negative.
        val total = arguments?.getString("total")?.toBigDecimalOrNull()
        val etRound = EditText(requireContext())
        etRound.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        etRound.hint = "抹零金额"
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("抹零")
                .setView(etRound)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create()
        dialog.setOnShowListener {
            // AlertDialog's own handler would close the dialog on any click; this listener, set
            // after show, closes it only when the input is valid.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Example: empty input becomes "0", and "." alone parses to null.
                val round = etRound.text.toString().trim().ifEmpty { "0" }.toBigDecimalOrNull()
                // Example: with total "10", "10.01" is rejected and "10" is accepted, since only a
                // value greater than the total fails. All three failures show the same toast.
                if (round == null || round.signum() < 0 || (total != null && round > total)) {
                    ToastUtils.show("抹零金额不能大于应收金额")
                } else {
                    dialog.dismiss()
                    // toPlainString avoids exponent form; for example, 1E+1 is sent as "10".
                    onClickListener?.onConfirm(round.toPlainString())
                }
            }
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(total: String?): ModifyRoundDialog {
            return ModifyRoundDialog().apply { arguments = Bundle().apply { putString("total", total) } }
        }
    }
}
