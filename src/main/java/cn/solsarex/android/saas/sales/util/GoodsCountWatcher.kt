/*
 * Warns when the entered goods count passes maxCount. For fixed-weight items it also fills the
 * weight field with fixedWeightWithUnit times the count.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

/**
 * 商品数量输入监听
 */
class GoodsCountWatcher(
    private val maxCount: Double,
    private val item: GoodsItem,
    private val etWeight: EditText
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        // Unlike GiveCountWatcher, the count is parsed through toInt before widening to Double, so
        // the derived weight uses that integer value.
        val count = NumberUtils.toInt(s).toDouble()
        if (count > maxCount) {
            ToastUtils.show("最多" + maxCount + "件")
        }
        if (item.isFixed) {
            val weight = NumberUtils.toDouble(item.fixedWeightWithUnit) * count
            etWeight.setText(NumberUtils.toString(weight, Constant.DEFAULT_SCALE))
        }
    }
}
