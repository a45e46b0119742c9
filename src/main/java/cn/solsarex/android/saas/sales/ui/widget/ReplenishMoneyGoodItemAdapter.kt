/*
 * Read-only row binding for goods in a replenishment money record: name, batch number and the
 * amount prefixed with ¥. Unlike the cart version, it attaches no click handling to the row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishMoneyGoodItemAdapter(data: MutableList<GoodsItem>) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_money__good_item, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<TextView>(R.id.tv_batch_number).text = item.batch_number
        // The amount is inserted into the template as it is, with no rounding or scale applied.
        helper.getView<TextView>(R.id.tv_money).text = "¥${item.amount}"
    }
}
