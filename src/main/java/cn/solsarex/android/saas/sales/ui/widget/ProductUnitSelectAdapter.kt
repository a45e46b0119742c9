/*
 * Shows the units of a multi-unit product. The row whose unit_id equals currentSelectUnitId gets
 * the red colour, the medium font and a visible tick; every other row gets the dark colour, the
 * regular font and no tick.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductUnitSelectAdapter(unitList: MutableList<ProductMultiUnitEntity>) :
    BaseQuickAdapter<ProductMultiUnitEntity, BaseViewHolder>(R.layout.item_product_unit_select, unitList) {

    var currentSelectUnitId: String? = ""

    /**
     * Replaces the selection and rebinds every row, so both the previously highlighted row and the
     * newly highlighted row are redrawn.
     */
    fun setCurrentId(unitId: String?) {
        currentSelectUnitId = unitId
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ProductMultiUnitEntity) {
        val tvUnitName = holder.getView<TextView>(R.id.tv_unit_name)
        holder.setText(R.id.tv_unit_name, item.name)
        holder.setTextColorRes(R.id.tv_unit_name, if (currentSelectUnitId.equals(item.unit_id)) R.color.color_F40C0C else R.color.color_1F2A37)
        if (currentSelectUnitId.equals(item.unit_id)) {
            tvUnitName.typeface = ResourcesCompat.getFont(context, R.font.din_pro_500_medium)
        } else {
            tvUnitName.typeface = ResourcesCompat.getFont(context, R.font.din_pro_400_regular)
        }

        holder.setGone(R.id.iv_selected, !currentSelectUnitId.equals(item.unit_id))
    }
}
