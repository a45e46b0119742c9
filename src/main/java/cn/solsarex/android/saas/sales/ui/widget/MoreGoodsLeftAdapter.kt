/*
 * Left-hand category list. It builds on GoodsLeftNewTwoAdapter with a selected index, shows each
 * category name, and gives the selected row a white background and every other row a grey one.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MoreGoodsLeftAdapter(data: MutableList<GoodsCategory>, selectIndex: Int) :
    GoodsLeftNewTwoAdapter<GoodsCategory>(data, selectIndex) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvLeft = holder.getView<TextView>(R.id.tvName)
        tvLeft.text = item.name
        // Both branches set a background, so a recycled holder never keeps the colour of its
        // previous row.
        if (selectIndex == holder.layoutPosition) {
            // 白色背景
            holder.itemView.setBackgroundResource(R.color.color_white)
        } else {
            // 灰色背景
            holder.itemView.setBackgroundResource(R.color.color_F3F4F6)
        }
    }

    /**
     * When data is not empty, selectIndex must lie between 0 and data.size - 1, or the index
     * lookup throws. An empty list returns a new GoodsCategory instead.
     */
    fun getCurrentItem(): GoodsCategory {
        if (data.isEmpty()) return GoodsCategory()
        return data[selectIndex]
    }
}
