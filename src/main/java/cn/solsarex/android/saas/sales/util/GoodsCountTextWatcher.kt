/*
 * Reacts to edits of the package count for a single goods item. It writes the count into the
 * working copy and rejects counts above the limit for non-bulk goods. For fixed-weight goods it
 * derives the weight, then refreshes the total price.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

import kotlin.jvm.internal.Ref

class GoodsCountTextWatcher(
        private val tempItem: GoodsItem,
        private val item: GoodsItem,
        private val maxCount: Double,
        private val numberUnit: Ref.ObjectRef<String>,
        private val etWeight: EditText,
        private val etCount: EditText,
        private val vgCount: TouchLinearLayout,
        etInput: EditText,
        vgInput: TouchLinearLayout
) : SellKeyboardUtils.SimpleTextWatcher(etInput, vgInput) {
    override fun onTextChange(s: CharSequence) {
        val pkgCount = NumberUtils.toInt(s)
        tempItem.packageValue = pkgCount.toString()
        // Only non-bulk goods are capped. With maxCount 5 and an entry of 7, a message shows and
        // the weight and total keep their old values, though tempItem already holds 7.
        if (!TransformUtil.isBulk(item.ifFixed) && pkgCount > maxCount) {
            SellKeyboardUtils.show("最多$maxCount${numberUnit.element}")
            return
        }
        // Fixed goods weigh count times unit weight, so 3 packages of 2.5 put 7.5 in the weight
        // box.
        if (item.isFixed) {
            etWeight.setText(NumberUtils.toString(NumberUtils.toDouble(item.fixedWeightWithUnit) * pkgCount, Constant.DEFAULT_SCALE))
        }

        // The rounded total is used only when all three rounding settings are present; otherwise
        // the plain total is shown. Both are shown to two decimals.
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type!!, SellKeyboardUtils.rounding_method!!, SellKeyboardUtils.precision!!), 2))
        } else {
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }
}
