/*
 * Validates a sale entry of count, weight, tare, price and commission, converts the values when
 * isOpenKg is false, then closes the dialog and hands them to the goods callback. A failed check
 * shows a toast, focuses the field, places the cursor at its end and reattaches the keyboard,
 * keeping the dialog open.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chhd.customkeyboard.CustomKeyboardView

class GoodsOkKeyClickListener(
    private val etCount: EditText,
    private val etWeight: EditText,
    private val etTare: EditText,
    private val etPrice: EditText,
    private val etCommission: EditText,
    private val item: GoodsItem,
    private val maxCount: Double,
    private val maxWeightWithUnit: Double,
    private val onGoodsKeyClickListener: CustomKeyboardUtils.OnGoodsKeyClickListener
) : CustomKeyboardUtils.OnInnerKeyClick {
    /**
     * Unlike the other listeners here, this one forwards dismissal to the caller.
     */
    override fun onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }

    override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var tare = NumberUtils.toDouble(etTare)
        var price = NumberUtils.toDouble(etPrice)
        var commission = NumberUtils.toDouble(etCommission)

        // Fixed items must have a positive count, and all others a positive weight.
        if (item.isFixed) {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                etCount.requestFocus()
                etCount.setSelection(etCount.text.length)
                parent.attachTo(etCount)
                return
            }
        } else {
            if (weight <= 0) {
                ToastUtils.show("商品重量不能为0")
                etWeight.requestFocus()
                etWeight.setSelection(etWeight.text.length)
                parent.attachTo(etWeight)
                return
            }
        }

        // The count limit applies to every item and the weight limit only to non-fixed ones, both
        // checked against the values as typed.
        if (count > maxCount) {
            ToastUtils.show("最多" + maxCount + "件")
            etCount.requestFocus()
            parent.attachTo(etCount)
            etCount.setSelection(etCount.text.length)
            return
        }
        if (weight > maxWeightWithUnit && !item.isFixed) {
            ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.weightUnit)
            etWeight.requestFocus()
            parent.attachTo(etWeight)
            etWeight.setSelection(etWeight.text.length)
            return
        }
        // With isOpenKg false, weight and tare are halved and a non-fixed price is doubled, so
        // weight times price stays the same: 10 at 4 becomes 5 at 8, both 40.
        if (!SystemSettingsUtils.isOpenKg) {
            weight /= 2
            tare /= 2
        }
        if (!item.isFixed && !SystemSettingsUtils.isOpenKg) {
            price *= 2
        }
        dialog.dismiss()
        // An agent commission is also doubled when custom_commission_unit equals "1".
        if (!SystemSettingsUtils.isOpenKg && item.isAgent) {
            if (item.custom_commission_unit.equals("1")) {
                commission *= 2
            }
        }
        onGoodsKeyClickListener.onOkClick(count, weight, tare, price, commission)
    }
}
