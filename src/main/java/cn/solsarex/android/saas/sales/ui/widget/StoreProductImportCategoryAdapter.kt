/*
 * Binds the import screen's category side list. A row whose isChecked is true gets a visible
 * marker, red medium-weight text and a solid background, while every other row goes back to
 * grey-black regular text on a transparent background. The selection lives only in each
 * GoodsCategory's isChecked flag, so callers set the flags and then refresh the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 导入商品的商品分类adapter
 */
class StoreProductImportCategoryAdapter(data: MutableList<GoodsCategory>) :
    BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_store_product_manage_category, data),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val llBg = helper.getView<LinearLayout>(R.id.ll_bg_storeProductManageCategoryItem)
        val tvSelect = helper.getView<TextView>(R.id.tv_select_storeProductManageCategoryItem)
        val tvSortName = helper.getView<TextView>(R.id.tv_sort_name_storeProductManageCategoryItem)
        tvSortName.text = item.name
        // 左边分类标记显示状态
        if (item.isChecked) {
            tvSelect.visibility = View.VISIBLE
            tvSortName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvSortName.typeface = ResourcesCompat.getFont(context, R.font.din_pro_500_medium)
            // Gives the selected row a solid background; the colour resource name is used as it
            // stands.
            llBg.setBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
        } else {
            tvSelect.visibility = View.GONE
            tvSortName.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tvSortName.typeface = ResourcesCompat.getFont(context, R.font.din_pro_400_regular)
            // A transparent background lets the list's own background show through on rows that
            // are not selected.
            llBg.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }
}
