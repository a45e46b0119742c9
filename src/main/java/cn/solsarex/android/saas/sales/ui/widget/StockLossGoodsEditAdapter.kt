/*
 * Binds each goods line of a loss order, building an info line, a quantity text and the two price
 * columns. The quantity text depends on the product kind reported by TransformUtil and on system
 * settings. When showCostPrice is off, both price columns show "-".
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

/**
 * Goods lines of a stock loss order being added or edited: name, batch (or owner and container),
 * the count or weight lost, and the cost price and subtotal when showCostPrice is on.
 */
class StockLossGoodsEditAdapter(data: MutableList<GoodsItem>) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_loss_good_cart, data) {

    /**
     * Read on every bind, so a change shows only after the rows are bound again.
     */
    var showCostPrice = true

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        holder.setText(R.id.tv_goods_name, item.name)
        // Consignment goods show owner and container, other goods category and batch, and the
        // board number joins only when boards are on in the settings; empty parts are dropped
        // before joining with two spaces, so a non-consignment line with batch "B01" and no
        // category shows just "B01".
        val info = listOf(if (item.isAgent) item.owner_name else item.cat_name,
                if (item.isAgent) item.container_no else item.batch_number,
                if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) "板号：${item.board_number}" else null)
                .filter { !it.isNullOrEmpty() }.joinToString("  ")
        // With nothing to show, the info line collapses.
        holder.getView<TextView>(R.id.tv_info).visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
        holder.setText(R.id.tv_info, info)

        val weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
        // Fixed multi-unit goods use unit_name with "件" as fallback; other goods use
        // package_unit_name, or nothing if it is null.
        val count = NumberUtils.toStringDecimal(item.packageValue) +
                (if (TransformUtil.isFixedMultiUnit(item.ifFixed)) item.unit_name ?: "件" else item.package_unit_name ?: "")
        holder.setText(R.id.tv_goods_number, when {
            // Bulk goods show only the weight. Fixed goods show the count, followed by the weight
            // only when fixed weight is on and the weight is above 0. Any other kind shows the
            // count directly followed by the weight.
            TransformUtil.isBulk(item.ifFixed) -> weight
            TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed) ->
                count + if (SystemSettingsUtils.isOpenFixedWeight() && NumberUtils.toDouble(item.weight) > 0) weight else ""
            else -> count + weight
        })
        holder.setText(R.id.tv_goods_price, if (showCostPrice) NumberUtils.toStringDecimal(item.cost_price) else "-")
        holder.setText(R.id.tv_sub_total, if (showCostPrice) String.format("¥%s", NumberUtils.toStringDecimal(item.totalCostAmount)) else "-")
    }
}
