/*
 * Binds each counted goods line of a stock count to a row, without load-more paging. convert
 * writes the name and a detail line built from owner and container, or from category and batch,
 * plus an optional board number. It then writes four figures: stock before counting, counted
 * stock, the difference and the profit or loss amount. GoodUtil formats the three stock texts from
 * the item's fixed code, package and weight values, unit list and package unit name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheckGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 盘点商品 adapter
 */
class StockCheckGoodsAdapter(data: MutableList<StockCheckGoods>?) : BaseQuickAdapter<StockCheckGoods, BaseViewHolder>(R.layout.item_list_stock_check_goods, data) {

    override fun convert(helper: BaseViewHolder, item: StockCheckGoods) {
        val tv_defined_name = helper.getView<RoundTextView>(R.id.tv_defined_name)
        val iv_state = helper.getView<ImageView>(R.id.iv_state)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_goods_detail = helper.getView<TextView>(R.id.tv_goods_detail)
        val tv_before_stock = helper.getView<TextView>(R.id.tv_before_stock)
        val tv_check_stock = helper.getView<TextView>(R.id.tv_check_stock)
        val tv_check_balance = helper.getView<TextView>(R.id.tv_check_balance)
        val tv_profit_amount = helper.getView<TextView>(R.id.tv_profit_amount)

        //商品是否为定重商品
        GoodUtil.setGoodFix(context, item.ifFixed, tv_defined_name);
        // The name is trimmed; a null name stays null and leaves the text empty.
        tv_name.text = item.name?.trim()

        // Two spaces are added only between non-empty parts, so missing fields leave no stray gap;
        // category A with no batch and board 7 gives A, two spaces, then the board label and 7.
        val detail = StringBuilder()
        // Agent lines show the state icon and use the owner name and container number; other lines
        // hide the icon and use the category and batch number.
        if (item.isAgent()) {
            //代客销售
            iv_state.setVisibility(View.VISIBLE);
            if (!item.owner_name.isNullOrEmpty()) {
                detail.append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (detail.isNotEmpty()) {
                    detail.append("  ")
                }
                detail.append(item.container_no)
            }
        } else {
            iv_state.setVisibility(View.GONE);
            if (!item.cat_name.isNullOrEmpty()) {
                detail.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (detail.isNotEmpty()) {
                    detail.append("  ")
                }
                detail.append(item.batch_number)
            }
        }

        // The board part is appended for either kind of item, but only when the board setting is
        // on.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (detail.isNotEmpty()) {
                detail.append("  ")
            }
            detail.append("板号：" + item.board_number)
        }
        // The detail view is hidden when no part was collected.
        if (detail.isNotEmpty()) {
            tv_goods_detail.setVisibility(View.VISIBLE);
            tv_goods_detail.text = detail;
        } else {
            tv_goods_detail.setVisibility(View.GONE);
        }
        //当前库存
        tv_before_stock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.ifFixed, item.before_package, item.before_weight, item.unit_list, item.package_unit_name))
        //盘点库存
        tv_check_stock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.ifFixed, item.packageValue, item.weight, item.unit_list, item.package_unit_name))
        //盘点差额
        tv_check_balance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.ifFixed, item.before_package, item.packageValue, item.before_weight, item.weight, item.unit_list, item.package_unit_name))
        //盈亏
        tv_profit_amount.text = String.format("盈亏金额: ¥%s", NumberUtils.toStringDecimal(item.change_amount))
        // The spans split at the ASCII colon and space used in the labels above, so those label
        // formats and these delimiters must stay in step.
        SpanUtil.setTextColorSpanAfter(tv_check_balance, context.resources.getColor(R.color.color_24), ": ")
        SpanUtil.setTextColorSpanAfter(tv_profit_amount, context.resources.getColor(R.color.color_24), ": ")
    }
}
