/*
 * Shows held orders as a numbered list. Each ParallelOrder row gets its 1-based number and
 * customer name, the goods names, the hold time formatted to the minute, and the goods total as
 * money text. The incomplete flag decides which of the two labels, cashier or incomplete, is
 * shown.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesBrevityDesignatesAdapter : BaseQuickAdapter<ParallelOrder, BaseViewHolder>(R.layout.item_sales_brevity_designates) {

    override fun convert(helper: BaseViewHolder, item: ParallelOrder) {
        val hangCreateTime = helper.getView<TextView>(R.id.hang_create_time)
        val totalPrice = helper.getView<TextView>(R.id.tv_total_price)
        // The number comes from data.indexOf, a linear search on each bind that returns the first
        // equal element, so two equal orders would both show the first one's number.
        helper.setText(R.id.snTv, "(${data.indexOf(item) + 1}) ${item?.customName}")
                .setText(R.id.tv_good_names, item?.goodNames)
                .setGone(R.id.tv_cashier, item?.incomplete ?: false)
                .setGone(R.id.tv_incompeleted, !(item?.incomplete ?: true))
        hangCreateTime.text = "挂单时间:${item?.let { DateUtils.toString(it.createTime, "yyyy-MM-dd HH:mm") }}"
        // The color is applied using the label prefix itself as the split text.
        SpanUtil.setTextColorSpanAfter(hangCreateTime, ContextCompat.getColor(context, R.color.color_line_title), "挂单时间:")
        totalPrice.text = NumberUtils.toStringDecimal(item?.goodTotal).formatMoneyText()
    }

}
