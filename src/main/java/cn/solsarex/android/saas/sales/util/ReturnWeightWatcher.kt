/*
 * For goods that are not fixed-weight, recomputes the refund from the returned weight whenever it
 * changes, stores the product amount in the shared Ref.DoubleRef and writes a capped total into
 * the price field. For every item, it also warns when the typed weight exceeds the maximum
 * returnable weight.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import kotlin.jvm.internal.Ref

internal class ReturnWeightWatcher(private val item: GoodsReturnItem,
                                   private val productAmount: Ref.DoubleRef,
                                   private val etWeight: EditText,
                                   private val etCount: EditText,
                                   private val etPrice: EditText) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        //退货重量
        var returnWeight = NumberUtils.toDouble(s)
        //非定量，退货金额 = 退货重量 * 单价
        if (!item.isFixed) {
            // The displayed weight is converted back with getWeightWithUnitInverse before being
            // multiplied by the unit price.
            productAmount.element = NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight)), item!!.price)
            val returnAmount = NumberUtils.add(item.getCommission(NumberUtils.toString(etWeight), NumberUtils.toString(etCount)), productAmount.element)
            if (returnAmount > 0) {
                // At or above max_return_amount, the maximum string is shown instead of the
                // computed total.
                if (returnAmount >= NumberUtils.toDouble(item.max_return_amount)) {
                    etPrice!!.setText(item.max_return_amount)
                } else {
                    etPrice!!.setText(NumberUtils.toStringDecimal(returnAmount))
                }

            } else {
                etPrice!!.setText("")
            }
        }
        // Compares s with max_return_weight after converting it to display units, so both sides
        // use the same unit; the only consequence is a toast.
        if (returnWeight > NumberUtils.toDouble(UnitUtils.getWeightWithUnit(item!!.max_return_weight))) {
            ToastUtils.show("退货最多" + item.maxReturnWeightWithUnit + SystemSettingsUtils.weightUnit)
        }
    }
}
