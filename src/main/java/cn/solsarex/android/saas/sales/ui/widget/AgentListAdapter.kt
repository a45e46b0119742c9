/*
 * Binds a sectioned agent customer list. Header entries show a title, and item entries show the
 * customer name, a one-character tag and a stop flag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentListItemEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  代售客户列表数据适配器
 *
 */

class AgentListAdapter(data:MutableList<AgentListItemEntity>):BaseSectionQuickAdapter<AgentListItemEntity, BaseViewHolder>(R.layout.item_agent_list_header,R.layout.item_agent_list,data) {

    override fun convertHeader(helper: BaseViewHolder, item: AgentListItemEntity) {
        helper.getView<TextView>(R.id.tv_title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: AgentListItemEntity) {
        helper.getView<TextView>(R.id.tv_name).text = item.agentItem?.name
        // The tag is the first character of the name. A null or empty name gives an empty tag,
        // which also keeps substring from running on an empty string.
        helper.getView<TextView>(R.id.tv_tag).text = if (item.agentItem?.name.isNullOrEmpty()) "" else item.agentItem?.name?.substring(0, 1)
        // Only state "1" shows the stop flag; any other value, including a null agentItem, leaves
        // it hidden.
        helper.setVisible(R.id.tv_stop_flag,item.agentItem?.state == "1")
    }
}
