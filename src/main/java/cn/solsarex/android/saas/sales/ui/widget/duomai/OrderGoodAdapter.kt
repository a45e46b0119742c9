/*
 * Binds one ordered good's name and its quantity line.
 */
package cn.solsarex.android.saas.sales.ui.widget.duomai

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.OrderGood

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderGoodAdapter(data: MutableList<OrderGood>) :
    BaseQuickAdapter<OrderGood, BaseViewHolder>(R.layout.item_duomai_order_good, data) {
    override fun convert(helper: BaseViewHolder, item: OrderGood) {
        helper.getView<TextView>(R.id.tv_name).text = item.dmGoodsName
        // The count and unit text are joined with no separator, so a count of 2 is followed
        // directly by the unit text.
        helper.getView<TextView>(R.id.tv_good_num).text = "数量: " + item.sellCount + item.unitText
    }
}
