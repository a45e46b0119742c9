/*
 * Shows a sectioned history of agent initial-amount adjustments. Header entries display a date
 * string. The other entries show the operator, the amount before and after adjustment, and the
 * note, all taken from agentInit.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInitEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  代售参数数据适配器
 *
 */
class AgentInitAdapter(data:MutableList<AgentInitEntity>): BaseSectionQuickAdapter<AgentInitEntity, BaseViewHolder>(R.layout.item_date_header, R.layout.item_agent_init, data),LoadMoreModule {

    /**
     * Used for non-header entries. Each field is prefixed with its label, and agentInit is read
     * with safe calls.
     */
    override fun convert(helper: BaseViewHolder, item: AgentInitEntity) {

        helper.getView<TextView>(R.id.tv_user_name)
            .text = "操作人:" + item.agentInit?.create_user_name

        helper.getView<TextView>(R.id.tv_before_amount)
            .text = "调整前金额:" + item.agentInit?.before_init_amount

        helper.getView<TextView>(R.id.tv_after_amount)
            .text = "调整后金额:" + item.agentInit?.init_amount

        helper.getView<TextView>(R.id.tv_note)
            .text = "备注:" + item.agentInit?.note
    }

    /**
     * Header entries show only their header text.
     */
    override fun convertHeader(helper: BaseViewHolder, item: AgentInitEntity) {
        helper.getView<TextView>(R.id.tv_date)
            .text = item.header
    }

}
