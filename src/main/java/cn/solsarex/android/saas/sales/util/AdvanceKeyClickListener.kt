/*
 * Handles the confirm key of a custom keyboard dialog for one price field. It closes the dialog
 * and passes the field's value, read as a double, to the outer callback.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils

import com.chhd.customkeyboard.CustomKeyboardView

class AdvanceKeyClickListener(
        private val onBoxKeyClickListener: CustomKeyboardUtils.OnOtherKeyClickListener,
        private val etPrice: EditText
) : CustomKeyboardUtils.OnInnerKeyClick {

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        dialog.dismiss()
        onBoxKeyClickListener.onOkClick(NumberUtils.toDouble(etPrice))
    }
    override fun onDismiss() {}

}
