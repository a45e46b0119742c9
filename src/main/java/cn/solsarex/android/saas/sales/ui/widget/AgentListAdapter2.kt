/*
 * Binds AgentItem entries to the item_agent_list row layout, which AgentListAdapter also uses, in
 * a flat list with no section headers.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  代售客户列表数据适配器
 *
 */
class AgentListAdapter2(data:MutableList<AgentItem>): BaseQuickAdapter<AgentItem, BaseViewHolder>(R.layout.item_agent_list, data) {

    override fun convert(helper: BaseViewHolder, item: AgentItem) {
    }
}
