/*
 * Binds wallet transaction rows from WalletExpendEntity into item_wallet_log and supports paging
 * through LoadMoreModule. The constructor's type value decides whether the counterpart name is
 * hidden and whether the settlement status label appears. The amount's sign and colour come from
 * amntcd. The status label's text, colour and weight come from status.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletExpendEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 余额钱包流水
 */
class WalletLogAdapter(list: MutableList<WalletExpendEntity>, var type: Int) : BaseQuickAdapter<WalletExpendEntity, BaseViewHolder>(
    R.layout.item_wallet_log, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: WalletExpendEntity) {
        // Because && binds tighter than ||, order type 12 hides the counterpart name only when
        // type is 0. Order type -3 or a custom order ("1") hides it at every type.
        helper.setText(R.id.tv_deal_type_name, item.scene)
            .setGone(R.id.tv_deal_type_consignee, type == 0 && item.order_type == "12"
                    || item.order_type == "-3"
                    || "1" == item.is_custom_order
            )
            .setText(R.id.tv_deal_type_consignee, item.deal_user_name)
            .setText(R.id.tv_deal_time, item.create_time)
        val amount: TextView = helper.getView(R.id.tv_deal_amount)
        val is_check: TextView = helper.getView(R.id.is_check)

        val amountText: String
        val amountColor: Int
        // Only an exact "+" marks income. Any other amntcd, null included, falls to the minus
        // branch, so the amount shows with a leading plus in red or a leading minus in green.
        if ("+" == item.amntcd) {
            amountText = "+" + NumberUtils.toStringDecimal(item.amount)
            amountColor = ContextCompat.getColor(context, R.color.color_F40C0C)
        } else {
            amountText = "-" + NumberUtils.toStringDecimal(item.amount)
            amountColor = ContextCompat.getColor(context, R.color.color_0CC276)
        }
        // The status label shows only when type is non-zero and the order type is not 1. Both
        // other branches hide it, which also clears a label left visible on a recycled row.
        if (type == 0) {
            is_check.visibility = View.GONE
        } else if (item.order_type == "1") {
            is_check.visibility = View.GONE
        } else {
            val statusColor: Int
            val style: Int
            val msg: String
            // Status 2 means settlement failed and 1 means credited. Any other value, null
            // included, is shown as pending.
            when (item.status) {
                "2" -> {
                    statusColor = ContextCompat.getColor(context, R.color.color_F40C0C)
                    style = Typeface.BOLD
                    msg = "结算失败"
                }
                "1" -> {
                    statusColor = ContextCompat.getColor(context, R.color.color_6b7280)
                    style = Typeface.NORMAL
                    msg = "已到账"
                }
                else -> {
                    statusColor = ContextCompat.getColor(context, R.color.color_FFAF1A)
                    style = Typeface.BOLD
                    msg = "待到账"
                }
            }
            is_check.visibility = View.VISIBLE
            is_check.text = msg
            is_check.setTextColor(statusColor)
            is_check.setTypeface(Typeface.defaultFromStyle(style))
        }
        amount.setTextColor(amountColor)
        amount.text = amountText
    }
}
