/*
 * Shows each goods category's name in the left-list row inherited from GoodsLeftAdapter, hides
 * that row's left line, and returns the category at the current selectIndex.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsLeftCategoryAdapter(data: MutableList<GoodsCategory>, selectIndex: Int) : GoodsLeftAdapter<GoodsCategory>(data, selectIndex) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        holder.setVisible(R.id.left_line, false)
        val view = holder.itemView.findViewById<TextView>(R.id.tv_name)
        view.text = item.name
    }

    fun getCurrentItem(): GoodsCategory {
        // An empty list returns a new blank GoodsCategory instead of indexing into data.
        if (data.isEmpty()) {
            return GoodsCategory()
        }

        return data[selectIndex]
    }
}
