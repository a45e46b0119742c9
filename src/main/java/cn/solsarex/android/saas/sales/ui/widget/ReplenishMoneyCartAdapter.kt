/*
 * Binds goods in a replenishment money cart to rows showing name, batch number and amount, and
 * passes taps on each row's content view to the adapter's item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishMoneyCartAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_money_cart, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_batch_number, item.batch_number)
        helper.setText(R.id.tv_money, "¥${item.amount}")
        // The listener is set on every bind, so a recycled row reports its current layoutPosition
        // at click time. If no listener is set, the tap is ignored.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, helper.layoutPosition)
        }
    }
}
