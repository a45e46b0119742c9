/*
 * Binds shops to a layout that is also used for maintainer selection rows. Each row shows only the
 * shop name. Unlike the other shop adapter, it has no load-more support and no selected state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerShopSelectAdapter(dataList: MutableList<Shop>?) :
    BaseQuickAdapter<Shop, BaseViewHolder>(
        R.layout.item_batch_setting_maintainer_select,
        dataList
    ) {
    override fun convert(holder: BaseViewHolder, item: Shop) {
        holder.getView<TextView>(R.id.tv_name).text = item.name
    }
}
