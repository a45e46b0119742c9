/*
 * Binds one row per warehouse for a product's opening stock, showing the name, stock weight,
 * package count and cost price. The caller sets isFixed and packageUnitName on the adapter before
 * binding. convert reads both for every row, so a change to them shows only after the rows are
 * rebound. The pricing type decides which stock lines are visible and which unit the count and the
 * cost use.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductStockInitAdapter(warehouseList: MutableList<Warehouse>)
    : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_product_stock_init, warehouseList) {

    /**
     * 商品的定价类型
     */
    var isFixed: String? = null

    /**
     * 商品的包装单位
     */
    var packageUnitName: String? = null

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        val tvPackageStock = helper.getView<TextView>(R.id.tv_package_stock)
        val tvWeightStock = helper.getView<TextView>(R.id.tv_weight_stock)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        helper.setText(R.id.tv_warehouse_name, item.name)
            .setText(R.id.tv_weight_stock, "库存重量: " + NumberUtils.toStringDecimal(item.weight) + SystemSettingsUtils.getWeightUnit())
        val unitNamePrice: String
        val unitName: String?
        val isFixedMultiUnit = TransformUtil.isFixedMultiUnit(isFixed)
        // The checks run in order and the first match wins. A type that matches none of the three
        // shows both lines, with the count in packageUnitName and the cost per weight unit.
        if (isFixedMultiUnit) {
            tvPackageStock.visibility = View.VISIBLE
            tvWeightStock.visibility = View.GONE
            unitName = "件"
            unitNamePrice = " 元/" + unitName
        } else if (TransformUtil.isBulk(isFixed)) {
            tvPackageStock.visibility = View.GONE
            tvWeightStock.visibility = View.VISIBLE
            unitNamePrice = " 元/" + SystemSettingsUtils.getWeightUnit()
            unitName = "件"
        } else if (TransformUtil.isFixed(isFixed)) {
            tvPackageStock.visibility = View.VISIBLE
            tvWeightStock.visibility = View.GONE
            unitName = packageUnitName
            unitNamePrice = " 元/" + unitName
        } else {
            tvPackageStock.visibility = View.VISIBLE
            tvWeightStock.visibility = View.VISIBLE
            unitNamePrice = " 元/" + SystemSettingsUtils.getWeightUnit()
            unitName = packageUnitName
        }
        // In the multi-unit and bulk cases the count always uses the piece unit, whatever
        // packageUnitName holds.
        tvPackageStock.text = "库存数量: " + NumberUtils.toStringDecimal(item.packageValue)+" "+unitName
        tvCostPrice.text = String.format("库存成本: ¥%s%s", NumberUtils.toStringDecimal(item.cost_price), unitNamePrice)
    }
}
