/*
 * Left-hand container menu built on GoodsLeftAdapter, which binds the shared row content and owns
 * selectIndex. This subclass only writes each container's name and returns the selected container.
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
class GoodsAgentLeftAdapter(data: List<Container>, selectIndex: Int) : GoodsLeftAdapter<Container>(data as MutableList<Container>, selectIndex) {

    override fun convert(helper: BaseViewHolder, item: Container) {
        super.convert(helper, item)
        helper.getView<TextView>(R.id.item_goods_left_name).text = item.name
    }

    /**
     * Returns a fresh empty Container when the list is empty; otherwise returns the element at
     * selectIndex, which must then be a valid index.
     */
    fun getCurrentItem(): Container {
        return if (data.isEmpty()) {
            Container()
        } else data[selectIndex]
    }
}
