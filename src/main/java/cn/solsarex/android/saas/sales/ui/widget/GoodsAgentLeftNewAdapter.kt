/*
 * Left-hand container menu built on GoodsLeftNewTwoAdapter. The parent binds the shared row
 * content and holds selectIndex, and this subclass adds the name text and a lookup of the selected
 * container.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代销商左侧菜单Adapter
 *
 */
class GoodsAgentLeftNewAdapter(data: MutableList<Container>, selectIndex: Int) : GoodsLeftNewTwoAdapter<Container>(data, selectIndex) {

    override fun convert(helper: BaseViewHolder, item: Container) {
        super.convert(helper, item)
        helper.getView<TextView>(R.id.item_goods_left_name).text = item.name
    }

    /**
     * An empty list yields a new blank Container instead of an index error; otherwise selectIndex
     * must lie within the data.
     */
    fun getCurrentItem(): Container {
        return if (data.isEmpty()) {
            Container()
        } else data[selectIndex]
    }
}
