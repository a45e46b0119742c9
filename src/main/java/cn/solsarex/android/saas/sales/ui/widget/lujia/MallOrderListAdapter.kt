/*
 * Binds each mall order to one list row and mixes in the load-more module so the list can page.
 * The customer name falls back from custom_name to the name in custom_data, then to company_name.
 * Products go one per line as name, price text and amount. The total is prefixed with 合计.
 */
package cn.solsarex.android.saas.sales.ui.widget.lujia

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.lujia.OrderData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Mall orders: the customer, order time, the products ordered, the receiving address and total.
 */
class MallOrderListAdapter(data: MutableList<OrderData>) :
    BaseQuickAdapter<OrderData, BaseViewHolder>(R.layout.item_mall_order_list, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OrderData) {
        // listOfNotNull drops a missing recipient name or phone, but the address part is always
        // kept, even when empty: name "Li", phone null, address "A" + "B" gives "Li AB".
        helper.setText(R.id.tv_custom_name, item.custom_name ?: item.custom_data?.name ?: item.company_name)
                .setText(R.id.tv_order_time, item.order_tdate)
                .setText(R.id.tv_products, item.product_list?.joinToString("\n") {
                    "${it.product_name ?: ""}  ${it.price_text ?: ""}  ¥${NumberUtils.toStringDecimal(it.amount)}"
                })
                .setText(R.id.tv_address, listOfNotNull(item.received_user_name, item.received_user_phone,
                        (item.receipt_address ?: "") + (item.received_address_detail ?: "")).joinToString(" "))
                .setText(R.id.tv_amount, "合计：¥" + NumberUtils.toStringDecimal(item.total_amount))
    }
}
