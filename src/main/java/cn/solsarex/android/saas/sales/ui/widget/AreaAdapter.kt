/*
 * Shows each AreaItem's name in an item_addres row, writing it to the view with id
 * tv_arrival_goods_name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AreaItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AreaAdapter(datas: MutableList<AreaItem>) : BaseQuickAdapter<AreaItem, BaseViewHolder>(R.layout.item_addres, datas) {

    override fun convert(helper: BaseViewHolder, item: AreaItem) {
        helper.getView<TextView>(R.id.tv_arrival_goods_name).text = item.name
    }
}
