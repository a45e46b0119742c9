/*
 * Binds each category row of a selectable list. The entity's isChecked flag alone decides how the
 * row is drawn. A checked row shows a visible marker, a colored medium-weight name and a
 * background color. An unchecked row hides the marker, uses a regular-weight name and a
 * transparent background. LoadMoreModule lets the list page in further categories.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductManageCategoryAdapter(data: MutableList<StoreProductCategoryEntity>?) :
    BaseQuickAdapter<StoreProductCategoryEntity, BaseViewHolder>(
        R.layout.item_store_product_manage_category, data
    ), LoadMoreModule {

    /**
     * Selection state lives in the entities, so after changing isChecked the caller must notify
     * the adapter before the row is redrawn.
     */
    override fun convert(helper: BaseViewHolder, item: StoreProductCategoryEntity) {
        val llBgLayout: LinearLayout = helper.getView(R.id.ll_bg_storeProductManageCategoryItem)
        val tvSelect: TextView = helper.getView(R.id.tv_select_storeProductManageCategoryItem)
        val tvName: TextView = helper.getView(R.id.tv_sort_name_storeProductManageCategoryItem)

        tvName.text = item.name

        // Both branches set the same four properties, so a recycled row never keeps styling from
        // the item it showed before.
        if (item.isChecked) {
            tvSelect.visibility = View.VISIBLE
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvName.typeface =
                ResourcesCompat.getFont(context, R.font.din_pro_500_medium)
            llBgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
        } else {
            tvSelect.visibility = View.GONE
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tvName.typeface =
                ResourcesCompat.getFont(context, R.font.din_pro_400_regular)
            llBgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }
}
