/*
 * Binds each selectable other-charge row: a check icon, then the charge type, amount, date and
 * remark, plus a sales order number line only when there is one. The adapter only reads
 * `isChecked`, so selection changes are made in the item and then rebound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledChargeSelectAdapter(data: MutableList<AgentCustomSettleOtherEntity>) :
        BaseQuickAdapter<AgentCustomSettleOtherEntity, BaseViewHolder>(R.layout.item_agent_settled_charge_select, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentCustomSettleOtherEntity) {
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)

        // `takeIf` keeps `true` and turns `false` into null, so checked rows get icon 02 and
        // unchecked rows icon 01.
        ivCheck.setImageResource(item.isChecked.takeIf({ it })?.let {
            R.mipmap.ic_button_select_02
        } ?: R.mipmap.ic_button_select_01)
        // String concatenation prints a null amount, date or remark as "null" after its label.
        helper.setText(R.id.tv_type_name, item.payment_type_name)
                .setText(R.id.tv_amount, "¥ " + item.amount)
                .setText(R.id.tv_tdate, "业务日期：" + item.tdate)
                .setText(R.id.tv_remark, "备注：" + item.remark)
        val sellOrderNoText = helper.getView(R.id.tv_sell_order_no) as TextView
        // Both null and empty hide the line entirely, and reused views are set visible again in
        // the other branch.
        if (item.sell_order_no.isNullOrEmpty()) {
            sellOrderNoText.visibility = View.GONE

        } else {
            sellOrderNoText.visibility = View.VISIBLE
            sellOrderNoText.text = "销售单号: " + item.sell_order_no
        }

    }


}
