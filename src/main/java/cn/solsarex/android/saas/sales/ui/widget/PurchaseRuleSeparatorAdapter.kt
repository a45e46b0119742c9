/*
 * Lists separator names, showing the entry equal to selectName in a highlight colour and hiding
 * the divider on the last row. The adapter also implements LoadMoreModule for paged loading.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PurchaseRuleSeparatorEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PurchaseRuleSeparatorAdapter(data: MutableList<PurchaseRuleSeparatorEntity>?) :
    BaseQuickAdapter<PurchaseRuleSeparatorEntity, BaseViewHolder>(
        R.layout.item_product_multi_unit_select,
        data
    ),
    LoadMoreModule {
    var selectName: String? = null

    override fun convert(helper: BaseViewHolder, item: PurchaseRuleSeparatorEntity) {

        // Hides the divider only on the row whose layoutPosition is the last index; for example,
        // with 3 items, row 2 has no divider.
        helper.setGone(R.id.view,helper.layoutPosition==data.size-1)
        var tv_name = helper.getView<TextView>(R.id.tv_name)

        tv_name.text = item.name
        // A null or empty selectName matches no row. After changing it, rows must be rebound to
        // recolour.
        val isSelect = !selectName.isNullOrEmpty() and (selectName == item.name)
        if (isSelect) {
            tv_name.setTextColor(context.resources.getColor(R.color.color_F40C0C))
        } else {
            tv_name.setTextColor(context.resources.getColor(R.color.color_2f))
        }
    }
}
