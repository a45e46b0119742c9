/*
 * Shows product categories as plain text rows of their names, with the library's load-more
 * support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductCategoryAdapter(data : MutableList<ProductCategory>?) : BaseQuickAdapter<ProductCategory, BaseViewHolder>(R.layout.item_list_text, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ProductCategory) {
        // Only the name is bound; this adapter keeps no selection state and sets no click
        // handling.
        helper.getView<TextView>(R.id.name).text = item.name
    }
}
