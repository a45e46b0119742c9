/*
 * Binds each goods row of the split-batch stock-out list into the same item layout that the
 * stock-in adapter uses. It hides the warehouse name, merges batch and board numbers into one
 * line, labels the cost as outbound and has no suggested-price row. Quantity and cost follow the
 * same ifFixed branches as the stock-in adapter. The fixed-weight setting is read once at
 * construction, while the board setting is read on every bind.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil.isBulk
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixed
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description: 拆批出库商品Adapter
 */
open class SplitSelectOutAdapter(data: MutableList<SplitSelectedGoods>?) :
    BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    /**
     * This is captured when the adapter is created, so later changes to the setting are not seen
     * by this adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvBatch: TextView = helper.getView(R.id.tv_batch)
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tvCostPrice: TextView = helper.getView(R.id.tv_cost_price)
        val tvTotalAmount: TextView = helper.getView(R.id.tv_total_amount)

        helper.setText(R.id.tv_goods_name, item.name)
            .setGone(R.id.tv_warehouse_child_name, true)
        // This collects the batch and board numbers so both share tvBatch. The two-space separator
        // is added only when a batch number came first.
        val information = StringBuilder()
        //设置批次号
        if (!item.batch_number.isNullOrEmpty()) {
            information.append(item.batch_number)
        }
        //设置板号
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (information.isNotEmpty()) {
                information.append("  ")
            }
            information.append("板号：" + item.board_number)
        }
        // When neither part is present the line is hidden, so a recycled row does not show a
        // previous row's batch text.
        if (information.isNotEmpty()) {
            tvBatch.visibility = View.VISIBLE
            tvBatch.text = information
        } else {
            tvBatch.visibility = View.GONE
        }
        //设置数量
        val tempCount = if (isFixedMultiUnit(item.ifFixed)) {
            NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
        } else if (isBulk(item.ifFixed)) {
            //散装才展示 散装
            NumberUtils.toStringDecimal(
                UnitUtils.getWeightWithUnit(item.weight)
            ) + SystemSettingsUtils.getWeightUnit()
        } else if (isFixed(item.ifFixed)) {
            //箱 + 重量
            item.packageValue.let { NumberUtils.toStringDecimal(it) } + StringBuilder().append(
                item.package_unit_name
            ).append(
                if (isOpenFixedWeight) {
                    NumberUtils.toStringDecimal(
                        UnitUtils.getWeightWithUnit(
                            item.weight
                        )
                    ) + SystemSettingsUtils.getWeightUnit()
                } else {
                    ""
                }
            ).toString()
        } else {
            NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(
                UnitUtils.getWeightWithUnit(item.weight)
            ) + SystemSettingsUtils.getWeightUnit()
        }
        tvCount.text = "数量：$tempCount"

        //成本价
        val tempCostPrice = NumberUtils.subZeroAndDot(
            NumberUtils.toString(
                UnitUtils.getPriceWithUnit(
                    isFixed(item.ifFixed) || isFixedMultiUnit(item.ifFixed),
                    item.cost_price
                ), 6
            )
        )
        tvCostPrice.text = "出库成本：$tempCostPrice"
        //金额
        tvTotalAmount.text = "¥" + NumberUtils.subZeroAndDot(
            NumberUtils.toString(
                item.getTotalCostAmount(),
                6
            )
        )
    }
}
