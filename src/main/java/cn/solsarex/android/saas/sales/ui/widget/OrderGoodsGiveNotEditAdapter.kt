/*
 * Reuses OrderGoodsGiveAdapter unchanged, because its convert only calls the parent's, so each row
 * binds exactly as in the parent.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderGoodsGiveNotEditAdapter(data: MutableList<GoodsItem>) : OrderGoodsGiveAdapter(data) {

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        super.convert(holder, item)
    }

}
