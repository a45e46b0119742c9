/*
 * Reacts to edits of the package count when several goods items are listed. On each change it
 * recomputes the limit from the shared goodsItem and the list, and stores the count in the shared
 * tempItem. It then updates the weight and the total.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

import kotlin.jvm.internal.Ref

class GoodsListCountTextWatcher(
        private val itemList: ArrayList<GoodsItem>,
        private val numberUnit: Ref.ObjectRef<String>,
        private val etWeight: EditText,
        private val etCount: EditText,
        private val vgCount: TouchLinearLayout,
        etInput: EditText,
        vgInput: TouchLinearLayout
) : SellKeyboardUtils.SimpleTextWatcher(etInput, vgInput) {
    override fun onTextChange(s: CharSequence) {
        // The limit is fetched on every change, so it follows the current itemList; unlike the
        // single-item watcher, bulk goods are capped too.
        val maxCount = SellKeyboardUtils.getMaxCount(SellKeyboardUtils.goodsItem!!, itemList)
        val pkgCount = NumberUtils.toInt(s)
        SellKeyboardUtils.tempItem!!.packageValue = pkgCount.toString()
        // Over the limit, a message shows and the weight and total keep their old values, though
        // tempItem already holds the new count.
        if (pkgCount > maxCount) {
            SellKeyboardUtils.show("最多$maxCount${numberUnit.element}")
            return
        }
        if (SellKeyboardUtils.goodsItem!!.isFixed) {
            // For fixed goods, the weight is the count times fixed_weight converted by UnitUtils,
            // formatted at Constant.DEFAULT_SCALE.
            etWeight.setText(
                    NumberUtils.toString(
                            NumberUtils.toDouble(UnitUtils.getWeightWithUnit(SellKeyboardUtils.goodsItem?.fixed_weight)) * pkgCount,
                            Constant.DEFAULT_SCALE)
            )
        }
        // The total is shown to two decimals without applying the rounding settings.
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}
