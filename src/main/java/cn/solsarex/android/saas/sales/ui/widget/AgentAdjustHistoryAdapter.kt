/*
 * Binds stock adjustment log entries, showing type name, in or out, and the changed quantity.
 * if_fixed is given once to the constructor and decides the quantity format for every row: piece
 * count, weight with the system weight unit, or both.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustLog
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentAdjustHistoryAdapter(data: MutableList<AdjustLog>?, val if_fixed: String?) :
    BaseQuickAdapter<AdjustLog, BaseViewHolder>(R.layout.item_list_agent_adjust_history, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AdjustLog) {
        val tvTypeName: TextView = helper.getView(R.id.tv_type_name)
        val tvInOutName: TextView = helper.getView(R.id.tv_in_out_name)
        val tvQuantityWeight: TextView = helper.getView(R.id.tv_quantity_weight)

        tvTypeName.text = item.type_name
        tvInOutName.text = item.in_or_out
        var quantityWeightText = String.format(
            "%s件 / %s%s",
            NumberUtils.toString(item.change_package, 0),
            UnitUtils.getWeightWithUnit(item.change_weight),
            SystemSettingsUtils.getWeightUnit()
        )
        tvQuantityWeight.text = quantityWeightText

        // The first matching case wins: fixed multi-unit shows pieces only, and bulk shows weight
        // and unit only. Every other value shows the piece count, "件", then weight and unit with
        // no separator.
        quantityWeightText = when {
            TransformUtil.isFixedMultiUnit(if_fixed) -> NumberUtils.toString(item.change_package, 0) + "件"
            TransformUtil.isBulk(if_fixed) -> UnitUtils.getWeightWithUnit(item.change_weight) + SystemSettingsUtils.getWeightUnit()
            else -> NumberUtils.toString(item.change_package, 0) + "件" + UnitUtils.getWeightWithUnit(item.change_weight) + SystemSettingsUtils.getWeightUnit()
        }
        tvQuantityWeight.text = quantityWeightText
    }
}
