/*
 * Confirms a single price entry without any validation. It closes the dialog and passes the
 * field's value, parsed as a Double, to the other-key callback, and it does not forward dismissal.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils

import com.chhd.customkeyboard.CustomKeyboardView

class OtherOkKeyClickListener(
    private val onBoxKeyClickListener: CustomKeyboardUtils.OnOtherKeyClickListener,
    private val etPrice: EditText
) : CustomKeyboardUtils.OnInnerKeyClick {
    override fun onDismiss() {
    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        dialog.dismiss()
        onBoxKeyClickListener.onOkClick(NumberUtils.toDouble(etPrice))
    }
}
