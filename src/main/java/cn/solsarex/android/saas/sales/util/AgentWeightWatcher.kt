/*
 * Runs on each count change for a fixed-quantity item. It writes the fixed weight times the count,
 * converted by UnitUtils and formatted at the default scale, into the weight field. Other items
 * are left alone.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class AgentWeightWatcher(
        private val item: GoodsItem,
        private val etWeight: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        val count = NumberUtils.toInt(s)

        if (item.isFixed) { // 定量
            etWeight.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit((NumberUtils.toDouble(item.fixed_weight) * count).toString()), Constant.DEFAULT_SCALE))
        }

    }

}
