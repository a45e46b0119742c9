package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asked when a customer's bill cycle changed: whether the unpaid documents take the new cycle
 * (choice 0) or keep theirs (choice 1). The choice goes to OnClickListener.onConfirm.
 */
class CustomUnpayConfirmDialog : DialogFragment() {

    interface OnClickListener {
        fun onConfirm(position: Int)
    }

    private var listener: OnClickListener? = null
    private var position = 0

    companion object {
        fun newInstance(): CustomUnpayConfirmDialog {
            return CustomUnpayConfirmDialog()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle("账期已修改")
                .setSingleChoiceItems(arrayOf("未结清单据按新账期重新计算", "未结清单据保持原账期"), position) { _, which ->
                    position = which
                }
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> listener?.onConfirm(position) }
                .create()
    }
}
