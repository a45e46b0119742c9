/*
 * Shows GoodsCategory names on GoodsLeftNewAdapter rows, passes the selection index and style type
 * through, and exposes the category at the selected index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsLeftCategoryNewAdapter(data: MutableList<GoodsCategory>, selectIndex: Int, styleType: Int) : GoodsLeftNewAdapter<GoodsCategory>(data, selectIndex, styleType) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.goods_name)
        tvName.text = item.name
    }

    val currentItem: GoodsCategory
        get() {
            // An empty list yields a new GoodsCategory instead of an index error; otherwise data
            // is read at selectIndex as stored.
            if (data.isEmpty()) {
                return GoodsCategory()
            }
            return data[selectIndex]
        }
}
