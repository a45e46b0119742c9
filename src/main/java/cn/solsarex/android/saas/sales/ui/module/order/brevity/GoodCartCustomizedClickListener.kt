/*
 * Receives the confirmed result of the customized keyboard opened for one cart line and writes the
 * edited item back into the activity's product list.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized

class GoodCartCustomizedClickListener(private val listener: GoodCartListener, private val position: Int) : KeyboardHelperSaleCustomized.OnClickListener {

    override fun remove(goodsItem: GoodsItem) {

    }

    override fun onConfirm(entity: GoodsItem) {
        // The position was captured when the keyboard opened, so the edited item replaces the item
        // at that same index.
        listener.activity.replaceProduct(position, entity)
    }

}
