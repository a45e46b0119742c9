/*
 * Binds each GoodsItem to one row of a stock-check edit list, showing name, a one-line info
 * string, the current stock and either the counted result or a pending placeholder. convert fills
 * the views in a fixed order: product attribute badge, name, info line, then the stock lines. The
 * info line joins owner and container for agent goods, or category and batch for other goods, and
 * adds the board number when the board setting is on. Whether counted values exist decides if the
 * balance and profit lines are filled, and GoodUtil turns the raw values into display text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The list may be null. Each row is inflated from item_list_stock_check_goods_edit.
 */
class StockCheckGoodsEditAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_stock_check_goods_edit, data) {

    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val view = helper.getView<RoundTextView>(R.id.good_entity_fix)
        val agentTag = helper.getView<ImageView>(R.id.iv_agent_sing)
        val tvName = helper.getView<TextView>(R.id.goods_view_keyword)
        val tvGoodsInfo = helper.getView<TextView>(R.id.goods_view_good_info)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = helper.getView<TextView>(R.id.tv_check_balance)
        val tvProfitAmount = helper.getView<TextView>(R.id.tv_profit_amount)

        //设置商品属性
        GoodUtil.setGoodFix(context, item.ifFixed, view)

        tvName.text = item.name?.trim()

        // Parts are joined with two spaces, and a separator is added only when something is
        // already present, so no separator ever leads. For example, an agent item with owner "A"
        // and container "C1" gives "A  C1", and with only the container it gives "C1".
        val goodsInfo = StringBuilder()

        if (item.isAgent) {
            agentTag.visibility = View.VISIBLE
            if (!item.owner_name.isNullOrEmpty()) {
                goodsInfo.append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (goodsInfo.isNotEmpty()) {
                    goodsInfo.append("  ")
                }
                goodsInfo.append(item.container_no)
            }
        } else {
            agentTag.visibility = View.GONE

            if (!item.cat_name.isNullOrEmpty()) {
                goodsInfo.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (goodsInfo.isNotEmpty()) {
                    goodsInfo.append("  ")
                }
                goodsInfo.append(item.batch_number)
            }
        }
        // The board part is added for agent and non-agent goods alike. The setting is read on
        // every bind, not cached, so a change shows on the next rebind.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (goodsInfo.isNotEmpty()) {
                goodsInfo.append("  ")
            }
            goodsInfo.append("板号：").append(item.board_number)
        }

        // Visibility is set in both branches because rows are recycled; otherwise an empty item
        // could show a previous item's info line.
        if (goodsInfo.isNotEmpty()) {
            tvGoodsInfo.visibility = View.VISIBLE
            tvGoodsInfo.text = goodsInfo
        } else {
            tvGoodsInfo.visibility = View.GONE
        }

        // hasCheckValue checks by ifFixed: "1" needs packageValue, "2" needs weight, "3" needs any
        // unit_list entry with a non-empty check_number, and any other value needs both
        // packageValue and weight. For example, ifFixed "0" with packageValue "5" and an empty
        // weight gives false, so the pending text is shown.
        val hasCheckValue = hasCheckValue(item)

        // Current stock comes from maxPackageValue and maxWeight. The same two values are also the
        // base for the balance and amount below.
        tvBeforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.ifFixed, item.maxPackageValue.toString(), item.maxWeight.toString(), item.unit_list, item.package_unit_name))
        if (hasCheckValue) {
            tvCheckStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.ifFixed, item.packageValue, item.weight, item.unit_list, item.package_unit_name))
            tvCheckBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.ifFixed, item.maxPackageValue.toString(), item.packageValue, item.maxWeight.toString(), item.weight, item.unit_list, item.package_unit_name))
            SpanUtil.setTextColorSpanAfter(tvCheckBalance, context.resources.getColor(R.color.color_24), ": ")


            // The profit/loss amount uses the same stock differences as the balance line plus
            // item.price, and is formatted by NumberUtils.toStringDecimal.
            tvProfitAmount.text = String.format("盈亏金额: ¥%s", NumberUtils.toStringDecimal(
                    GoodUtil.getCheckBalanceStockAmount(item.ifFixed, item.maxPackageValue.toString(), item.packageValue, item.maxWeight.toString(), item.weight, item.price, item.unit_list)))
            SpanUtil.setTextColorSpanAfter(tvProfitAmount, context.resources.getColor(R.color.color_24), ": ")

        } else {
            // Balance and profit are cleared here so a recycled row does not keep another item's
            // figures. Only the check-stock line gets the colour span in this branch.
            tvCheckStock.text = "盘点库存: 待盘点"
            tvCheckBalance.text = ""
            tvProfitAmount.text = ""

            SpanUtil.setTextColorSpanAfter(tvCheckStock, context.resources.getColor(R.color.color_24), ": ")
        }
    }

    /**
     * 是否存在盘点值
     */
    private fun hasCheckValue(item: GoodsItem): Boolean = when (item.ifFixed) {
        "1" -> !item.packageValue.isNullOrEmpty()
        "2" -> !item.weight.isNullOrEmpty()
        "3" -> item.unit_list.any { !it.check_number.isNullOrEmpty() }
        else -> !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
    }

}
