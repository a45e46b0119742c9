/*
 * Fills a load-more list of owner types, writing only each OwnerType's name into the row's name
 * view; no selection state is tracked here.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerTypeSelectAdapter(list: MutableList<OwnerType>) : BaseQuickAdapter<OwnerType, BaseViewHolder>(R.layout.item_list_customer_category, list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: OwnerType) {
        // 以下设置数据
        holder.getView<TextView>(R.id.name).text = item.name
    }

}
