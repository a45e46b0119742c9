/*
 * Receives the confirmed result of the generic sale keyboard and writes the edited item back into
 * the activity's product list.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New

class GoodCartSaleNewClickListener(private val listener: GoodCartListener, private val position: Int) : KeyboardHelper_Sale_New.OnClickListener {

    override fun remove(entity: GoodsItem) {

    }

    override fun onConfirm(entity: GoodsItem) {
        // Replaces the product at the index captured when this listener was created.
        listener.activity.replaceProduct(position, entity)
    }

}
