/*
 * Renders a selectable list of customer categories. The row whose type_id equals selectId shows
 * the check icon with bold red text, and every other row hides the icon and uses normal dark text.
 * Changing selectId only repaints rows when they are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerCategoryAdapter(list: MutableList<CustomerCategory>) : BaseQuickAdapter<CustomerCategory, BaseViewHolder>(R.layout.item_customer_category_select, list), LoadMoreModule {

    /**
     * Compared with type_id using Kotlin ==, so a null selectId marks any category whose type_id
     * is also null.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CustomerCategory) {
        val tvTitle = helper.getView<TextView>(R.id.tv_word)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        tvTitle.text = item.name
        if (selectId == item.type_id) {
            ivSelect.visibility = View.VISIBLE
            tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            // Both branches set every style, so a recycled row never keeps the selected look.
            ivSelect.visibility = View.GONE
            tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
        }
    }
}
