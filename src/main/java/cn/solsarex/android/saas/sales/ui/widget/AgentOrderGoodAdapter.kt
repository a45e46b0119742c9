/*
 * Renders each GoodsItem into the agent order goods item: name, optional source code, a quantity
 * line formatted from the item's ifFixed value, and up to four rate lines for commissions,
 * suggested sale price and rebate. The public flags are set by the caller and read on every bind,
 * so a change shows only after rows are rebound. The rebate and fixed-weight settings are read
 * once, when the adapter is built. The rate texts are collected into a list in a fixed order and
 * then spread over four text views.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 商品列表
 */
class AgentOrderGoodAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_order_good, data) {
    /**
     * When true, the consignment commission line is left out of the rate list.
     */
    var isCabinet = false
    /**
     * Read only at construction, so a later change to the setting does not reach an adapter that
     * already exists.
     */
    private var isAgentRebate = SystemSettingsUtils.isAgentRebate()
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    var isBoardProduct = false
    var canEdit = true
    var isSplitGood = false

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val llBottom: View = helper.getView(R.id.ll_bottom_one)
        val tvNum1 = helper.getView<TextView>(R.id.tv_num_one)
        val tvNum2 = helper.getView<TextView>(R.id.tv_num_two)
        val tvNum3 = helper.getView<TextView>(R.id.tv_num_three)
        val tvNum4 = helper.getView<TextView>(R.id.tv_num_four)

        val llBody = helper.getView<LinearLayout>(R.id.ll_body)
        val vLine: View = helper.getView(R.id.v_line)

        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        // The edit icon and the split-edit text exclude each other, and both are hidden when
        // canEdit is false.
        helper.getView<ImageView>(R.id.iv_edit).visibility = if (canEdit && !isSplitGood) View.VISIBLE else View.GONE
        helper.getView<TextView>(R.id.tv_split_edit).visibility = if (canEdit && isSplitGood) View.VISIBLE else View.GONE
        // Visibility is set in both branches because recycled views keep the state from their
        // previous item.
        if (item.source_code.isNullOrEmpty()) {
            tvSourceCode.visibility = View.GONE
        } else {
            tvSourceCode.visibility = View.VISIBLE
            tvSourceCode.text = "溯源码:${item.source_code}"
        }
        val padding = DensityUtil.dip2px(context, 12f)
        if (isBoardProduct) {
            // In board mode, every row except the last shows a divider. The last row uses
            // INVISIBLE, so it keeps the space. For example, with 3 items, positions 0 and 1 show
            // the line and position 2 hides it. Board rows also drop the 12dp padding.
            vLine.visibility = if (helper.layoutPosition != (data.size - 1)) View.VISIBLE else View.INVISIBLE
            llBody.setPadding(0, 0, 0, 0)
        } else {
            vLine.visibility = View.GONE
            llBody.setPadding(padding, padding, padding, padding)
        }
        helper.setText(R.id.tv_name, item.name)

