/*
 * Renders cart rows for a goods adjustment with a name, a value line, a batch/board line and a
 * quantity line. isIn chooses the direction, and its default false means outbound, the reverse of
 * AdjustGoodAdapter's isOut default. Inbound rows with is_agent_and_self "1" show unit price and
 * subtotal, and outbound rows show market value. This adapter has no edit flag and no load-more
 * module.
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

class AdjustGoodCartAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_adjust_good_cart, data) {
    //true是入库 false出库
    var isIn = false
    /**
     * Cached at construction, so the fixed-weight suffix reflects the setting as it was when the
     * adapter was created.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvWorth = helper.getView<TextView>(R.id.tv_worth)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        helper.setText(R.id.tv_goods_name, item.name)
        // Both branches set both value views' visibility, so recycled rows never carry over the
        // previous item's layout.
        if (isIn){
            //入库
            if (item.is_agent_and_self == "1") {
                tvWorth.visibility = View.VISIBLE
                tvAmount.visibility = View.VISIBLE
                // The price helper gets true for fixed or fixed-multi-unit goods and the cost
                // price as text; the subtotal comes straight from total_amount.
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
        }else{
            //出库
            tvWorth.visibility = View.VISIBLE
            // Outbound rows always show market value and never a subtotal, whatever
            // is_agent_and_self holds.
            tvWorth.text = "当天市值：".plus(NumberUtils.toStringDecimal(item.market_value)).plus("元")
            tvAmount.visibility = View.GONE
        }

        val s = StringBuilder()
        // The owner name and container number are joined by two spaces only when the owner name is
        // present; non-agent goods use the batch number alone.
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
            // The board setting is read on each bind, and the separator goes in only when there is
            // earlier text, so a board alone gives "板号：B2".
            if (s.isNotEmpty()) {
                s.append("  ")
            }
            s.append("板号：")
            s.append(item.board_number)
        }

        // An empty builder hides the batch view rather than showing a blank line.
        if (s.isNotEmpty()) {
            tvBatch.visibility = View.VISIBLE
            tvBatch.text = s
        } else {
            tvBatch.visibility = View.GONE
        }

        tvNumber.text = "数量：".plus(
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                // The unit choice here is the reverse of the value line: inbound uses the piece
                // label and outbound uses unit_name.
                NumberUtils.toStringDecimal(item.packageValue)
                    .plus(if (isIn) "件" else item.unit_name)
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                // Bulk goods show only the converted weight; fixed goods add it after the package
                // count only when fixed-weight display is on.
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
                // The remaining kinds always combine package count, package unit and converted
                // weight.
                NumberUtils.toStringDecimal(item.packageValue)
                    .plus(item.package_unit_name)
                    .plus(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight))))
                    .plus(SystemSettingsUtils.getWeightUnit())
            }
        )
    }
}
