/*
 * Shows a toast when the typed give-away weight exceeds maxWeightWithUnit, naming the limit and
 * the configured weight unit. The text itself is left unchanged.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class GiveWeightWatcher(private val maxWeightWithUnit: Double) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(s)
        if (weight > maxWeightWithUnit) {
            ToastUtils.show(
                "最多" + maxWeightWithUnit + SystemSettingsUtils.weightUnit
            )
        }
    }
}
