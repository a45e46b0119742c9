/*
 * A DialogFragment with one text field for a plate number and OK and cancel buttons. The
 * AlertDialog is built with a null positive handler. Once the dialog is shown, the OK button gets
 * its own click listener, so an empty entry only shows a toast and the dialog stays open.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.ToastUtils

/**
 * Asks for a new licence plate (车牌号). A blank entry is refused; the trimmed, upper-cased plate
 * goes to the right listener.
 */
class CarCodeEditDialog : DialogFragment() {

    interface RightListener {
        fun OnClick(carCode: String)
    }

    private var rightListener: RightListener? = null

    fun setRightListener(listener: RightListener?): CarCodeEditDialog {
        rightListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val etCarCode = EditText(requireContext())
        etCarCode.hint = "请输入车牌号"
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("添加车牌号")
                .setView(etCarCode)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create()
        // getButton only has a button once the dialog is shown, hence the show listener; a handler
        // passed to the builder would close the dialog even on empty input.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Only leading and trailing spaces are removed; for example " su a123 " becomes
                // "SU A123".
                val carCode = etCarCode.text.toString().trim().uppercase()
                if (carCode.isEmpty()) {
                    ToastUtils.show("请输入车牌号")
                } else {
                    // Closes the dialog first, then reports the plate; with no listener set, OK
                    // only closes it.
                    dialog.dismiss()
                    rightListener?.OnClick(carCode)
                }
            }
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(): CarCodeEditDialog = CarCodeEditDialog()
    }
}
