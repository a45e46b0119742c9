/*
 * Binds GoodsCategory names into the left-column list, takes row backgrounds from
 * GoodsLeftAdapter, and exposes the category at the selected index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsCategoryAdapter(data: MutableList<GoodsCategory>, selectIndex: Int) : GoodsLeftAdapter<GoodsCategory>(data, selectIndex) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.goods_name)
        tvName.text = item.name
    }

    val currentItem: GoodsCategory
        get() {
            // With no data there is no row to index, so a new empty GoodsCategory is returned;
            // otherwise data is read at selectIndex exactly as stored.
            if (data.isEmpty()) {
                return GoodsCategory()
            }
            return data[selectIndex]
        }
}
