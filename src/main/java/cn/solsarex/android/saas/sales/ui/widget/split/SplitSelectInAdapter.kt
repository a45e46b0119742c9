/*
 * Binds each goods row of the split-batch stock-in list into the shared item layout. Each row
 * shows the name, the warehouse, the batch, a quantity text whose form depends on the item's
 * ifFixed kind, the inbound cost and the total amount. The fixed-weight setting is read once when
 * the adapter is built. The suggested-price row follows isShowSuggestPrice on every bind. Each
 * visibility is set in both branches because row views are recycled and would otherwise keep an
 * earlier row's state.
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
 * @Description: 拆批入库商品Adapter
 */
open class SplitSelectInAdapter(data: MutableList<SplitSelectedGoods>?) :
    BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    /**
     * This is read once at construction, so a later change to the fixed-weight setting only shows
     * in an adapter created afterwards.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    var mType: Int = 1

    /**
     * This is checked on every convert call, so a change affects rows bound after it. Rows already
     * on screen keep their state until they are rebound.
     */
    var isShowSuggestPrice = false

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvBatch: TextView = helper.getView(R.id.tv_batch)
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tvCostPrice: TextView = helper.getView(R.id.tv_cost_price)
        val tvSuggestPrice: TextView = helper.getView(R.id.tv_suggest_price)
        val tvTotalAmount: TextView = helper.getView(R.id.tv_total_amount)

        helper.setText(R.id.tv_goods_name, item.name)
        // The warehouse name is made visible here, while the stock-out adapter hides the same view
        // in the same layout.
        helper.setText(R.id.tv_warehouse_child_name, item.warehouse_name)
            .setGone(R.id.tv_warehouse_child_name, false)
        //设置批次号
        if (item.batch_number.isNullOrEmpty()) {
            tvBatch.visibility = View.GONE
        } else {
            tvBatch.visibility = View.VISIBLE
            tvBatch.text = item.batch_number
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
        tvCostPrice.text = "入库成本：$tempCostPrice"
        //建议售价
        if (isShowSuggestPrice) {
            tvSuggestPrice.visibility = View.VISIBLE
            tvSuggestPrice.text = "销售指导价：¥${
                NumberUtils.toStringDecimal(
                    UnitUtils.getPriceWithUnit(
                        isFixed(item.ifFixed) || isFixedMultiUnit(
                            item.ifFixed
                        ), item.suggest_price
                    )
                )
            }"
        } else {
            tvSuggestPrice.visibility = View.GONE
        }
        //金额
        tvTotalAmount.text = "¥" + NumberUtils.subZeroAndDot(
            NumberUtils.toString(
                item.getTotalCostAmount(),
                6
            )
        )
    }
}
