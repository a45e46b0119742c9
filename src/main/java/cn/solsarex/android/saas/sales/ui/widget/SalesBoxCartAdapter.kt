/*
 * Lists plastic boxes in a cart, with one PlasticBox per row showing name, count, deposit and
 * total. When fromPurchase is set, returned baskets show a minus sign on count and total and
 * reveal tvFree. Rows alternate backgrounds, and taps on a row's content go to the adapter's item
 * click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.LinearLayout

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 塑料筐 购物车界面列表适配器
 */
class SalesBoxCartAdapter(data: MutableList<PlasticBox>, var fromPurchase: Boolean = false) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_sales_product_good_cart, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val content: LinearLayout = helper.getView(R.id.content)
        helper.setText(R.id.productName, item.name)
                .setText(R.id.productNum, if (fromPurchase && item.returnBasket) "-${item.count}" else item.count)
                .setText(R.id.productPrice, NumberUtils.toStringDecimal(item.deposit))
                .setText(R.id.deal_amount, if (fromPurchase && item.returnBasket) "-${NumberUtils.toStringDecimal(item.totalPrice)}" else NumberUtils.toStringDecimal(item.totalPrice))
                .setGone(R.id.tvFree, !(fromPurchase && item.returnBasket))
        // Even layout positions are transparent and odd ones use color_F9FAFB, which stripes the
        // rows.
        if (helper.layoutPosition % 2 == 0) {
            content.setBackgroundResource(R.color.transparent)
        } else {
            content.setBackgroundResource(R.color.color_F9FAFB)
        }
        content.setOnClickListener {
            // The position is read when the tap happens, not at bind time; if no item click
            // listener is set, nothing happens.
            getOnItemClickListener()?.onItemClick(this@SalesBoxCartAdapter, it, helper.layoutPosition)
        }
    }
}
