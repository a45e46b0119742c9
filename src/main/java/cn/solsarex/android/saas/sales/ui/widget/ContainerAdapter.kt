/*
 * Shows each Container's name as a single text row from item_list_text; the LoadMoreModule
 * interface lets the library attach its load-more footer so the list can be paged.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContainerAdapter(list: MutableList<Container>): BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_text, list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Container) {

        holder.getView<TextView>(R.id.name).text = item.name
    }
}
