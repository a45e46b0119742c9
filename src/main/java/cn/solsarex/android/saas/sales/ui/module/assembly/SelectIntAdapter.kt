/*
 * Binds each selected goods entry to a row showing name, warehouse, an optional batch and board
 * line, a quantity line, cost price and cost amount. The quantity format depends on the entry's
 * ifFixed mode. The fixed-weight setting is read once when the adapter is built, while the board
 * setting and the weight unit are read on every bind.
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

class SelectIntAdapter @JvmOverloads constructor(
        data: MutableList<SplitSelectedGoods>? = null
)
    : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    /**
     * Read only once per adapter instance, so changing this setting has no effect until a new
     * adapter is created.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvBatchBoard = helper.getView<TextView>(R.id.tv_batch_board)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvCostAmount = helper.getView<TextView>(R.id.tv_cost_amount)

        helper.setText(R.id.tv_goods_name, item.name)
                .setText(R.id.tv_warehouse_child_name, item.warehouse_name)
                .setGone(R.id.tv_warehouse_child_name, false)


        val sb = StringBuilder()
        // Batch and board are joined with two spaces, and the board appears only when the board
        // setting is on. For example, batch "B1" with board "7" gives "B1  板号：7".
        if (!item.batch_number.isNullOrEmpty()) sb.append(item.batch_number)
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (sb.isNotEmpty()) sb.append("  ")
            sb.append("板号：${item.board_number}")
        }

        // Visibility is set in both branches because a recycled holder keeps whatever visibility
        // the previous row left on it.
        if (sb.isNotEmpty()) {
            tvBatchBoard.visibility = View.VISIBLE
            tvBatchBoard.text = sb
        }else {
            tvBatchBoard.visibility = View.GONE
        }

        // The branches are tried in order: fixed multi-unit shows the package value with
        // unit_name, bulk shows the weight only, fixed shows the package count plus the weight
        // only when fixed weight is on, and any other mode shows both package count and weight.
        tvQuantity.text = "数量：${when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            else -> {
                val isFixed = TransformUtil.isFixed(item.ifFixed)
                StringBuilder().apply {
                    if (isFixed) {
                        append("${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}")
                        if (isOpenFixedWeight) append("${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}")
                    } else {
                        append("${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}")
                        append("${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}")
                    }
                }.toString()
            }

        }}"
        // The price conversion gets true for both fixed and fixed multi-unit items; the result is
        // formatted to 4 decimals and passed through subZeroAndDot.
        tvCostPrice.text = "入库成本：${NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.cost_price), 4))}"
        tvCostAmount.text = "¥${NumberUtils.toStringDecimal(item.cost_amount)}"

    }
}
