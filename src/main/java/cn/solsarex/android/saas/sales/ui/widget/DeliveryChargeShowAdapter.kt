/*
 * Binds agent charge fee records as cards. Each card shows the payment type, the amount in yuan, a
 * paid or unpaid badge, the settlement account and the business date. The badge text and colours
 * depend only on is_pay(), and the two info lines go through SpanUtil with their label prefixes.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeliveryChargeShowAdapter(dataList: MutableList<AgentChargeFeeEntity>) :
    BaseQuickAdapter<AgentChargeFeeEntity, BaseViewHolder>(R.layout.item_delivery_charge_show, dataList) {
    override fun convert(holder: BaseViewHolder, item: AgentChargeFeeEntity) {

        // The amount is formatted by NumberUtils.toStringDecimal, and the yuan character "元" is
        // appended after it.
        holder.setText(R.id.tv_payment_name, item.payment_type_name)
            .setText(R.id.tv_payment_price, NumberUtils.toStringDecimal(item.amount) + "元")

        val tvType = holder.getView<RoundTextView>(R.id.tv_type)
        val tvSettlementAccount = holder.getView<TextView>(R.id.tv_settlement_account)
        val tvServiceTime = holder.getView<TextView>(R.id.tv_service_time)

        // Only "1" counts as paid. It gives the "已支出" (paid out) badge on color_F9FAFB with
        // color_9CA3AF text. Any other value, including null, gives "未支出" (not paid out) on
        // color_fff5f5 with color_EB4646 text.
        if (item.is_pay() == "1") {
            tvType.text = "已支出"
            tvType.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F9FAFB))
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
        } else {
            tvType.text = "未支出"
            tvType.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_fff5f5))
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_EB4646))
        }

        tvSettlementAccount.text = "结算账户：${item.account_name}"
        // The prefix passed here is the same literal as the settlement account label in the text
        // just set. Keep the two identical when editing either one.
        SpanUtil.setTextColorSpanAfter(
            tvSettlementAccount,
            ContextCompat.getColor(context, R.color.color_1F2A37),
            "结算账户："
        )

        tvServiceTime.text = "业务日期：${item.tdate}"
        // As with the account line, this prefix repeats the business date label at the start of
        // the text.
        SpanUtil.setTextColorSpanAfter(
            tvServiceTime,
            ContextCompat.getColor(context, R.color.color_1F2A37),
            "业务日期："
        )

    }
}
