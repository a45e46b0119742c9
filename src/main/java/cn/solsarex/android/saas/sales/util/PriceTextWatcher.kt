/*
 * Parses each change of the price input, stores it on tempItem as a string and refreshes
 * SellKeyboardUtils.etTotalPrice from tempItem's sale total. The rounded overload is used only
 * when all three rounding settings are set.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class PriceTextWatcher(val item:GoodsItem,val tempItem:GoodsItem,val etPrice: EditText,val vgPrice:TouchLinearLayout
                       ,editText: EditText, touchLayout: TouchLinearLayout):SellKeyboardUtils.SimpleTextWatcher(editText,touchLayout)  {
    override fun onTextChange(s: CharSequence) {
        val price = NumberUtils.toDouble(s)
        // Fixed or fixed multi-unit goods, or isOpenKg() true, keep the price as entered.
        // Otherwise it is doubled, so 8 is stored as "16.0".
        tempItem!!.price = if (item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed!!) || SystemSettingsUtils.isOpenKg()) price.toString() else (price * 2).toString()
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem!!.getTotalSaleAmount(SellKeyboardUtils.rounding_type,SellKeyboardUtils.rounding_method,SellKeyboardUtils.precision),2))
        } else {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem!!.getTotalSaleAmount(),2))
        }
    }
}
