package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class BuyReturnWeightWatcher(
    private val etWeight: EditText,
    private val item: GoodsBuyReturnItem,
    private val etCount: EditText,
    private val etPrice: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(etWeight)
        val maxWeight = NumberUtils.toDouble(item.maxReturnWeightWithUnit)
        // The price is recalculated only when the item is not both fixed and fixed-multi-unit.
        // `ifFixed!!` is evaluated only when isFixed is true.
        if (!(item.isFixed && TransformUtil.isFixedMultiUnit(item.ifFixed!!))) {
            // The weight is converted back with UnitUtils before it is multiplied by item.price.
            // The commission for the entered count is then added.
            val weightWithUnit = UnitUtils.getWeightWithUnitInverse(weight.toString())
            val price = NumberUtils.mul(weightWithUnit, NumberUtils.toString(item.price))
            val finalPrice: Double = NumberUtils.add(item.getCommission(NumberUtils.toString(etCount)), price)
            if (finalPrice > 0) {
                // The refund is capped at max_return_amount. A result of zero or less clears the
                // field.
                if (finalPrice >= NumberUtils.toDouble(item.max_return_amount)) {
                    etPrice.setText(NumberUtils.toStringDecimal(item.max_return_amount))
                } else {
                    etPrice.setText(NumberUtils.toStringDecimal(finalPrice))
                }
            } else {
                etPrice.setText("")
            }
        }
        // The price above comes from the weight before this clamp.
        if (weight > maxWeight) {
            etWeight.requestFocus()
            ToastUtils.show("退货重量不能大于" + maxWeight + SystemSettingsUtils.weightUnit)
            etWeight.setText(maxWeight.toString())
        }
    }
}
