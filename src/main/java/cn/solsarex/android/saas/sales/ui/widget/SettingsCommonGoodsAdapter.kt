/*
 * Lists stock as common goods, with drag and load-more support from the BaseQuickAdapter modules
 * it implements. Each row shows a fixed-state tag set by GoodUtil.setGoodFix, an agent icon, the
 * trimmed name and one batch line; the batch line's label and value depend on whether the stock is
 * agent stock.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettingsCommonGoodsAdapter(data: MutableList<Stock>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_common_goods, data), DraggableModule, LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Stock) {
        val tvGoodsFixState = holder.getView<RoundTextView>(R.id.tv_goods_fix_state)
        val ivIsAgent = holder.getView<ImageView>(R.id.iv_is_agent)
        val tvGoodName = holder.getView<TextView>(R.id.tv_goods_name)
        val tvBatch = holder.getView<TextView>(R.id.tv_name)

        GoodUtil.setGoodFix(context, item.ifFixed, tvGoodsFixState)
        ivIsAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tvGoodName.text = item.name.trim()
        // Agent stock shows container_no and other stock shows batch_number, so container_no A12
        // gives 代卖批次：A12. Visibility is set on both paths so a recycled row never keeps the
        // previous item's state. The line is hidden only when the value equals an empty string.
        if(item.isAgent()) {
            if(item.container_no == "")
                tvBatch.visibility = View.GONE
            else
                tvBatch.visibility = View.VISIBLE
            tvBatch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            if(item.batch_number == "")
                tvBatch.visibility = View.GONE
            else
                tvBatch.visibility = View.VISIBLE
            tvBatch.text = String.format("自营批次：%s", item.batch_number)
        }
    }

}
