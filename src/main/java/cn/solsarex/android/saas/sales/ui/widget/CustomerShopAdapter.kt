/*
 * Binds a paged list of shops, showing only each shop's name. The name is coloured by the item's
 * select flag, so the caller marks the chosen shop on the data and then refreshes the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerShopAdapter(data: MutableList<Shop>) :
    BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_customer_shop, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Shop) {
        val name = helper.getView<TextView>(R.id.tv_name)
        name.text = item.name

        // Each bind sets the colour in both cases: color_F40C0C when selected, color_2f otherwise.
        // A recycled row cannot carry a previous shop's highlight.
        if (item.select) {
            name.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            name.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
    }
}
