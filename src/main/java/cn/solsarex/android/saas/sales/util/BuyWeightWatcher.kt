/*
 * Runs on each count change for a fixed-quantity item. It sets the weight field to the item's
 * fixed weight in display units times the count, at the default scale; for example, 2.5 × 4 = 10.
 * Other items are untouched.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class BuyWeightWatcher(
        private val item: GoodsItem,
        private val etWeight: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        val count = NumberUtils.toInt(s)

        if (item.isFixed) { // 定量
            etWeight.setText(NumberUtils.toString(NumberUtils.toDouble(item.fixedWeightWithUnit) * count, Constant.DEFAULT_SCALE))
        }

    }

}
