/*
 * Builds an alert dialog around a single text field prefilled with the given name, and hands the
 * trimmed text to the onViewClickListener callback.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.ToastUtils

/**
 * 新增价格等级: asks for the name of a new price level (starting from the name given) and hands
 * it to onViewClickListener.
 */
class StoreAddPriceLevelDialog : DialogFragment() {

    /**
     * Receives the trimmed, non-empty name just before the dialog closes; if it is unset, a valid
     * name only closes the dialog.
     */
    var onViewClickListener: ((String) -> Unit)? = null

    companion object {
        fun newInstance(name: String?): StoreAddPriceLevelDialog {
            val args = Bundle()
            args.putString("name", name)
            val fragment = StoreAddPriceLevelDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        input.hint = "请输入价格等级名称"
        input.setText(arguments?.getString("name"))
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("新增价格等级")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create()
        // The dialog stays open while the name is empty.
        dialog.setOnShowListener {
            // The positive button gets a null listener at build time and is rewired here, because
            // a button listener set through the builder always dismisses the dialog. getButton
            // returns the button only once the dialog has been shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = input.text.toString().trim()
                if (name.isEmpty()) {
                    ToastUtils.show("请输入价格等级名称")
                } else {
                    onViewClickListener?.invoke(name)
                    dismiss()
                }
            }
        }
        return dialog
    }
}
