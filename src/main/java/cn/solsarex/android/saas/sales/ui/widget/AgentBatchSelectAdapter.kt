/*
 * Lists container numbers for picking an agent batch. The row whose agent_sell_id equals
 * agentSellId is highlighted in red with a check icon. isLog switches the row background between
 * plain white and a white background with a bottom line. The caller sets both before binding, and
 * they apply to every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.accountlog.ContainerNo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentBatchSelectAdapter(list: MutableList<ContainerNo>) :
    BaseQuickAdapter<ContainerNo, BaseViewHolder>(R.layout.item_list_check_text, list),
    LoadMoreModule {

    /**
     * Compared with ==, so when it is null, rows whose agent_sell_id is also null count as
     * selected.
     */
    var agentSellId: String? = null
    var isLog: Boolean = false

    override fun convert(helper: BaseViewHolder, item: ContainerNo) {
        val llRoot: LinearLayout = helper.getView(R.id.ll_root)
        val tvContainerNo: TextView = helper.getView(R.id.tv_name)
        val ivCheck: ImageView = helper.getView(R.id.iv_check)

        tvContainerNo.text = item.container_no
        if (isLog) {
            llRoot.setBackgroundResource(R.color.color_white)
        } else {
            llRoot.setBackgroundResource(R.drawable.bg_white_line_bottom)
        }
        // Both branches set colour and visibility, so a recycled row never keeps a previous
        // highlight.
        if (agentSellId == item.agent_sell_id) {
            tvContainerNo.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            ivCheck.visibility = View.VISIBLE
        } else {
            tvContainerNo.setTextColor(ContextCompat.getColor(context, R.color.color_30))
            ivCheck.visibility = View.GONE
        }
    }
}
