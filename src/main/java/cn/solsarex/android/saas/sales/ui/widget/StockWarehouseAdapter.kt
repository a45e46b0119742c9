/*
 * Renders a stock list grouped by warehouse. Each outer row shows a warehouse's name, package
 * count and weight, and nests a vertical list of that warehouse's sell orders drawn by the inner
 * StockSellAdapter. The outer convert builds a new layout manager and inner adapter on every bind,
 * so the nested list always matches the row's current sell_list. Both adapters format weight the
 * same way, appending the unit label from SystemSettingsUtils.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockWarehouse
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StockWarehouseAdapter(list: MutableList<StockWarehouse>):BaseQuickAdapter<StockWarehouse,BaseViewHolder>(R.layout.item_list_stock_warehouse, list) {
    override fun convert(helper: BaseViewHolder, item: StockWarehouse) {
        helper.run {
            val tvWarehouse = getView<TextView>(R.id.tv_warehouse)
            val tvPackage = getView<TextView>(R.id.tv_package)
            val tvWeight = getView<TextView>(R.id.tv_weight)
            val rvSell = getView<RecyclerView>(R.id.rv_sell)

            tvWarehouse.text = "仓库名称：%s".format(item.warehouse_name)
            // The package count is formatted with a scale of 0 and labelled as a number of pieces.
            tvPackage.text = "件数：%s件".format(NumberUtils.toString(item.packageValue,0))
            tvWeight.text = "重量：%s%s".format(UnitUtils.getWeightWithUnit(item.weight), SystemSettingsUtils.getWeightUnit())

            // Recycled rows can arrive with the nested list still visible from an earlier
            // warehouse, so both branches set visibility. An empty sell_list hides the list
            // instead of leaving an empty area.
            if (item.sell_list.isNotEmpty()){
                rvSell.visibility = View.VISIBLE
                rvSell.layoutManager = LinearLayoutManager(context)
                val sellAdapter = StockSellAdapter(item.sell_list)
                rvSell.adapter = sellAdapter
            }else{
                rvSell.visibility = View.GONE
            }
        }
    }

    /**
     * Binds one sell order inside a warehouse row: its order number, package count and weight,
     * formatted the same way as the outer row.
     */
    class StockSellAdapter(list: MutableList<StockWarehouse.Sell>):BaseQuickAdapter<StockWarehouse.Sell,BaseViewHolder>(R.layout.item_list_stock_sell, list) {
        override fun convert(helper: BaseViewHolder, item: StockWarehouse.Sell) {
            helper.run {
                val tvNo = getView<TextView>(R.id.tv_no)
                val tvPackage = getView<TextView>(R.id.tv_package)
                val tvWeight = getView<TextView>(R.id.tv_weight)

                tvNo.text = "单号：%s".format(item.agent_sell_order_no)
                tvPackage.text = "件数：%s件".format(NumberUtils.toString(item.packageValue,0))
                tvWeight.text = "重量：%s%s".format(UnitUtils.getWeightWithUnit(item.weight), SystemSettingsUtils.getWeightUnit())
            }
        }

    }
}
