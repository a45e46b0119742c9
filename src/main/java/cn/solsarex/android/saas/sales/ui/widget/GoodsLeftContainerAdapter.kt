/*
 * Shows Container names on GoodsLeftNewAdapter rows, passes the selection index and style type
 * through, and exposes the container at the selected index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsLeftContainerAdapter(data: MutableList<Container>, selectIndex: Int, styleType: Int) : GoodsLeftNewAdapter<Container>(data, selectIndex, styleType) {
    override fun convert(holder: BaseViewHolder, item: Container) {
        super.convert(holder, item)
        holder.getView<TextView>(R.id.goods_name).text = item.name
    }

    val currentItem: Container
        get() {
            // An empty list yields a new Container instead of an index error; otherwise data is
            // read at selectIndex.
            if (data.isEmpty()) {
                return Container()
            }
            return data[selectIndex]
        }
}
