/*
 * Binds PlasticBox items into the shared detail row layout, showing each box name with its count.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesDetailBoxAdapter(data: MutableList<PlasticBox>) :
    BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_sales_detail_box, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_price, item.count.toString() + "个")
    }
}
