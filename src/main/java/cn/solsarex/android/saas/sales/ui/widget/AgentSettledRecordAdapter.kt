/*
 * Binds one settlement record to each row of a paged list. Each row gets labelled fields for date,
 * operator, amounts and remark. A rebate line appears only when the system setting for agent
 * rebates is on. The base adapter calls convert for every bound row, and LoadMoreModule lets the
 * list append further pages.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.Html
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledRecordAdapter(records: MutableList<AgentSettledRecordEntity>?)

    : BaseQuickAdapter<AgentSettledRecordEntity, BaseViewHolder>(R.layout.item_agent_settled_record, records), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AgentSettledRecordEntity) {
        helper.setText(R.id.tv_data, "结算日期：" + item.tdate)
                .setText(R.id.tv_creator, "操作人：" + item.create_user_name)
                .setText(R.id.tv_agent_amount, "代卖金额：" + NumberUtils.toStringDecimal(item.sold_amount))
                .setText(R.id.tv_agent_commission, "代卖佣金：" + NumberUtils.toStringDecimal(item.owner_commission))
                .setText(R.id.tv_consignee_fee, "垫付费用：" + NumberUtils.toStringDecimal(item.other_amount))
                .setText(R.id.tv_adjust_amount, "调整金额：" + NumberUtils.toStringDecimal(item.received_reduce))
                .setText(R.id.tv_settled_amount, Html.fromHtml("结算金额: <font color='#F40C0C'>${item.settled_amount?:"0"}</font>"))
                .setText(R.id.tv_remark, "备注：" + item.note.toTransform())

        val tvAgentAmount = helper.getView<TextView>(R.id.tv_return_commission)
        // Both branches set visibility because row views are reused. The rebate text is only
        // written when the line is shown.
        if (SystemSettingsUtils.isAgentRebate()) {
            tvAgentAmount.visibility = View.VISIBLE
            tvAgentAmount.text = "返佣费：${NumberUtils.toStringDecimal(item.agent_rebate_amount)}"
        } else {
            tvAgentAmount.visibility = View.GONE
        }
    }
}
