package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class BuyReturnWeightWatcher(
        private val item: GoodsBuyReturnItem,
        private val etWeight: EditText,
        private val etCount: EditText,
        private val etPrice: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        val count = NumberUtils.toInt(s)
        val maxCount = NumberUtils.toInt(item.max_return_package)
        var amount = item.getProductAmount(NumberUtils.toString(etWeight), NumberUtils.toString(etCount))
        // ifFixed must be non-null here or the !! throws. Piece-priced items use count times unit
        // price as the amount.
        if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed!!)) { // 计件
            amount = NumberUtils.mul(NumberUtils.toString(etCount), NumberUtils.toString(item.price))

            if (item.isFixed) { // 定量
                // A blank count clears the weight instead of writing zero.
                if (StringUtils.isBlank(s)) {
                    etWeight.setText("")
                } else {
                    val mul = NumberUtils.mul(NumberUtils.toDouble(item.fixed_weight), NumberUtils.toInt(s))
                    etWeight.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(mul.toString()), Constant.DEFAULT_SCALE))
                }
            }
        }

        val priceSum = NumberUtils.add(item.getCommission(NumberUtils.toString(etCount)), amount)
        // The refund shown is amount plus commission, capped at max_return_amount; a sum of zero
        // or less clears the field.
        if (priceSum > 0) {
            if (priceSum >= NumberUtils.toDouble(item.max_return_amount)) {
                etPrice.setText(NumberUtils.toStringDecimal(item.max_return_amount))
            } else {
                etPrice.setText(NumberUtils.toStringDecimal(priceSum))
            }
        } else {
            etPrice.setText("")
        }

        // Counts above max_return_package are reset to the maximum with a toast.
        if (count > maxCount) {
            etCount.requestFocus()
            ToastUtils.show("退货件数不能大于${maxCount}件")
            etCount.setText(maxCount.toString())
        }

    }

}
