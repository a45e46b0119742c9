/*
 * Shows each stock option as a list row with its name, its package count (with weight for items
 * that are not fixed), and a tag taken from the container or batch number. Rows are tinted with
 * the primary colour when they match an entry in checkStates. convert asks isItemCheck for every
 * row it binds. setCheckState swaps in a new selection list and redraws every row, so the caller
 * owns that list and must pass a new one for changes to show.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductStockSgl
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogGoodsSearchSglAdapter(private val list: MutableList<ProductStockSgl> , private var checkStates: ArrayList<Stock> ) : BaseQuickAdapter<ProductStockSgl, BaseViewHolder>( R.layout.item_list_stock_sgl, list) {
    override fun convert(holder: BaseViewHolder, item: ProductStockSgl) {
        val tvName = holder.getView<TextView>( R.id.tv_goods_name)
        val tvStock = holder.getView<TextView>(R.id.tv_stock)
        val tvTag = holder.getView<TextView>( R.id.tv_name)

        val spec = String.format("%s", item.name)
        tvName.text = spec

        // Only when is_fixed is exactly "1" is the package count shown by itself. Any other value,
        // including null, appends the weight and the configured weight unit after "件/".
        if (item.is_fixed.equals("1")) {
            val name = String.format("%s件", NumberUtil.numberDeal2(item.packageValue))
            tvStock.text = name
        } else {
            val name = String.format("%s件/%s%s", NumberUtil.numberDeal2(item.packageValue), UnitUtils.getWeightWithUnit(item.weight), SystemSettingsUtils.getWeightUnit())
            tvStock.text = name
        }

        // Rows marked "非批次" show the bare container number. Other rows are split by agent_sell_id:
        // a value above zero gets the "代卖：" prefix with the container number, otherwise the "自营："
        // prefix with the batch number.
        if (item.batch_number == "非批次") {
            tvTag.text = item.container_no
        } else {
            if (NumberUtils.toInt(item.agent_sell_id) > 0) {
                val container_no = String.format("代卖：%s", item.container_no)
                tvTag.text = container_no
            } else {
                val batch_number = String.format("自营：%s", item.batch_number)
                tvTag.text = batch_number
            }
        }
        // The name and tag share one colour, and the stock text keeps its layout colour.
        val textColor = if (isItemCheck(item)) context.resources.getColor(R.color.colorPrimary) else Color.parseColor("#303030")
        tvName.setTextColor(textColor)
        tvTag.setTextColor(textColor)
    }

    /**
     * Checks every selected Stock for the same product_id. For agent rows (agent_sell_id above
     * zero) container_no must match, with "全部" compared as the empty string. For other rows
     * batch_number must match, with "非批次" compared as empty. An empty selection gives false, and
     * the first match is final because result is never reset.
     */
    fun isItemCheck(sgl: ProductStockSgl): Boolean {
        var result = false
        for (s in checkStates) {
            if (s.product_id == sgl.product_id) {
                if (NumberUtils.toInt(sgl.agent_sell_id) > 0) {
                    val containerNo = if (sgl.container_no == "全部") "" else sgl.container_no
                    if (s.container_no == containerNo) {
                        result = true
                    }
                } else {
                    val batchNumber = if (sgl.batch_number == "非批次") "" else sgl.batch_number
                    if (s.batch_number == batchNumber) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    /**
     * Keeps the given list by reference instead of copying it.
     */
    fun setCheckState(checkStates: ArrayList<Stock>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }
}
