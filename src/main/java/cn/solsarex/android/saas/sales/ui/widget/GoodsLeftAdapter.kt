/*
 * A base list adapter that highlights one row by layout position. convert gives the row whose
 * layoutPosition equals selectIndex the white bottom-line drawable and every other row the
 * transparent one; subclasses call it first and then fill in their own text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class GoodsLeftAdapter<T>(data: MutableList<T>, var selectIndex: Int) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left, data) {
    override fun convert(holder: BaseViewHolder, item: T) {
        // Both branches set a background because a recycled row would otherwise keep the one from
        // its last bind.
        if (selectIndex == holder.layoutPosition){
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
    }

    fun setCurrentSelectIndex(selectIndex: Int) {
        // Stored as a layout position, so header rows are counted in
        this.selectIndex = selectIndex + headerLayoutCount
        // Rebinds every row so both the old and the new selection repaint; for example, index 2
        // with one header row stores 3.
        notifyDataSetChanged()
    }
}
