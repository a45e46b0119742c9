/*
 * Lists product categories for a single choice. The row whose cat_id equals catId gets
 * color_F40C0C text and a visible check; all other rows get color_2f text and no check.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductCategorySelectAdapter(data: MutableList<ProductCategory>?) :
    BaseQuickAdapter<ProductCategory, BaseViewHolder>(R.layout.item_product_category_select, data),
    LoadMoreModule {

    /**
     * Changing it does not redraw any rows, so the caller must notify the adapter. While it is
     * null, rows with a null cat_id also match.
     */
    var catId: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductCategory) {
        helper.getView<TextView>(R.id.tv_name).also { tvName ->
            helper.getView<ImageView>(R.id.iv_check).also { ivCheck->
                if(catId == item.cat_id) {
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                    ivCheck.visibility = View.VISIBLE

                } else {
                    // GONE hides the check and frees its space in the row.
                    ivCheck.visibility = View.GONE
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
                }
                tvName.text = item.name
            }
        }
    }
}
