/*
 * Shows each replenishment payment record as a list row with supplier, status, compensation state,
 * goods, amounts and business date. It mixes in LoadMoreModule so the list can load further pages.
 * Every styled view gets its color or background set in each branch, so a recycled row never keeps
 * the styling of the record it showed before. Status and compensation values are compared as
 * strings.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishMoneyAdapter(data: MutableList<ReplenishMoneyItem>) :
    BaseQuickAdapter<ReplenishMoneyItem, BaseViewHolder>(R.layout.item_replenish_money, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ReplenishMoneyItem) {
        helper.getView<TextView>(R.id.tv_title).text = item.supplier_name
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // Status text color: state "0" and state "3" each get their own color, and any other value
        // falls through to the gray default.
        val colorRes = when {
            item.state == "0" -> R.color.color_0CC276
            item.state == "3" -> R.color.color_FFAF1A
            else -> R.color.color_9CA3AF
        }
        tvStatus.text = item.state_name
        tvStatus.setTextColor(ContextCompat.getColor(context, colorRes))

        val tvPayment = helper.getView<TextView>(R.id.tv_payment)
        tvPayment.text = item.compensation_state_name
        // Only compensation_state "2" gets its own text color and outline drawable. Every other
        // value uses the other pair.
        if (item.compensation_state == "2") {
            tvPayment.setTextColor(Color.parseColor("#0cc276"))
            tvPayment.setBackgroundResource(R.drawable.shape_rec_str_0cc276_r2)
        } else {
            tvPayment.setTextColor(Color.parseColor("#FE9125"))
            tvPayment.setBackgroundResource(R.drawable.shape_rec_str_67_r2)
        }


        helper.getView<TextView>(R.id.tv_replenish_good).text = "商品: ${item.product_list}"
        helper.getView<TextView>(R.id.tv_total_amount).text = "补款金额:¥ ${item.total_amount}"

        val tvReceiveAmount = helper.getView<TextView>(R.id.tv_receive_amount)
        val setText = "实收:¥${item.receive_amount}"
        val ss = SpannableString(setText)
        // The span starts at index 3, the ¥ in 实收:¥, and runs to the end of the text. With
        // receive_amount 12.5 the text 实收:¥12.5 has length 8, so indices 3 to 8 cover ¥12.5. Its
        // color depends on state "0", the same value that picks the status color above.
        ss.setSpan(
            if (item.state == "0") ForegroundColorSpan(Color.parseColor("#ff0000"))
            else ForegroundColorSpan(Color.parseColor("#999999")),
            3,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvReceiveAmount.text = ss

        helper.getView<TextView>(R.id.tv_start_time).text = "业务日期: ${item.tdate}"

    }
}
