/*
 * Updates tempItem's tare from each change of the tare input and writes the recomputed sale total
 * into SellKeyboardUtils.etTotalPrice. The total is rounded only when all three rounding settings
 * are non-null.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class TareTextWatcher(val tempItem:GoodsItem,val etTare: EditText,val vgTare:TouchLinearLayout
                      ,editText: EditText, touchLayout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(editText,touchLayout) {
    override fun onTextChange(s: CharSequence) {
        val tare = NumberUtils.toDouble(s)
        // Unlike the price, the tare is halved when isOpenKg() is false, so 3 is stored as "1.5".
        // No check against the weight is made here.
        tempItem.tare = if (!SystemSettingsUtils.isOpenKg()) (tare / 2).toString() else tare.toString()
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type,SellKeyboardUtils.rounding_method,SellKeyboardUtils.precision),2))
        } else {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(),2))
        }
    }
}
