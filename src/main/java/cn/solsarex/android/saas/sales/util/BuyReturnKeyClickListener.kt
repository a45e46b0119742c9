/*
 * Validates the quantity, weight and refund amount typed for returning a purchased item. When all
 * checks pass, it hands the values to the return-goods callback and closes the keyboard dialog.
 * onOkClick runs checkKeyBoardData first. Each failed check focuses the offending field, shows a
 * toast and stops, which leaves the dialog open. The limits come from the item's
 * max_return_package, maxReturnWeightWithUnit and max_return_amount.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem

import com.chhd.customkeyboard.CustomKeyboardView

class BuyReturnKeyClickListener(
    private val item: GoodsBuyReturnItem,
    private val etCount: EditText,
    private val etWeight: EditText,
    private val etPrice: EditText,
    private val listener: CustomKeyboardUtils.OnReturnGoodsKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {
    override fun onDismiss() {
    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        if (!checkKeyBoardData(item)) return
        val box = NumberUtils.toStringDecimal(etCount.text)
        var weight = NumberUtils.toDouble(etWeight)
        val money = NumberUtils.toDouble(etPrice)
        // The weight limit was checked against the raw entry, and only now is the value halved
        // when isOpenKg is false, so 8 entered becomes 4 passed on. The count goes on as text and
        // the money unchanged.
        if (!SystemSettingsUtils.isOpenKg()) {
            weight /= 2
        }
        listener.onOkClick(box, weight, money)
        // The callback runs before the dialog is dismissed, which is the reverse of the give-goods
        // listener.
        dialog.dismiss()
    }

    /**
     * Checks run in the order count, weight, amount and stop at the first failure. A blank count
     * is rejected only for fixed or fixed multi-unit items, and fixed multi-unit items skip the
     * weight checks. ifFixed must be non-null, because the multi-unit test asserts it with !! on
     * every call.
     */
    private fun checkKeyBoardData(item: GoodsBuyReturnItem): Boolean {
        val count = NumberUtils.toInt(etCount)
        val maxBoxCount = NumberUtils.toInt(item.max_return_package)
        if (StringUtils.isBlank(etCount.text)) {
            if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
                etCount.requestFocus()
                ToastUtils.show("请输入退货件数")
                return false
            }
        }
        if (count > maxBoxCount) {
            etCount.requestFocus()
            ToastUtils.show("退货件数不能大于" + maxBoxCount + "件")
            return false
        }
        if (!TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            val weight = NumberUtils.toDouble(etWeight)
            val maxWeightWithUnit = NumberUtils.toDouble(item.maxReturnWeightWithUnit)
            if (StringUtils.isBlank(etWeight.text)) {
                etWeight.requestFocus()
                ToastUtils.show("请输入退货重量")
                return false
            }
            if (weight > maxWeightWithUnit) {
                etWeight.requestFocus()
                ToastUtils.show("退货重量不能大于" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                return false
            }
        }
        val finalPrice = NumberUtils.toDouble(etPrice)
        val maxPrice = NumberUtils.toDouble(item.max_return_amount)
        if (finalPrice > maxPrice) {
            val max = NumberUtils.toString(item.max_return_amount, Constant.DEFAULT_SCALE)
            etPrice.requestFocus()
            ToastUtils.show("退款金额不能大于${max}元")
            return false
        }
        return true
    }

}
