/*
 * Binds a category row for product filtering, showing the name and marking the checked item with a
 * visible tick and red text. The selection state comes only from each item's isChecked flag, so
 * callers change the flags and then refresh the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 超市商品类型筛选adapter
 */
class StoreProductCategorySelectAdapter(data: MutableList<StoreProductCategoryEntity>) :
    BaseQuickAdapter<StoreProductCategoryEntity, BaseViewHolder>(R.layout.item_store_product_category_select, data) {

    override fun convert(helper: BaseViewHolder, item: StoreProductCategoryEntity) {
        val tvName = helper.getView<TextView>(R.id.tv_name_storeProductCategorySelectItem)
        tvName.text = item.name
        val ivSelect = helper.getView<ImageView>(R.id.iv_select_storeProductCategorySelectItem)
        // Both branches set the tick visibility and the text colour, so a recycled row never keeps
        // the previous item's selected look.
        if (item.isChecked) {
            ivSelect.visibility = View.VISIBLE
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            ivSelect.visibility = View.GONE
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
        }
    }
}
