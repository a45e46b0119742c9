/*
 * Lists the orders placed for one item, one row per order. Each row shows the customer and phone,
 * the time, the ordered quantity with its unit, and the total price.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireGoodDetailEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireGoodDetailAdapter(data: MutableList<SolitaireGoodDetailEntity.OrderList>?) :
    BaseQuickAdapter<SolitaireGoodDetailEntity.OrderList, BaseViewHolder>(
        R.layout.item_solitaire_good_detail, data
    ) {

    override fun convert(helper: BaseViewHolder, item: SolitaireGoodDetailEntity.OrderList) {
        // The row number is adapterPosition plus one, so the third row starts with "3.". A null
        // name falls back to the 顾客 placeholder and a null phone to nothing.
        helper.setText(
            R.id.tv_user_name,
            "${helper.adapterPosition + 1}.${item.custom_name ?: "顾客"}" + "  ${item.phone ?: ""}"
        ).setText(R.id.tv_time, item.create_time)
            .setText(
                R.id.tv_order_quantity,
                "下单数量：${NumberUtils.toStringDecimal(item.number)} ${item.unit_name}"
            ).setText(R.id.tv_total_price, "¥${NumberUtils.toStringDecimal(item.amount)}")
    }
}
