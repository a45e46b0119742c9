/*
 * Confirms a crate-count entry from the custom keyboard. A zero count keeps the dialog open, shows
 * a toast, and moves focus and the keyboard back to the count field. Any other value closes the
 * dialog and is passed on as a decimal string.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils

import com.chhd.customkeyboard.CustomKeyboardView

class BoxKeyClickListener(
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
