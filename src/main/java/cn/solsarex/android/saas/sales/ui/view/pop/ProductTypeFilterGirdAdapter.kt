/*
 * Binds category names into grid cells and styles the cell whose cat_id matches categoryId with a
 * highlight fill, a highlight text colour and bold type. Every other cell gets the default fill,
 * the line-title text colour and normal weight. The public categoryId is read on each bind, so
 * after changing it the caller must rebind the cells for the new selection to show.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.graphics.Typeface

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductTypeFilterGirdAdapter(data: MutableList<GoodsCategory>?) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_grid_category_sell_add, data) {
    var categoryId: String? = null

    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        val commonTextView = holder.getView<RoundTextView>(R.id.tv_filitrate)
        commonTextView.text = item.name
        // A null categoryId selects no cell, even one whose cat_id is null.
        if (categoryId != null && categoryId == item.cat_id) {
            commonTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee), ContextCompat.getColor(context, R.color.transparent));
            commonTextView.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            commonTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            commonTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6), ContextCompat.getColor(context, R.color.transparent));
            commonTextView.setTextColor(context.resources.getColor(R.color.color_line_title));
            commonTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }

}
