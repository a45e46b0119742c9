/*
 * Recomputes a return line's refund whenever the returned piece count changes, writing the result
 * into the price field and, for fixed-weight goods, the derived weight into the weight field. The
 * product amount lives in a shared Ref.DoubleRef, so other watchers on the same line can read and
 * replace the same value.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import kotlin.jvm.internal.Ref

internal class ReturnCountWatcher(private val item: GoodsReturnItem,
                                  private val productAmount: Ref.DoubleRef,
                                  private val etCount: EditText,
                                  private val etWeight: EditText,
                                  private val etPrice: EditText,
                                  private val packageUnit: Ref.ObjectRef<String?>) : SimpleTextWatcher() {

    /**
     * s supplies the count used for the weight and the limit check, while the product amount is
     * computed from etCount's current text.
     */
    override fun onTextChange(s: CharSequence) {
        //退货件数
        val returnCount = NumberUtils.toInt(s)
        // Fixed weight per piece times pieces, e.g. 2.5 × 4 = 10; only used in the fixed-weight
        // branch.
        val weight = NumberUtils.toDouble(item.fixed_weight) * returnCount
        //定量多单位：根据商品定量单位数量实时参与计算退货数量对应的金额
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            //商品金额 = 退货数量(定量/件) * 单价
            productAmount.element = NumberUtils.mul(NumberUtils.toString(etCount), item.price)
        } else if (item.isFixed) {//定量，退货金额 = 退货数量 * 单价
            // The weight passes through UnitUtils.getWeightWithUnit and DEFAULT_SCALE before
            // display.
            etWeight.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(weight.toString())
                    , Constant.DEFAULT_SCALE))
            productAmount.element = NumberUtils.mul(NumberUtils.toString(etCount), item.price)
        }
        // If neither branch above ran, productAmount keeps whatever value was last stored in it,
        // and the commission is added on top of it.
        val returnAmount = NumberUtils.add(item.getCommission(NumberUtils.toString(etWeight)
                , NumberUtils.toString(etCount)), productAmount.element)
        if (returnAmount > 0) {
            //不超过最大退货金额
            if (returnAmount >= NumberUtils.toDouble(item.max_return_amount)) {
                // Totals at or above max_return_amount show that maximum string as-is.
                etPrice.setText(item.max_return_amount)
            } else {
                etPrice.setText(NumberUtils.toStringDecimal(returnAmount))
            }
        } else {
            // A zero or negative total clears the price field.
            etPrice.setText("")
        }
        // Only warns; the typed count is left unchanged.
        if (returnCount > NumberUtils.toInt(item.max_return_package)) {
            ToastUtils.show("退货最多" + item.max_return_package + packageUnit.element)
        }
    }
}
