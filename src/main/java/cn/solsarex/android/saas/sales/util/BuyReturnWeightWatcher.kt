/*
 * Two text watchers recompute the refund amount of a purchase return as the user edits its fields,
 * and clamp inputs to the item's limits. The count watcher refills the weight for fixed-quantity
 * items and derives the amount from count times price. The weight watcher derives it from the
 * weight converted back through UnitUtils. Both add the item's commission for the current count
 * and cap the result at max_return_amount. Both clear the amount field when the result is not
 * positive.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class BuyReturnCountWatcher(
        private val item: GoodsBuyReturnItem,
        private val etWeight: EditText,
        private val etCount: EditText,
        private val etPrice: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        val count = NumberUtils.toInt(s)
        val maxCount = NumberUtils.toInt(item.max_return_package)
        // The item's own computation is the default amount. Items priced per piece (fixed or fixed
        // multi-unit) replace it with count times unit price, for example 3 × 2.5 = 7.5. ifFixed
        // must be non-null here.
        var amount = item.getProductAmount(NumberUtils.toString(etWeight), NumberUtils.toString(etCount))
        if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed!!)) { // 计件
            amount = NumberUtils.mul(NumberUtils.toString(etCount), NumberUtils.toString(item.price))

            if (item.isFixed) { // 定量
                // A blank count clears the weight field instead of writing zero.
                if (StringUtils.isBlank(s)) {
                    etWeight.setText("")
                } else {
                    val mul = NumberUtils.mul(NumberUtils.toDouble(item.fixed_weight), NumberUtils.toInt(s))
                    etWeight.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(mul.toString()), Constant.DEFAULT_SCALE))
                }
            }
        }

        val priceSum = NumberUtils.add(item.getCommission(NumberUtils.toString(etCount)), amount)
        // For example, a sum of 120 with a max_return_amount of 100 shows 100.
        if (priceSum > 0) {
            if (priceSum >= NumberUtils.toDouble(item.max_return_amount)) {
                etPrice.setText(NumberUtils.toStringDecimal(item.max_return_amount))
            } else {
                etPrice.setText(NumberUtils.toStringDecimal(priceSum))
            }
        } else {
            etPrice.setText("")
        }

        // When the count is over the limit, a toast is shown and the field is reset to maxCount.
        if (count > maxCount) {
            etCount.requestFocus()
            ToastUtils.show("退货件数不能大于${maxCount}件")
            etCount.setText(maxCount.toString())
        }

    }

}

class BuyReturnWeightWatcher(
    private val etWeight: EditText,
    private val item: GoodsBuyReturnItem,
    private val etCount: EditText,
    private val etPrice: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(etWeight)
        val maxWeight = NumberUtils.toDouble(item.maxReturnWeightWithUnit)
        // The price is recomputed unless the item is both fixed and fixed multi-unit. The weight
        // is converted back through the inverse unit conversion before it is multiplied by the
        // unit price.
        if (!(item.isFixed && TransformUtil.isFixedMultiUnit(item.ifFixed!!))) {
            val weightWithUnit = UnitUtils.getWeightWithUnitInverse(weight.toString())
            val price = NumberUtils.mul(weightWithUnit, NumberUtils.toString(item.price))
            val finalPrice: Double = NumberUtils.add(item.getCommission(NumberUtils.toString(etCount)), price)
            if (finalPrice > 0) {
                if (finalPrice >= NumberUtils.toDouble(item.max_return_amount)) {
                    etPrice.setText(NumberUtils.toStringDecimal(item.max_return_amount))
                } else {
                    etPrice.setText(NumberUtils.toStringDecimal(finalPrice))
                }
            } else {
                etPrice.setText("")
            }
        }
        // A weight above the item's maximum is replaced by that maximum, with a toast naming the
        // configured weight unit.
        if (weight > maxWeight) {
            etWeight.requestFocus()
            ToastUtils.show("退货重量不能大于" + maxWeight + SystemSettingsUtils.weightUnit)
            etWeight.setText(maxWeight.toString())
        }
    }
}
