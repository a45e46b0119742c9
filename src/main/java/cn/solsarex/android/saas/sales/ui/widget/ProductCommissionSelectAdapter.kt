/*
 * Shows commission entries in a selectable list row, tinting the name with the highlight color
 * only when its unit matches a non-empty selectUnit. The caller sets selectUnit and must refresh
 * the adapter for the rows to repaint.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommissionEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductCommissionSelectAdapter(data: MutableList<CommissionEntity>?) : BaseQuickAdapter<CommissionEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {
    var selectUnit: String? = null

    override fun convert(helper: BaseViewHolder, item: CommissionEntity) {
        // Hides the dot on the last row only, so with three items only positions 0 and 1 show it.
        helper.setGone(R.id.view_dot, helper.layoutPosition == data.size - 1)

        val name: TextView = helper.getView<TextView>(R.id.tv_name)
        name.visibility = View.VISIBLE
        name.text = item.name
        val hasSelect = !(selectUnit == null || selectUnit!!.isEmpty())
        val isSelectThis = selectUnit == item.unit
        if(isSelectThis and hasSelect) {
            name.setTextColor(context.resources.getColor(R.color.color_F40C0C))
        }else{
            name.setTextColor(context.resources.getColor(R.color.color_2f))
        }
    }
}
