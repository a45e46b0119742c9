/*
 * Shows each DocState's name as a single line of text in the shared list-text row layout, with
 * load-more support from the library module.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DocState

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DocStateAdapter(data: MutableList<DocState>?) : BaseQuickAdapter<DocState, BaseViewHolder>(R.layout.item_list_text,data),
        LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DocState) {
        holder.getView<TextView>(R.id.name).text = item.name
    }
}
