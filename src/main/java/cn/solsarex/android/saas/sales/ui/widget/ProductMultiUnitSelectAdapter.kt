/*
 * Shows unit choices in a selectable list. A row's name gets the highlight color when its unit_id
 * matches a non-empty selectUnitId, or its level matches a non-empty selectUnitLevel. Setting both
 * can therefore highlight two rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductMultiUnitSelectAdapter(data: MutableList<ProductMultiUnitEntity>?) : BaseQuickAdapter<ProductMultiUnitEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {
    var selectUnitId: String? = null
    var selectUnitLevel: String? = null
    override fun convert(helper: BaseViewHolder, item: ProductMultiUnitEntity) {
        // Hides the dot on the final row only, e.g. on position 4 of 5.
        helper.setGone(R.id.view_dot, helper.layoutPosition == data.size - 1)
        val tvName: TextView? = helper.getView<TextView>(R.id.tv_name)
        tvName!!.text = item.name
        if (selectUnitId == item.unit_id && !(selectUnitId == null || TextUtils.isEmpty(selectUnitId)) ||
                selectUnitLevel == item.level && !(selectUnitLevel == null || TextUtils.isEmpty(selectUnitLevel))) {
            tvName.setTextColor(context.resources.getColor(R.color.color_F40C0C))
        } else {
            tvName.setTextColor(context.resources.getColor(R.color.color_2f))
        }
    }
}
