/*
 * Renders the goods lines of an adjustment as rows with a name, a value line, a batch/board line
 * and a quantity line whose format depends on the goods' unit kind. isOut switches between market
 * value and, for items with is_agent_and_self "1", unit price plus subtotal. isCanEdit hides the
 * more icon. Both flags are read inside convert, so set them before binding or refresh the list
 * afterwards.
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
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 调整商品适配器
 */
class AdjustGoodAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_adjust_good, data), LoadMoreModule {

    /**
     * Read once when the adapter is built, so a later change to the setting shows only in a new
     * adapter; the board setting is instead checked on every bind.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    var isOut = true
    var isCanEdit = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvWorth = helper.getView<TextView>(R.id.tv_worth)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        helper.setText(R.id.tv_goods_name, item.name)
                .setGone(R.id.iv_more, !isCanEdit)
        // Each branch sets the visibility of both tvWorth and tvAmount, because recycled rows
        // would otherwise keep the previous item's state.
        if (isOut) {
            tvWorth.visibility = View.VISIBLE
            tvWorth.text = "当天市值：".plus(NumberUtils.toStringDecimal(item.market_value)).plus("元")
            tvAmount.visibility = View.GONE
        } else if (item.is_agent_and_self == "1") {
            tvWorth.visibility = View.VISIBLE
            tvAmount.visibility = View.VISIBLE
            // The price helper gets true for fixed or fixed-multi-unit goods, plus the cost price
            // as a string, and the result is shown with a yuan suffix.
            tvWorth.text = "单价：".plus(
                NumberUtils.toStringDecimal(
                    UnitUtils.getPriceWithUnit(
                        TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed),
                        NumberUtils.toString(item.cost_price)
                    )
                )
            ).plus("元")
            tvAmount.text = "小计：".plus(NumberUtils.toStringDecimal(item.total_amount)).plus("元")
        } else {
            tvWorth.visibility = View.GONE
            tvAmount.visibility = View.GONE
        }
        //批次号
        val s = StringBuilder()
        // Agent goods show owner name and container number, other goods the batch number. Two
        // spaces go in only when the builder already holds text, so an empty owner with container
        // C1 gives just "C1".
        if (item.isAgent) {
            if (!item.owner_name.isNullOrEmpty()) {
                s.append(item.owner_name)
            }
            if (s.isNotEmpty()) {
                s.append("  ")
            }
            if (!item.container_no.isNullOrEmpty()) {
                s.append(item.container_no)
            }
        } else {
            if (!item.batch_number.isNullOrEmpty()) {
                s.append(item.batch_number)
            }
        }
        //板号
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (s.isNotEmpty()) {
                s.append("  ")
            }
            s.append("板号：")
            s.append(item.board_number)
        }
        if (s.isNotEmpty()) {
            tvBatch.visibility = View.VISIBLE
            tvBatch.text = s
        } else {
            tvBatch.visibility = View.GONE
        }

        tvNumber.text = "数量：".plus(
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                // Fixed multi-unit quantities use the item's unit_name when isOut and the piece
                // label otherwise.
                NumberUtils.toStringDecimal(item.packageValue)
                    .plus(if (isOut) item.unit_name else "件")
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                // Bulk goods show only the weight, converted by UnitUtils and given the configured
                // weight unit.
                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight)))
                    .plus(SystemSettingsUtils.getWeightUnit())
            } else if (TransformUtil.isFixed(item.ifFixed)) {
                //定重
                NumberUtils.toStringDecimal(item.packageValue)
                    .plus(item.package_unit_name)
                    .plus(
                        if (isOpenFixedWeight)
                            NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight)))
                                .plus(SystemSettingsUtils.getWeightUnit())
                        else ""
                    )
            } else {
                // Every other kind always shows package count, package unit and converted weight
                // together.
                NumberUtils.toStringDecimal(item.packageValue)
                    .plus(item.package_unit_name)
                    .plus(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight))))
                    .plus(SystemSettingsUtils.getWeightUnit())
            }
        )
    }
}
