/*
 * Binds GoodsItem rows that show an info line, a quantity with units, the day's market value and
 * cost figures. The fixed-weight setting is read once when the adapter is built, so later changes
 * to it apply only to a new adapter. Cost price and subtotal are masked with - when
 * isShowCostPriceAuth is false. Changing that flag does not rebind rows, so the list must be
 * refreshed for it to take effect.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class OrderGoodsGiveAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_order_goods_give, data) {

    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    var isShowCostPriceAuth = true

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvCategory = holder.getView<TextView>(R.id.tv_category)
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        val tvWorth = holder.getView<TextView>(R.id.tv_worth)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvSubtotal = holder.getView<TextView>(R.id.tv_subtotal)
        tvName.text = item.name?.trim()

        // Parts are joined with two spaces, and a separator is added only when the buffer already
        // holds text, so the line never starts with spaces. If nothing is added at all, the whole
        // line is hidden.
        val buffer = StringBuilder()
        if (item.isAgent) {
            if (!item.owner_name.isNullOrEmpty()) {
                buffer.append("货主：")
                buffer.append(item.owner_name)
            }
            if (buffer.isNotEmpty()) buffer.append("  ")
            if (!item.container_no.isNullOrEmpty()) {
                buffer.append("代卖批次：")
                buffer.append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) {
                buffer.append("分类：")
                buffer.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (buffer.isNotEmpty()) buffer.append("  ")
                buffer.append("自营批次：")
                buffer.append(item.batch_number)
            }
        }
        // The board number is added for agent and non-agent items alike, but only when the board
        // setting is on.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (buffer.isNotEmpty()) buffer.append("  ")
            buffer.append("板号：" + item.board_number)
        }

        if (buffer.isNotEmpty()) {
            tvCategory.visibility = View.VISIBLE
            tvCategory.text = buffer
        } else {
            tvCategory.visibility = View.GONE
        }

        // item.ifFixed picks the kind: 1 is fixed, 2 is bulk, 3 is piece count and any other value
        // is average weight. Fixed rows use weightWithUnit, and only when the fixed-weight setting
        // is on, whereas bulk and average rows use netWeightWithUnit. Only the bulk and average
        // prices go through UnitUtils.getPriceWithUnit.
        val count : String
        val price : String?
        when (item.ifFixed) {
            "1" -> {  // 定额
                count = (NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + (if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit() else ""))
                price = item.cost_price
            }
            "2" -> {  // 散货
                count = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(item.cost_price)
            }
            "3" -> {  // 计件
                // An item without unit_name falls back to 件, so the count is followed by 件 instead
                // of an empty unit.
                count = NumberUtils.toStringDecimal(item.packageValue) + (if (item.unit_name.isNullOrEmpty()) "件" else item.unit_name)
                price = item.cost_price
            }
            else -> {  // 均重
                count = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(item.cost_price)
            }
        }
        tvCount.text = String.format("数量：%s", count)
        tvWorth.text = String.format("当天市值：¥%s", NumberUtils.toStringDecimal(item.market_value))
        if (isShowCostPriceAuth) {
            tvPrice.text = String.format("成本单价：¥%s", NumberUtils.toStringDecimal(price))
            tvSubtotal.text = String.format("小计：¥%s", NumberUtils.toStringDecimal(item.totalCostAmount))
        } else {
            tvPrice.text = "成本单价：-"
            tvSubtotal.text = "小计：-"
        }
    }

}
