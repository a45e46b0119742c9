/*
 * Renders one read-only row per past adjustment: a fixed-price tag, product and owner names, the
 * order number, the date, the sold quantity with its unit and the adjusted container number. It
 * has no state or callbacks and only copies fields into the row's views.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSellAdjustHistoryAdapter(data: MutableList<AgentSellAdjustHistory>) :
        BaseQuickAdapter<AgentSellAdjustHistory, BaseViewHolder>(R.layout.item_list_agent_sell_adjust_history, data), LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: AgentSellAdjustHistory) {
        // The fix tag is styled from `is_fixed` by the shared helper, before the text fields are
        // filled.
        GoodUtil.setGoodFix(context, item.is_fixed, helper.getView<RoundTextView>(R.id.tv_fix))
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvOwnerName = helper.getView<TextView>(R.id.tv_owner_name)
        val tvOrderNo = helper.getView<TextView>(R.id.tv_order_no)
        val tvTDate = helper.getView<TextView>(R.id.tv_tdate)
        val tvPackage = helper.getView<TextView>(R.id.tv_package_value)
        val tvContainerNo = helper.getView<TextView>(R.id.tv_container_no)
        tvName.text = item.product_name
        tvOwnerName.text = item.owner_name
        // `%s` turns a null argument into the text "null", so a missing field shows up literally
        // in the row.
        tvOrderNo.text = String.format("单号：%s", item.order_no)
        tvTDate.text = item.tdate
        val total = item.total
        // When `total` is null, the safe call yields null and the quantity shows as "null" rather
        // than failing.
        tvPackage.text = String.format("销售数量(%s)：%s", item.package_unit_name, total?.real_sold_package)
        tvContainerNo.text = String.format("已调整柜号：%s", item.adjust_container_no)

    }


}
