/*
 * Binds each goods item in a replenishment cart to a row that shows its name and a quantity
 * string, and passes taps on the row's content view to the adapter's item click listener. The
 * quantity format is chosen by testing item.ifFixed against the TransformUtil checks in a fixed
 * order. The first check that matches decides the text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplenishGoodCartAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)

        helper.setText(R.id.tv_name, item.name)
        tvGoodsNumber.text = when {
            // This check runs before isFixed, so an ifFixed value that passes both still gets this
            // format: the package value followed by 件.
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}件"
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                // 定量
                "${item.packageValue}${item.package_unit_name}"
            }
            // Bulk items show only the converted weight plus the unit from system settings. The
            // fall-through case below joins package value, unit name, weight and weight unit with
            // no separator between them.
            TransformUtil.isBulk(item.ifFixed) -> {
                // 散货
                "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            else -> {
                //不定量
                "${item.packageValue}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
        }

        // The listener is set again on every bind, which replaces the one left on a recycled row.
        // The position is read when the click happens, not when the row is bound, and nothing runs
        // if no item click listener is set.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, helper.layoutPosition)
        }
    }

}
