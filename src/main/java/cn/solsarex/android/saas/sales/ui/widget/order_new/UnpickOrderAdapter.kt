/*
 * Binds a summary of unpicked orders. The title is the default field followed by the batch number
 * in parentheses, and the row also shows the order number, the total count and the written-off
 * count. The not-written-off count is coloured red.
 */
package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.UnPickOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UnpickOrderAdapter(data: MutableList<UnPickOrder>) :
    BaseQuickAdapter<UnPickOrder, BaseViewHolder>(R.layout.item_no_check_order, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UnPickOrder) {
        holder.getView<TextView>(R.id.tv_name).text = item.default + "(" + item.batchNo + ")"
        holder.getView<TextView>(R.id.tv_order_num).text = "单号: ${item.zmdOrderNo}"
        holder.getView<TextView>(R.id.tv_order_count).text = "订单总数 ${item.allCount}"
        holder.getView<TextView>(R.id.tv_picked_count).text = "已核销 ${item.writtenOffCount}"
        val  str = SpannableString("未核销 ${item.noWrittenOffCount}")
        // The span starts at index 4, just after the three characters and the space of the prefix,
        // so only the count turns red; for "未核销 12" that colours indices 4 to 5.
        str.setSpan(ForegroundColorSpan(Color.parseColor("#ff2c2c")), 4, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_unpicked_count).text = str
    }
}
