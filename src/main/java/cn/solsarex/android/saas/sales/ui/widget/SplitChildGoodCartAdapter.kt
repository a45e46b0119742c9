/*
 * Binds each selected goods entry to a row showing name, an optional extra line, a quantity text,
 * a unit price and a total cost. The quantity and price format depend on which packing type
 * TransformUtil reports for ifFixed, checked in a fixed order so the first match wins, and price
 * precision depends on isAssemblyOrder.
 */
package cn.solsarex.android.saas.sales.ui.widget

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

class SplitChildGoodCartAdapter(data: MutableList<SplitSelectedGoods>) :
    BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_loss_good_cart, data) {

    /**
     * Read once when the adapter is built; a later change to the setting takes effect only in a
     * new adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    var isAssemblyOrder = false

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvExtra = helper.getView<TextView>(R.id.tv_extra_name)
        val tvNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvTotal = helper.getView<TextView>(R.id.tv_total_price)

        helper.setText(R.id.tv_name, item.name)

        // Agent goods show owner and container number, others the batch number; a board number is
        // added when the board setting is on. Owner "A", container "C1" and board "B2" give "A  C1
        // 板号：B2".
        val builder = StringBuilder()
        if (item.isAgent) {
            if (!item.owner_name.isNullOrEmpty()) builder.append(item.owner_name)
            if (!item.container_no.isNullOrEmpty()) {
                if (builder.isNotEmpty()) builder.append("  ")
                builder.append(item.container_no)
            }
        } else {
            if (!item.batch_number.isNullOrEmpty()) builder.append(item.batch_number)
        }
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (builder.isNotEmpty()) builder.append("  ")
            builder.append("板号：${item.board_number}")
        }
        // An empty extra line hides the view instead of leaving a blank gap.
        if (builder.isNotEmpty()) {
            tvExtra.visibility = View.VISIBLE
            tvExtra.text = builder
        } else {
            tvExtra.visibility = View.GONE
        }
        val numberText: String
        val priceText: String?

        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            numberText = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            priceText = item.cost_price
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            // Weight is appended only when fixed-weight display is on.
            numberText = NumberUtils.toStringDecimal(item.packageValue) +
                    item.package_unit_name +
                    if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                    else ""
            priceText = item.cost_price
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            // Bulk goods show weight alone and a price passed through getPriceWithUnit, unlike the
            // two fixed cases above, which show cost_price unchanged.
            numberText =
                "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            priceText = UnitUtils.getPriceWithUnit(false, item.cost_price)
        } else {
            numberText = NumberUtils.toStringDecimal(item.packageValue) +
                    item.package_unit_name +
                    "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            priceText = UnitUtils.getPriceWithUnit(false, item.cost_price)
        }

        tvNumber.text = numberText
        // Assembly orders keep up to four decimals passed through subZeroAndDot; other orders use
        // toStringDecimal.
        if (isAssemblyOrder) {
            tvPrice.text = NumberUtils.subZeroAndDot(NumberUtils.toString(priceText, 4))
        } else {
            tvPrice.text = NumberUtils.toStringDecimal(priceText)
        }
        // The total comes from the item's own getTotalCostAmount, not from the shown quantity and
        // price.
        val totalPrice = NumberUtils.toStringDecimal(item.getTotalCostAmount())
        tvTotal.text = String.format("¥%s", totalPrice)
    }
}
