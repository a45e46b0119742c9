/*
 * Binds each advance payment list entry to a row. The row shows the counterparty, labelled
 * account, handler and business date texts, and a total whose label is picked by isAdvanceCharge.
 * After the texts are written, SpanUtil recolours the part of three labels after the full-width
 * colon. A type badge colour comes from deal_user_type, and the status colour comes from the state
 * code.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AdvancePaymentListAdapter(list: MutableList<AdvancePaymentListEntity>) :
    BaseQuickAdapter<AdvancePaymentListEntity, BaseViewHolder>(R.layout.item_advance_payment_list, list),
    LoadMoreModule {

    /**
     * Read on every bind, so it applies to all rows. Rows already on screen keep their old label
     * until they are bound again.
     */
    var isAdvanceCharge: Boolean = false

    override fun convert(helper: BaseViewHolder, item: AdvancePaymentListEntity) {
        helper.setText(R.id.tv_name, item.deal_user_name)
            .setText(R.id.tv_account_name, "结算账户：" + item.account_name)
            .setText(R.id.tv_prepare_user_name, "经办人：" + item.prepare_user_name)
            .setText(R.id.tv_tdate, "业务日期：" + item.tdate)
            .setText(R.id.tv_total_amount, (if (isAdvanceCharge) "预付" else "预收") + "：¥" + item.total_amount)
            .setGone(R.id.iv_wiped_flag, item.is_all_used != "1")

        val roundTextView = helper.getView<RoundTextView>(R.id.rtv_deal_user_type_name)
        roundTextView.text = item.deal_user_type_name
        // Only deal_user_type "2" gets the first badge colour. Every other value, null included,
        // gets the second.
        if (item.deal_user_type == "2") {
            roundTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ff9d43))
        } else {
            roundTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_32be62))
        }

        // Must run after the setText calls above, because the span is applied to the text already
        // in the view. Each call colours what follows the full-width colon.
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_total_amount), ContextCompat.getColor(context, R.color.color_ed), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_account_name), context.resources.getColor(R.color.color_36), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.tv_prepare_user_name), context.resources.getColor(R.color.color_36), "：")

        val tvState: TextView = helper.getView(R.id.tv_state)
        // Only state "0" gets its own colour. "7" and every other value share the same colour.
        val stateTextColor: Int = when (item.state) {
            "0" -> R.color.color_0CC276
            "7" -> R.color.color_9CA3AF
            else -> R.color.color_9CA3AF
        }
        tvState.text = item.state_text
        tvState.setTextColor(ContextCompat.getColor(context, stateTextColor))
    }
}
