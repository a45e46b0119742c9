/*
 * Left-side list of agent items built on GoodsLeftNewAdapter with load-more support. It writes
 * each item's name into tv_name after the base binding and exposes the currently selected item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentItem

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientCategoryLeftAdapter(data: MutableList<AgentItem>, selectIndex: Int, styleType: Int) : GoodsLeftNewAdapter<AgentItem>(data, selectIndex, styleType),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AgentItem) {
        super.convert(holder, item)
        val view: TextView = holder.itemView.findViewById(R.id.tv_name)
        view.text = item.name
    }

    /**
     * Returns a blank AgentItem for an empty list; otherwise selectIndex must be a valid index
     * into data.
     */
    fun getCurrentItem(): AgentItem {
        return if (data.isEmpty()) {
            AgentItem()
        } else data[selectIndex]
    }
}
