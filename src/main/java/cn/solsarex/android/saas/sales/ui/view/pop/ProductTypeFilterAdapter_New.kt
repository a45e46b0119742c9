/*
 * Binds category names into list rows and marks the row whose cat_id equals categoryId with an
 * orange text colour and a visible select-tag image. All other rows get dark text and a hidden
 * tag, which resets the look of recycled rows.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductTypeFilterAdapter_New(data: MutableList<GoodsCategory>?) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_list_common_text_new, data) {

    private var categoryId: String? = null

    /**
     * Only stores the id. Rows already on screen keep their old look until they are rebound, for
     * example after notifyDataSetChanged.
     */
    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        val tvFilitrate = holder.getView<TextView>(R.id.tv_filitrate)
        val ivSelectTag = holder.getView<ImageView>(R.id.iv_select_tag)
        tvFilitrate.text = item.name
        // Uses plain equality, so a null categoryId also matches an item whose cat_id is null.
        if (categoryId == item.cat_id) {
            tvFilitrate.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvFilitrate.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }
    }
}
