/*
 * Binds one settled agent-sale row per entity. Each row shows a check icon that reflects
 * isChecked, the define name, and quantity and amount lines with Chinese labels. convert only
 * reads the entity and the rebate setting and never changes them.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentCustomSettledAdapter(data: MutableList<AgentCustomSettledEntity>?) : BaseQuickAdapter<AgentCustomSettledEntity, BaseViewHolder>(R.layout.item_agent_custom_settled, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentCustomSettledEntity) {
        helper.getView<ImageView>(R.id.iv_check).setImageResource(if (item.isChecked) R.mipmap.button_select_02 else R.mipmap.button_select_01)
        helper.setText(R.id.tv_header, item.define_name)
                .setText(R.id.tv_sell_number, "销售数量：${item.sell_number}")
                .setText(R.id.tv_settle_number, "结算数量：${if (item.is_all() == "0") item.temporary_settle_number else item.settle_number}")
                .setText(R.id.tv_good_sell_amount, "销售金额：¥ ${item.sell_amount}")
                .setText(R.id.tv_good_settle_amount, "结算金额：¥ ${if (item.is_all() == "0") item.temporary_settle_amount else item.settle_amount}")
                .setText(R.id.tv_agent_com, "代卖佣金：¥ ${if (item.is_all() == "0") item.temporary_owner_commission else item.owner_commission}")
                .setGone(R.id.tv_agent_rebate, !SystemSettingsUtils.isAgentRebate())
                .setText(R.id.tv_agent_rebate, "返佣费：¥ ${if (item.is_all() == "0") item.temporary_agent_rebate_amount else item.agent_rebate_amount}")
                .setGone(R.id.v_line, helper.layoutPosition == data.size - 1)
    }
}
