/*
 * Shows a toast when a non-fixed item's typed weight exceeds maxWeightWithUnit. Fixed items are
 * skipped, matching GoodsOkKeyClickListener, which does not limit their weight either.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class GoodsWeightWatcher(
    private val maxWeightWithUnit: Double,
    private val item: GoodsItem
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(s)
        if (weight > maxWeightWithUnit && !item.isFixed) {
            ToastUtils.show(
                "最多" + maxWeightWithUnit + SystemSettingsUtils.weightUnit
            )
        }
    }
}
