/*
 * Binds agent-sale history orders into list rows and supports paged loading through
 * LoadMoreModule. Each row shows the owner, product, batch number, package count with weight, and
 * business date. The order state becomes a label through getStatusName and a text color through a
 * when block in convert.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentHistoryOrder
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentHistoryAdapter(data: MutableList<AgentHistoryOrder>?) :
        BaseQuickAdapter<AgentHistoryOrder, BaseViewHolder>(R.layout.item_list_agent_history_order, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentHistoryOrder) {
        helper.setText(R.id.tv_customer_sales, item.owner_name)//货主
                .setText(R.id.tv_goods_des, item.product_name)//商品
                .setText(R.id.tv_list_number, "批次号：" + item.container_no)//批次号
                .setText(R.id.tv_amount_weight, "数量：" + item.total_package + "件" + UnitUtils.getWeightWithUnit(item.total_weight) + SystemSettingsUtils.getWeightUnit())
                .setText(R.id.tv_date, "业务日期：" + item.tdate)
                .setGone(R.id.img_joint, item.is_agent_and_self == "0")
                .setGone(R.id.tv_total_share_fee, item.is_agent_and_self == "0")
                .setGone(R.id.tv_total_cost_amount, item.is_agent_and_self == "0")
                .setText(R.id.tv_total_share_fee, "分摊费用：" + NumberUtils.toStringDecimal(item.share_fee) + "元")
                .setText(R.id.tv_total_cost_amount, "合计成本：" + NumberUtils.toStringDecimal(item.total_cost_amount) + "元")
                .setGone(R.id.img_trusteeship, item.is_settled != "1")

        //      0:已代卖，3：草稿，4：待确认，7：已撤销，8：撤销待审核
        val textView = helper.getView<TextView>(R.id.tv_list_state)
        //文字
        val statusText = getStatusName(item.state)
        //文字颜色
        val statusTextColor =
                when (item.state) {
                    "0" -> R.color.color_0CC276
                    "3" -> R.color.color_FFAF1A
                    else -> R.color.color_9CA3AF
                }
        textView.text = statusText
        textView.setTextColor(ContextCompat.getColor(context, statusTextColor))
    }

    /**
     * Maps the five state codes to their labels. A null state or any unlisted code falls back to
     * the unknown label.
     */
    private fun getStatusName(state: String?): String {
        return when (state) {
            "0" -> "已代卖"
            "3" -> "草稿"
            "4" -> "待确认"
            "7" -> "已撤销"
            "8" -> "撤销待审核"
            else -> "未知"
        }
    }
}
