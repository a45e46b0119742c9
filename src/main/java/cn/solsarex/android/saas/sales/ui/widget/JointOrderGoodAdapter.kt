/*
 * Renders one goods line of a joint order in a list. For each item, convert picks the quantity,
 * unit and price text from the item's ifFixed category. It then gathers up to seven info strings
 * and places them in a lead text plus three bottom rows of two. The public flags set by the owning
 * screen are read on every bind, so rows bound before a flag changes keep their old look until
 * they are rebound. The two settings flags are read only once, when the adapter is built.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JointOrderGoodAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_joint_order_good, data) {

    var isCabinet = false
    var canEdit = true
    var isSplitGood = false //判断是否是拆分商品订单
    /**
     * Read from system settings once, in init, so a settings change after this adapter is built
     * does not reach it.
     */
    private var isAgentRebate = false
    var isOpenShareFee = false //是否启用入库分摊
    /**
     * Captured once at construction. It only matters in the plain fixed branch, where it appends
     * the weight to the quantity.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    init {
        isAgentRebate = SystemSettingsUtils.isAgentRebate()
    }

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvQuantity = helper.getView<TextView>(R.id.tv_amount)
        val tvSub = helper.getView<TextView>(R.id.tv_cost_price)
        val tvSum = helper.getView<TextView>(R.id.tv_sum)
        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        // Both branches set visibility because holder views are recycled. Skipping the GONE case
        // would leave the previous item's trace code on screen.
        if (item.source_code.isNullOrEmpty()){
            tvSourceCode.visibility = View.GONE
        }else{
            tvSourceCode.visibility = View.VISIBLE
            tvSourceCode.text = "溯源码:${item.source_code}"
        }

        // When canEdit is true, exactly one edit control shows: the plain icon for ordinary
        // orders, or the split edit text for split-goods orders. When canEdit is false, both are
        // hidden.
        helper.getView<ImageView>(R.id.iv_edit).visibility = if (canEdit && !isSplitGood) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.tv_split_edit).visibility = if (canEdit && isSplitGood) View.VISIBLE else View.GONE

        val layoutBottomOne = helper.getView<View>(R.id.ll_bottom_one)
        val layoutBottomTwo = helper.getView<View>(R.id.ll_bottom_two)
        val layoutBottomThree = helper.getView<View>(R.id.ll_bottom_three)
        val tvNumOne = helper.getView<TextView>(R.id.tv_num_one)
        val tvNumTwo = helper.getView<TextView>(R.id.tv_num_two)
        val tvNumThree = helper.getView<TextView>(R.id.tv_num_three)
        val tvNumFour = helper.getView<TextView>(R.id.tv_num_four)
        val tvNumFive = helper.getView<TextView>(R.id.tv_num_five)
        val tvNumSix = helper.getView<TextView>(R.id.tv_num_six)
        val tvNumSeven = helper.getView<TextView>(R.id.tv_num_seven)

        helper.setText(R.id.tv_goods_name, item.name)
        var unit = " "
        var quantity = ""
        var subString: String
        var priceString: String
        var financialString: String

        // The checks run in this order: multi-unit first, then bulk, then plain fixed, and
        // everything else falls to the last branch. Bulk and the last branch are priced by weight,
        // so their prices go through UnitUtils.getPriceWithUnit and their unit is the configured
        // weight unit. The two fixed branches print the stored prices per unit or package name.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            quantity = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            // Falls back to 件 when the item has no unit name.
            unit = item.unit_name ?: "件"
            subString = NumberUtils.toStringDecimal(item.cost_price)
            financialString = NumberUtils.toStringDecimal(item.in_cost_price)
            priceString = NumberUtils.toStringDecimal(item.price)
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            quantity = NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
            unit = SystemSettingsUtils.getWeightUnit()
            subString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
            financialString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.in_cost_price))
            priceString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            // Package count plus package unit, with the weight appended only when fixed weight is
            // enabled in settings.
            quantity = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit() else ""
            unit = item.package_unit_name ?: ""
            subString = NumberUtils.toStringDecimal(item.cost_price)
            financialString = NumberUtils.toStringDecimal(item.in_cost_price)
            priceString = NumberUtils.toStringDecimal(item.price)
        } else {
            // This branch always shows both the package count and the weight, but prices are per
            // weight unit.
            quantity = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
            unit = SystemSettingsUtils.getWeightUnit()
            subString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
            financialString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.in_cost_price))
            priceString = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        }
        tvQuantity.text = "数量：$quantity"
        tvSub.text = "单价：${subString}元/$unit"

        tvSum.text = "小计：${NumberUtils.toStringDecimal(item.total_amount)}元"


        // Each line's position in this list decides which tvNum view shows it. At most seven can
        // be added (three cost-sharing lines, the guide price, two commissions and one rebate
        // line), which matches the seven tvNum views.
        val strList = ArrayList<String>()
        if (isOpenShareFee && !isSplitGood){//启用分摊，并且不是拆分商品订单
            strList.add("分摊费用：${NumberUtils.toStringDecimal(item.share_fee)}元")
            strList.add("入库成本单价：${financialString}元/$unit")
            strList.add("合计成本：${NumberUtils.toStringDecimal(item.total_cost_amount)}元")
        }
        strList.add("销售指导价：${NumberUtils.toStringDecimal(priceString)}元/${unit}")

        val ownerCommissionUnit = UnitUtils.getComUnitString(item.owner_commission_unit, item.ifFixed, item.package_unit_name)
        val customerCommissionUnit = UnitUtils.getComUnitString(item.custom_commission_unit, item.ifFixed, item.package_unit_name)
        //客户佣金
        val clientCommission = if (item.custom_commission_unit == "3") {
            java.lang.String.format("销售佣金：%s%s", NumberUtils.toStringDecimal(item.custom_commission), customerCommissionUnit)
        } else {

            String.format("销售佣金：%s元/%s", NumberUtils.toStringDecimal(item.customCommissionWithUnit), customerCommissionUnit)
        }
        //供应商佣金
        val ownerCommission = if (item.owner_commission_unit == "3") {
            java.lang.String.format("代卖佣金：%s%s", NumberUtils.toStringDecimal(item.owner_commission), ownerCommissionUnit)
        } else {

            String.format("代卖佣金：%s元/%s", NumberUtils.toStringDecimal(item.ownerCommissionWithUnit), ownerCommissionUnit)
        }

        // Cabinet orders show only the sales commission. Other orders show the consignment
        // commission before it.
        if (isCabinet) {
            strList.add(clientCommission)
        } else {
            strList.add(ownerCommission)
            strList.add(clientCommission)
        }

        if (isAgentRebate) {
            //返佣单价
            val agentRebateCommissionUnit = UnitUtils.getComUnitString(item.agent_rebate_commission_unit, item.ifFixed, item.package_unit_name)
            // Percent-type rebates print the stored price as it is. Otherwise the price is
            // converted per unit, with a missing unit defaulting to Constant.PACKAGE_ and a
            // missing price to an empty string.
            val rebatePrice = if (Constant.PERCENT == item.agent_rebate_commission_unit) {
                "返佣单价：${NumberUtils.toStringDecimal(item.agent_rebate_commission_price)}${agentRebateCommissionUnit}"
            } else {
                "返佣单价：${NumberUtils.toStringDecimal(UnitUtils.getCustomCommissionWithUnit(item.agent_rebate_commission_unit ?: Constant.PACKAGE_, item.agent_rebate_commission_price ?: ""))}元/${agentRebateCommissionUnit}"
            }

            strList.add(rebatePrice)
        }

        if (strList.isEmpty()) {
            layoutBottomOne.visibility = View.GONE
            layoutBottomTwo.visibility = View.GONE
            layoutBottomThree.visibility = View.GONE
        } else {
            // tvNumOne always takes the first line. Entries 2–3 fill ll_bottom_one, 4–5 fill
            // ll_bottom_two and 6–7 fill ll_bottom_three, and a row shows only if it receives at
            // least one entry. Example: cost sharing on, not split, not cabinet and rebate on
            // gives 7 lines, so all rows show and tvNumSeven holds the rebate. Cabinet with
            // sharing and rebate off gives 2 lines, so only ll_bottom_one shows, with tvNumThree
            // hidden.
            tvNumOne.text = strList[0]
            if (strList.size > 1) {
                layoutBottomOne.visibility = View.VISIBLE
                tvNumTwo.visibility = View.VISIBLE
                // The second slot is hidden explicitly when the count ends on the first slot, so a
                // recycled view does not keep a stale line.
                if (strList.size == 2) {
                    tvNumTwo.text = strList[1]
                    tvNumThree.visibility = View.GONE
                } else {
                    tvNumTwo.text = strList[1]
                    tvNumThree.visibility = View.VISIBLE
                    tvNumThree.text = strList[2]
                }
            } else {
                layoutBottomOne.visibility = View.GONE
            }

            if (strList.size > 3) {
                layoutBottomTwo.visibility = View.VISIBLE
                tvNumFour.visibility = View.VISIBLE
                if (strList.size == 4) {
                    tvNumFour.text = strList[3]
                    tvNumFive.visibility = View.GONE
                } else {
                    tvNumFour.text = strList[3]
                    tvNumFive.visibility = View.VISIBLE
                    tvNumFive.text = strList[4]
                }
            } else {
                layoutBottomTwo.visibility = View.GONE
            }

            if (strList.size > 5) {
                layoutBottomThree.visibility = View.VISIBLE
                tvNumSix.visibility = View.VISIBLE
                if (strList.size == 6) {
                    tvNumSix.text = strList[5]
                    tvNumSeven.visibility = View.GONE
                } else {
                    tvNumSix.text = strList[5]
                    tvNumSeven.visibility = View.VISIBLE
                    tvNumSeven.text = strList[6]
                }
            } else {
                layoutBottomThree.visibility = View.GONE
            }
        }
    }
}
