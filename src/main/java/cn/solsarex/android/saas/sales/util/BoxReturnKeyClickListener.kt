/*
 * Confirms the crate count in the return keyboard dialog. Only exactly 0.0 is rejected: a toast is
 * shown, focus, cursor and keyboard return to the field, and the dialog stays open. Any other
 * number, negative included, closes the dialog and goes to the callback as a decimal string.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils

import com.chhd.customkeyboard.CustomKeyboardView

class BoxReturnKeyClickListener(
        private val etCount: EditText,
        private val onBoxKeyClickListener: CustomKeyboardUtils.OnBoxKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        val count = NumberUtils.toDouble(etCount)
        if (count == 0.0) {
            ToastUtils.show("胶筐数量不能为0")
            etCount?.requestFocus()
            etCount?.run { setSelection(text.length) }
            parent?.attachTo(etCount)
            return
        }

        dialog?.dismiss()
        onBoxKeyClickListener?.onOkClick(NumberUtils.toStringDecimal(count))
    }

    override fun onDismiss() {}

}