        val quantityStr: String
        var unitStr: String?
        val priceStr: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            quantityStr = "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
            // The unit falls back to 件 when unit_name is null, and that unit is used in the price
            // line.
            unitStr = if (item.unit_name == null) "件" else item.unit_name
            priceStr = NumberUtils.toStringDecimal(item.price)
        } else {
            if (TransformUtil.isBulk(item.ifFixed)) {
                // Bulk items show the weight with the system unit, and the price is converted
                // through UnitUtils.getPriceWithUnit(false, …).
                quantityStr = NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
                unitStr = SystemSettingsUtils.getWeightUnit()
                priceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            } else if (TransformUtil.isFixed(item.ifFixed)) {
                // The weight part is added only when the fixed-weight setting is on. Otherwise an
                // empty string is appended after the package unit.
                quantityStr = NumberUtils.toStringDecimal(item.packageValue) +
                        item.package_unit_name + if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit() else ""
                unitStr = item.package_unit_name
                priceStr = NumberUtils.toStringDecimal(item.price)
            } else {
                // The fallback shows both package and weight. Its price is weight-based, like the
                // bulk branch.
                quantityStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
                unitStr = SystemSettingsUtils.getWeightUnit()
                priceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            }
        }
        tvQuantity.text = "数量：$quantityStr"

        val shownRatesList = ArrayList<String>()
        val ownerCommissionUnitName = UnitUtils.getComUnitString(item.owner_commission_unit, item.ifFixed, item.package_unit_name)
        val customCommissionUnitName = UnitUtils.getComUnitString(item.custom_commission_unit, item.ifFixed, item.package_unit_name)
        var customCommission: String
        // ownerCommission holds the 销售佣金 text built from the custom_commission fields, and
        // customCommission holds the 代卖佣金 text built from the owner_commission fields. Unit "3"
        // shows the raw value followed by the unit name. Any other unit shows the converted
        // per-unit value as 元/unit.
        var ownerCommission: String = if (item.custom_commission_unit == "3") {
            String.format("销售佣金：%s%s", NumberUtils.toStringDecimal(item.custom_commission), customCommissionUnitName)
        } else {
            String.format("销售佣金：%s元/%s", NumberUtils.toStringDecimal(item.customCommissionWithUnit), customCommissionUnitName)
        }

        customCommission = if (item.owner_commission_unit == "3") {
            String.format("代卖佣金：%s%s", NumberUtils.toStringDecimal(item.owner_commission), ownerCommissionUnitName)
        } else {
            String.format("代卖佣金：%s元/%s", NumberUtils.toStringDecimal(item.ownerCommissionWithUnit), ownerCommissionUnitName)
        }
        // The list order decides which view shows what. Non-cabinet rows get consignment
        // commission, suggested price, sale commission and then rebate. Cabinet rows get suggested
        // price, sale commission and then rebate. So there are 3–4 entries, or 2–3 for cabinet
        // rows.
        if (isCabinet) {
            shownRatesList.add("销售指导价：" + NumberUtils.toStringDecimal(priceStr) + "元/" + unitStr)

        } else {
            shownRatesList.add(customCommission)
            shownRatesList.add("销售指导价：" + NumberUtils.toStringDecimal(priceStr) + "元/" + unitStr)
        }
        shownRatesList.add(ownerCommission)

        if (isAgentRebate) {
            val agentRebateCommissionUnitName = UnitUtils.getComUnitString(item.agent_rebate_commission_unit, item.ifFixed, item.package_unit_name)
            val agentRebateCommission: String
            // A percent unit shows the raw rebate price with the unit name. Any other unit is
            // converted by getCustomCommissionWithUnit, with a null unit treated as
            // Constant.PACKAGE_ and a null price as "".
            if (Constant.PERCENT == item.agent_rebate_commission_unit) {
                agentRebateCommission = "返佣单价：" + NumberUtils.toStringDecimal(item.agent_rebate_commission_price) + agentRebateCommissionUnitName
            } else {
                agentRebateCommission = "返佣单价：" +
                        NumberUtils.toStringDecimal(UnitUtils.getCustomCommissionWithUnit(item.agent_rebate_commission_unit ?: Constant.PACKAGE_, item.agent_rebate_commission_price ?: "")) +
                        "元/" +
                        agentRebateCommissionUnitName

            }
            shownRatesList.add(agentRebateCommission)
        }


        // Entries map by index: 0 to tvNum1, 1 and 2 to tvNum2 and tvNum3 inside llBottom, and 3
        // to tvNum4. For example, a cabinet row without rebate has 2 entries. That fills tvNum1
        // and tvNum2, and hides tvNum3 and tvNum4.
        if (shownRatesList.isEmpty()) {
            llBottom.visibility = View.GONE
            tvNum4.visibility = View.GONE
        } else {
            tvNum1.text = shownRatesList[0]

            if (shownRatesList.size > 1) {
                llBottom.visibility = View.VISIBLE
                tvNum2.visibility = View.VISIBLE
                if (shownRatesList.size == 2) {
                    tvNum2.text = shownRatesList[1]
                    tvNum3.visibility = View.GONE
                } else {
                    tvNum2.text = shownRatesList[1]
                    tvNum3.visibility = View.VISIBLE
                    tvNum3.text = shownRatesList[2]
                }
            } else {
                llBottom.visibility = View.GONE
            }
            // tvNum4 is shown only when a fourth entry exists, which needs a non-cabinet row with
            // the rebate setting on.
            if (shownRatesList.size > 3) {
                tvNum4.visibility = View.VISIBLE
                if (shownRatesList.size == 4) {
                    tvNum4.text = shownRatesList[3]
                }
            } else {
                tvNum4.visibility = View.GONE
            }
        }
    }

}
