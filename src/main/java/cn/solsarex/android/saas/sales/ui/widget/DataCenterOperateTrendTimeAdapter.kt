/*
 * Binds plain strings, one per row, into a striped list for a data centre trend table. Rows
 * alternate between a transparent and a tinted background according to layout position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DataCenterOperateTrendTimeAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_data_center_operate_trend_time,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Even positions are transparent and odd positions use color_F9FBFC. Both are set on each
        // bind, so a recycled holder does not keep its old stripe.
        if (holder.layoutPosition % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F9FBFC))
        }
        holder.setText(R.id.tv_value,item)
    }
}
