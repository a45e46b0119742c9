/*
 * Watches the give-away count and warns when it exceeds maxCount. For fixed-weight items it also
 * rewrites the weight field to the per-unit weight times the count.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class GiveCountWatcher(
    private val maxCount: Double,
    private val item: GoodsItem,
    private val etWeight: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val count = NumberUtils.toDouble(s)
        if (count > maxCount) {
            ToastUtils.show("最多" + maxCount + "件")
        }
        if (item.isFixed) {
            // For example, fixedWeightWithUnit 2.5 and count 4 give 10.0, formatted to
            // DEFAULT_SCALE.
            val weight = NumberUtils.toDouble(item.fixedWeightWithUnit) * count
            etWeight.setText(NumberUtils.toString(weight, Constant.DEFAULT_SCALE))
        }
    }
}
