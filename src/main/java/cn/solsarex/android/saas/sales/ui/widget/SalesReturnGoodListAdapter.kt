/*
 * Binds returnable stock rows and marks those already chosen for return. setSelectList swaps in
 * the cart lines and redraws every row. For each stock row, convert counts the cart lines made
 * from it and uses that count for the badge and the background.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.entity.Stock
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Goods that can be returned (stock rows). A row already in the return cart is highlighted with
 * the number of cart lines made from it.
 */
class SalesReturnGoodListAdapter(data: MutableList<Stock>?) :
        BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_sales_return_good, data), LoadMoreModule {

    /**
     * Held by reference, not copied; it starts empty, so no row is marked before the first
     * setSelectList.
     */
    private var selectList: List<GoodsReturnItem> = ArrayList()

    fun setSelectList(list: List<GoodsReturnItem>) {
        selectList = list
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Stock) {
        holder.setText(R.id.tv_name, item.define_name ?: item.name)
        // Consignment stock shows its container number and owner; other stock shows its batch
        // number.
        holder.setText(R.id.tv_batch_info, if (item.isAgent()) "${item.container_no} ${item.owner_name}" else item.batch_number)
        // A cart line counts only if product, batch, container and board all match, so two lines
        // split from one stock row give a badge of 2.
        val count = selectList.count {
            it.product_id == item.product_id && it.batch_number == item.batch_number &&
                    it.container_no == item.container_no && it.board_id == item.board_id
        }
        holder.setText(R.id.tv_select_num, count.toString())
        holder.getView<View>(R.id.tv_select_num).visibility = if (count > 0) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.vg_root).setBackgroundColor(
                ContextCompat.getColor(context, if (count > 0) R.color.color_FFF5F5 else R.color.color_white))
    }
}
