/*
 * Receives the confirmed result of the multi-unit keyboard and writes the edited item back into
 * the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

class GoodCartMultiUnitClickListener(private val listener: GoodCartListener, private val position: Int) : KeyBoardHelperMultiUnit.OnClickListener {

    override fun onConfirm(item: GoodsItem) {
        // Replaces the cart line at the position captured when the keyboard opened.
        listener.activity.replaceProduct(position, item)
    }

}
