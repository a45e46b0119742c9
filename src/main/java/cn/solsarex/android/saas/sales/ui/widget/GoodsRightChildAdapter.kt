/*
 * Shows the quantity, weight, tare and price entered for each GoodsItem of a sales order. convert
 * chooses which fields are visible and the quantity unit from the item's ifFixed category. It then
 * formats the texts, with weight going through the overridable weightUnit and getWeightWithUnit. A
 * subclass can therefore display weight in another unit without changing the binding itself.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class GoodsRightChildAdapter(salesOrderItemList: List<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_goods_right_child, salesOrderItemList as MutableList<GoodsItem>) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvInputCount = helper.getView<TextView>(R.id.tv_input_count)
        val tvInputWeight = helper.getView<TextView>(R.id.tv_input_weight)
        val tvInputTare = helper.getView<TextView>(R.id.tv_input_tare)
        val tvInputPrice = helper.getView<TextView>(R.id.tv_input_price)
        // Tare shows only when the tare setting is on and the item is not multi-unit; because
        // `and` does not short-circuit, both checks always run.
        tvInputTare.visibility = if (SalesSettingsUtils.isOpenTare() and !TransformUtil.isFixedMultiUnit(item.ifFixed)) View.VISIBLE else View.GONE
        val unitName: String
        // Multi-unit and bulk rows count in the fixed unit 件, while fixed rows and rows of any
        // other category use the item's package unit name, or an empty string when that is null.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            unitName = "件"
            tvInputWeight.visibility = View.GONE
            tvInputCount.visibility = View.VISIBLE
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            unitName = "件"
            tvInputCount.visibility = View.GONE
            tvInputWeight.visibility = View.VISIBLE
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            unitName = item.package_unit_name ?: ""
            tvInputWeight.visibility = View.GONE
            tvInputCount.visibility = View.VISIBLE
        } else {
            unitName = item.package_unit_name ?: ""
            tvInputWeight.visibility = View.VISIBLE
            tvInputCount.visibility = View.VISIBLE
        }
        // Reads the overridable property once, so the weight line and the tare line share the same
        // unit text.
        val weightUnit = weightUnit
        // The quantity is formatted at scale 0 and followed by the unit name chosen above.
        tvInputCount.text = String.format("数量：%s%s", NumberUtils.toString(item.packageValue, 0), unitName)
        tvInputWeight.text = String.format("重量：%s" + weightUnit, NumberUtils.toString(getWeightWithUnit(item), Constant.DEFAULT_SCALE))
        // Tare reads item.tareWithUnit directly, so overriding getWeightWithUnit changes the
        // weight line but not this one.
        tvInputTare.text = String.format("去皮：%s" + weightUnit, NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
        // The price conversion is told whether the item is fixed or multi-unit; bulk items and
        // items of any other category pass false.
        tvInputPrice.text = String.format("价格：%s元", NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.price)))
    }
    //===================================可以继承改变重量单位=============================================
    /**
     * 获取重量单位
     */
    open val weightUnit: String
        get() = SystemSettingsUtils.getWeightUnit()

    /**
     * 获取正确的重量
     */
    open fun getWeightWithUnit(item: GoodsItem): String {
        // By default this returns the item's own unit-converted weight string; an override should
        // return the value that matches its weightUnit.
        return item.weightWithUnit
    }

    /**
     * 获取正确的价格
     */
    open fun getPriceWithUnit(item: GoodsItem): String {
        return item.priceWithUnit
    }
}
