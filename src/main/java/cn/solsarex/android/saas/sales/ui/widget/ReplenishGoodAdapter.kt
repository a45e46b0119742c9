/*
 * Draws one replenishment record per row: supplier, a status label coloured by state code, batch
 * number, warehouse, quantity with weight, and business date. The weight is passed through
 * UnitUtils.getWeightWithUnit and NumberUtils.toStringDecimal, and then gets the weight unit from
 * system settings. No state is kept between rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishGoodAdapter(data: MutableList<ReplenishGoodItem>) : BaseQuickAdapter<ReplenishGoodItem, BaseViewHolder>(R.layout.item_replenish_good, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ReplenishGoodItem) {
        helper.getView<TextView>(R.id.tv_supplier_name).text = item.supplier_name
        val stateTv = helper.getView<TextView>(R.id.tv_state)
        // State "0" and state "3" each get their own colour. Every other value, including null, is
        // grey. The shown text still comes from state_name.
        val colorId = when (item.state) {
            "0" -> R.color.color_0CC276
            "3" -> R.color.color_FFAF1A
            else -> R.color.color_9CA3AF
        }
        stateTv.text = item.state_name
        stateTv.setTextColor(ContextCompat.getColor(context, colorId))
        helper.getView<TextView>(R.id.tv_batch_name).text = item.batch_number
        helper.getView<TextView>(R.id.tv_warehouse).text = "仓库: ${item.warehouse_name}"
        // Converted weight plus the system unit, joined with no space. For example, if the
        // conversion yields 12.5 and the unit is "kg", the result is "12.5kg".
        val weight = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
        // The package count gets the piece suffix, and the weight follows directly after it. With
        // packageValue 3 and the example weight above, the label reads "数量: 3件12.5kg".
        helper.getView<TextView>(R.id.tv_good_number).text = "数量: ${item.packageValue}件$weight"
        helper.getView<TextView>(R.id.tv_trans_date).text = "业务日期: ${item.tdate}"
    }
}
