/*
 * Goods list for draft details. It keeps OrderGoodsAdapter's row binding unchanged and, after it,
 * forces the tare view to be VISIBLE on every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 商品列表-草稿详情
 */
class OrderGoodsDraftAdapter(data: MutableList<GoodsItem>) : OrderGoodsAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        // Must come after super so the VISIBLE set here replaces whatever visibility the base
        // binding applied to tare.
        super.convert(helper, item)
        val tvTare: TextView = helper.getView(R.id.tv_tare)
        tvTare.visibility = View.VISIBLE
    }
}
