/*
 * Binds market service fee rows with an order number, an amount and a revoke flag. Rows whose
 * isShow is false collapse to zero size instead of being removed from the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MarketServiceFeeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MarketServiceFeeAdapter(data: MutableList<MarketServiceFeeEntity>) :
    BaseQuickAdapter<MarketServiceFeeEntity, BaseViewHolder>(R.layout.item_market_service_fee, data) {

    override fun convert(helper: BaseViewHolder, item: MarketServiceFeeEntity) {

        // State "7" greys the order number with color_line_title and shows the revoke flag. Every
        // other state uses color_1A89FF and hides the flag.
        helper.setText(R.id.tv_order_no, item.order_no)
            .setTextColor(
                R.id.tv_order_no,
                ContextCompat.getColor(context, if (item.state == "7") R.color.color_line_title else R.color.color_1A89FF)
            )
            .setGone(R.id.tv_revoke_flag, item.state != "7")
            .setText(R.id.tv_amount, NumberUtils.toStringDecimal(item.service_amount))


        // Both branches set visibility and size because a recycled holder may arrive from a
        // collapsed row.
        val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        if (item.isShow) {
            helper.itemView.visibility = View.VISIBLE
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            helper.itemView.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
    }
}
