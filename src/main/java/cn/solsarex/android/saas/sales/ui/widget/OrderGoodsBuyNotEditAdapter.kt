/*
 * Uses the full purchase-order row binding, then makes each row's delete icon INVISIBLE so
 * read-only rows keep their layout but show nothing to tap.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.R

class OrderGoodsBuyNotEditAdapter( data: List<GoodsItem>) :
        OrderGoodsBuyAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        // Binding the parent first means the icon is hidden after everything else is set.
        super.convert(helper, item)
        val ivDelete: ImageView = helper.getView(R.id.iv_delete)
        ivDelete.visibility = View.INVISIBLE
    }
}
