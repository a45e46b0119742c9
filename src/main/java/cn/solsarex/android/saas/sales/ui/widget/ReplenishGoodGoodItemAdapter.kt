/*
 * Shows each goods item as a read-only row with its name and a quantity prefixed by 数量:, and adds
 * no click handling of its own. The quantity format follows the same ordered ifFixed checks as the
 * replenish cart rows: multi-unit, fixed, bulk, then a fall-through that mixes packages and
 * weight.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishGoodGoodItemAdapter(data: MutableList<GoodsItem>) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_good__good_item, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        // The result of the when is appended to the label, so each branch must produce the whole
        // quantity text. For example, a fixed item with packageValue 3 and package_unit_name 箱
        // shows 数量: 3箱.
        helper.getView<TextView>(R.id.tv_number).text = "数量: " + when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}件"
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                // 定量
                "${item.packageValue}${item.package_unit_name}"
            }
            // Bulk items show only weight, passed through UnitUtils.getWeightWithUnit and
            // NumberUtils.toStringDecimal before the system weight unit is appended.
            TransformUtil.isBulk(item.ifFixed) -> {
                // 散货
                "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            else -> {
                //不定量
                "${item.packageValue}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
        }
    }
}
