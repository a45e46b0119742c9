/*
 * Binds returned plastic boxes into the item_list_return_box_new layout with name, count and total
 * price only. Unlike ReturnBoxAdapter, it shows no deposit.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReturnBoxNewAdapter(data: MutableList<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_return_box_new, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        val tv_total_price = helper.getView<TextView>(R.id.tv_total_price)

        tv_name.text = item.name
        tv_count.text = item.count
        // The total price uses NumberUtils.toString with Constant.DEFAULT_SCALE, the same call as
        // ReturnBoxAdapter, so both lists format totals the same way.
        tv_total_price.text = NumberUtils.toString(item.totalPrice, Constant.DEFAULT_SCALE)
    }
}
