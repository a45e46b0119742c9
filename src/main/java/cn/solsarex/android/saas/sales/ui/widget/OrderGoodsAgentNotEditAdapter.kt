/*
 * Binds the same rows as the agent goods adapter but always hides the delete icon, whatever
 * can_delete holds.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.R

class OrderGoodsAgentNotEditAdapter(data: MutableList<GoodsItem>?): OrderGoodsAgentAdapter(data){
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        super.convert(helper, item)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        // This runs after super.convert, so it overrides the visibility that the parent set from
        // can_delete.
        ivDelete.visibility = View.INVISIBLE
    }
}
