/*
 * Validates each change of the weight input against the current tare, then stores it on tempItem
 * and refreshes SellKeyboardUtils.etTotalPrice from the recomputed sale total.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class WeightTextWatcher(val etTare:EditText,val maxWeightWithUnit:Double,val item:GoodsItem
                        ,val tempItem:GoodsItem,val etWeight: EditText,val vgWeight:TouchLinearLayout
                        ,editText: EditText, touchLayout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(editText,touchLayout) {
    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(s)
        // When a check fails, the method returns before touching tempItem, so the total keeps
        // showing the last accepted weight. For example, weight 1 with tare 1.5 only shows the
        // message.
        if (weight != 0.0 && NumberUtils.toDouble(etTare) - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            return
        } else if (weight - NumberUtils.toDouble(etTare) > maxWeightWithUnit && !item.isFixed && TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            SellKeyboardUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
            return
        }
        // The weight is halved when isOpenKg() is false, matching onOkClick, so 10 is stored as
        // "5.0". The rounded total is used only when all three rounding settings are set.
        tempItem.weight = if (!SystemSettingsUtils.isOpenKg()) (weight / 2).toString() else weight.toString()
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type,SellKeyboardUtils.rounding_method,SellKeyboardUtils.precision),2))
        } else {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(),2))
        }
    }
}
