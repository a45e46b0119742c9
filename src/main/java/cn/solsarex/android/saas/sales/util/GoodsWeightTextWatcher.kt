/*
 * Checks the typed gross weight against the tare and the stock limit, then stores it in the shared
 * tempItem and refreshes the total. A rejected entry shows a message and leaves tempItem and the
 * total unchanged.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

class GoodsWeightTextWatcher(
        private val etTare: EditText,
        private val itemList: ArrayList<GoodsItem>,
        private val etWeight: EditText,
        private val vgWeight: TouchLinearLayout,
        etInput: EditText,
        vgInput: TouchLinearLayout
) : SellKeyboardUtils.SimpleTextWatcher(etInput, vgInput) {
    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(s)
        // Zero passes, so an emptied box is accepted; otherwise the tare must be below the weight,
        // so weight 2 with tare 2 is rejected.
        if (weight != 0.0 && NumberUtils.toDouble(etTare) - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            return
        }

        var maxWeight = SellKeyboardUtils.getMaxWeight(item = SellKeyboardUtils.goodsItem!!, itemList = itemList)
        // This is the net weight, in the same typed units as the tare.
        val limitWeight = weight - NumberUtils.toDouble(etTare)
        // Input is in half-kilogram units when kg is not enabled
        if (!SystemSettingsUtils.isOpenKg()) {
            // Doubling the limit puts it in typed units, so a limit of 10 allows 20.
            maxWeight *= 2
        }
        // Fixed-weight goods skip the cap.
        if (limitWeight > maxWeight && !SellKeyboardUtils.goodsItem!!.isFixed) {
            SellKeyboardUtils.show("最多$maxWeight${SystemSettingsUtils.weightUnit}")
            return
        }
        // Stored weight is always in kilograms
        SellKeyboardUtils.tempItem!!.weight = (if (SystemSettingsUtils.isOpenKg()) weight else weight / 2).toString()
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}
