/*
 * Stores the typed tare in the shared tempItem and refreshes the total price.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class GoodsTareTextWatcher(
        private val etTare: EditText,
        private val vgTare: TouchLinearLayout,
        etInput: EditText,
        vgInput: TouchLinearLayout
) : SellKeyboardUtils.SimpleTextWatcher(etInput, vgInput) {
    override fun onTextChange(s: CharSequence) {
        val tare = NumberUtils.toDouble(s)
        // Stored tare is always in kilograms
        SellKeyboardUtils.tempItem!!.tare = (if (SystemSettingsUtils.isOpenKg()) tare else tare / 2).toString()
        // tempItem must be set before typing starts, or the assertion throws.
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}
