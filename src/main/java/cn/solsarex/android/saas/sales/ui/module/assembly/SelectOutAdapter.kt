/*
 * Binds each already-selected outbound goods entry to a row of item_split_select_out. Each row
 * shows the name, the warehouse, a combined batch and board line, a quantity string, and the
 * outbound cost price and amount. The item's ifFixed category decides both the quantity text and
 * the flag passed when converting the cost price. Global settings decide whether the board number
 * and the fixed-package weight appear.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  @Description 已选出库商品
 */
class SelectOutAdapter(data: MutableList<SplitSelectedGoods>? = null) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    /**
     * Read once when the adapter is created, so every row this adapter binds uses the same
     * setting.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val mTvBatchNum = helper.getView<TextView>(R.id.tv_batch_no)
        val mTvNum = helper.getView<TextView>(R.id.tv_num)
        val mTvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val mTvCostAmount = helper.getView<TextView>(R.id.tv_cost_amount)
        // Passing false to setGone keeps the warehouse label visible on every row.
        helper.setText(R.id.tv_goods_name, item.name)
                .setText(R.id.tv_warehouse_child_name,item.warehouse_name).setGone(R.id.tv_warehouse_child_name,false)

        var sb = StringBuilder()
        //批号
        if (!item.batch_number.isNullOrEmpty()) {
            sb.append(item.batch_number)
        }
        //板号
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            // Two spaces go between batch and board only when a batch number was already appended,
            // so a board number on its own has no leading gap.
            if (sb.isNotEmpty()) {
                sb.append("  ")
            }
            sb.append("板号：${item.board_number}")
        }
        // The batch line is hidden when there is neither a batch number nor a board number with
        // board numbers enabled.
        if (sb.isNotEmpty()) {
            mTvBatchNum.visibility = View.VISIBLE
            mTvBatchNum.text = sb
        } else {
            mTvBatchNum.visibility = View.GONE
        }

        // Branches on ifFixed. Multi-unit fixed goods show packageValue with unit_name, and bulk
        // goods show weight only. Fixed goods show the package count, plus weight only when fixed
        // weight is on. Any other category shows the package count followed by the weight.
        mTvNum.text = "数量：" +
                if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                    //多单位定装
                    NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
                } else if (TransformUtil.isBulk(item.ifFixed)) {
                    //散货
                    NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                } else if (TransformUtil.isFixed(item.ifFixed)) {
                    //定装
                    StringBuilder().append(NumberUtils.toStringDecimal(item.packageValue))
                            .append(item.package_unit_name)
                            .append(if (isOpenFixedWeight) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit() else "")
                } else {
                    StringBuilder().append(NumberUtils.toStringDecimal(item.packageValue))
                            .append(item.package_unit_name)
                            .append(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)))
                            .append(SystemSettingsUtils.getWeightUnit())
                }.toString()

        // The builder is replaced rather than cleared, so the batch text already handed to
        // mTvBatchNum is left unchanged.
        sb = StringBuilder()
        sb.append("出库成本：")
        //计算单价
        val costPrice = UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.cost_price)
        // The price is rounded to four decimals, then trailing zeros and a bare decimal point are
        // stripped.
        sb.append(NumberUtils.subZeroAndDot(NumberUtils.toString(costPrice, 4)))
        mTvCostPrice.text = sb

        //计算总金额
        mTvCostAmount.text = "¥" + NumberUtils.toStringDecimal(item.cost_amount)
    }
}
