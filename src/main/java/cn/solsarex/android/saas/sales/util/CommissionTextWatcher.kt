/*
 * Keeps the shared total-price field in step with the commission input. Each onTextChange reads
 * etCommission, stores the adjusted commission on tempItem, and writes tempItem's recomputed sale
 * total into SellKeyboardUtils.etTotalPrice.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class CommissionTextWatcher(val etCommission:EditText,val item: GoodsItem,val tempItem:GoodsItem
                            ,val vgCommission: TouchLinearLayout,editText: EditText, touchLayout: TouchLinearLayout):SellKeyboardUtils.SimpleTextWatcher(editText,touchLayout) {
    override fun onTextChange(s: CharSequence) {
        val commission = NumberUtils.toDouble(etCommission)
        // The commission is doubled only when isOpenKg() is false, the item is an agent item and
        // custom_commission_unit is "1". For example, 3.5 then becomes 7.0; in every other case it
        // stays 3.5.
        tempItem.commission = if (SystemSettingsUtils.isOpenKg() || !item.isAgent || item.custom_commission_unit != "1") commission else commission * 2
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type,SellKeyboardUtils.rounding_method,SellKeyboardUtils.precision),2))
        } else {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(),2))
        }
    }
}
