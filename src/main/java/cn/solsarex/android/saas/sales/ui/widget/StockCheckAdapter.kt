/*
 * Binds stock-count records to list rows with load-more paging, filling in warehouse, order
 * number, counter name and date, then turning the state code into a label and a colour.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 盘点 adapter
 */

class StockCheckAdapter(data: MutableList<StockCheck>?) : BaseQuickAdapter<StockCheck, BaseViewHolder>(R.layout.item_list_stock_check, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StockCheck) {
        val tvState = helper.getView<TextView>(R.id.tv_state)
        helper.setText(R.id.tv_warehouse_name, item.warehouse_name)
            .setText(R.id.tv_order_no, item.order_no)
            .setText(R.id.tv_check_user_name, "盘点人：" + item.check_user_name)
            .setText(R.id.tv_tdate, "盘点日期：" + item.tdate)
        tvState.text = getStateText(item.state)
        // States "0" and "3" each get their own colour; "2", null and any other code share the
        // third.
        val colorId = if (item.state == "0") R.color.color_0CC276 else if (item.state == "3") R.color.color_FFAF1A else R.color.color_9CA3AF
        tvState.setTextColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Maps the known state codes to labels; anything unmatched, null included, falls back to the
     * unknown label.
     */
    private fun getStateText(state: String?): String {
        return when(state) {
            "0" -> "已盘点"
            "2" -> "撤销"
            "3" -> "草稿"
            else -> "未知"
        }
    }
}
