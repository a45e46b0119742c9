package cn.solsarex.android.saas.sales.ui.module.purchase

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.rt.printerlibrary.observer.PrinterObserver
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    // Disperse
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    var discountPrice = ""

    var orderDetail: BuyOrderDetail? = null

    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()



    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter

    /**
     * Splits the enabled fee pool (advance charges and/or purchase charges) across allProductList
     * as share_fee, then recomputes costs and refreshes both lists. With no products it returns
     * before touching anything.
     */
    fun countShareFee() {
        if (allProductList.isEmpty()) {
            return
        }
        var totalShareFee = 0.0
        var totalCostPrice = 0.0
        // Each flag adds its fee total to the pool. With both flags off the pool is 0, so every
        // share_fee ends at 0.
        if (isOpenShareFeeExtraCharge) {
            totalCostPrice += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            totalCostPrice += getTotalChargeAmount()
        }
        if (PurchaseSettingsUtils.getShareCostType() == "0") {
            // 按进货价占比分摊
            val productTotalAmount = getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice)
            for (it in allProductList) {
                // Type "0" weights each line by its amount after its pro-rata share of the
                // discount. With goods total 100, discount 10, line amount 40 and pool 9: subtract
                // = 40 - 0.4*10 = 36, share = 9*36/90 = 3.6.
                val price = if (getGoodsTotalAmount() == 0.000) 0.000 else NumberUtils.div(NumberUtils.toString(it.amount), getGoodsTotalAmount())
                val multiply = NumberUtils.mul(price, NumberUtils.toString(discountPrice))
                val subtract = NumberUtils.sub(NumberUtils.toString(it.amount), multiply)

                // A discount equal to the goods total leaves nothing to divide by, so the share is
                // forced to "0".
                if (productTotalAmount == 0.000) {
                    it.share_fee = "0"
                } else {
                    val valueMultiply = NumberUtils.mul(totalCostPrice, NumberUtils.div(subtract, productTotalAmount))
                    it.share_fee = NumberUtils.toStringDecimal(valueMultiply)
                }
            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {
            //按分摊占占比分摊
            var share_ratio = 0.0
            for (it: GoodsItem in allProductList) {
                share_ratio += NumberUtils.toDouble(it.share_ratio)
            }

            for (it: GoodsItem in allProductList) {
                // Type "1" weights by share_ratio. With ratios 1 and 3 and pool 8, the shares are
                // 2 and 6. If all ratios sum to 0, every share is "0".
                if (share_ratio == 0.000) {
                    it.share_fee = "0"
                } else {
                    val shareFee = NumberUtils.mul(totalCostPrice, NumberUtils.div(NumberUtils.toString(it.share_ratio), share_ratio))
                    it.share_fee = NumberUtils.toStringDecimal(shareFee)
                }
            }

        }
        // Under any other share type, share_fee values are left as they were. Only the correction
        // below still applies to them.
        for (item: GoodsItem in allProductList) {
            totalShareFee += (NumberUtils.toDouble(item.share_fee))
        }
        // Rounding in each share can make the sum miss the pool. The last product absorbs the
        // whole difference, so the shares always add up to the pool exactly.
        if (totalShareFee > totalCostPrice) {
            allProductList[allProductList.size - 1].share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(allProductList[allProductList.size - 1].share_fee) - (totalShareFee - totalCostPrice))
        } else if (totalShareFee < totalCostPrice) {
            allProductList[allProductList.size - 1].share_fee = NumberUtils.toStringDecimal(totalCostPrice - totalShareFee + NumberUtils.toDouble(allProductList[allProductList.size - 1].share_fee))
        }
        // Costs depend on the share_fee just written, so this has to run before the adapters are
        // notified.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * Splits discountPrice across products by their amount without commission, then derives
     * total_cost_amount and cost_price for each item.
     */
    private fun calCostAmount() {
        val goodsTotalPriceNoCommission = GoodUtil.getGoodsTotalPriceNoCommission(allProductList)
        for (item: GoodsItem in allProductList) {
            val discount_value = if (goodsTotalPriceNoCommission == 0.0) {
                0.0
            } else {
                NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(item), goodsTotalPriceNoCommission), NumberUtils.toString(discountPrice))
            }
            item.discount_value = NumberUtils.toStringDecimal(discount_value)
        }

        var totalDiscount = 0.0
        for (item: GoodsItem in allProductList) {
            totalDiscount += NumberUtils.toDouble(item.discount_value)
        }
        // Same rounding correction as the fee split. The last item takes the remainder, so the
        // discount_value fields sum to discountPrice.
        if (totalDiscount > NumberUtils.toDouble(discountPrice)) {
            allProductList[allProductList.size - 1].discount_value = NumberUtils.toStringDecimal((NumberUtils.toDouble(allProductList[allProductList.size - 1].discount_value) - (totalDiscount - NumberUtils.toDouble(discountPrice))))
        } else if (totalDiscount < NumberUtils.toDouble(discountPrice)) {
            allProductList[allProductList.size - 1].discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - totalDiscount + NumberUtils.toDouble(allProductList[allProductList.size - 1].discount_value))
        }

        for (item: GoodsItem in allProductList) {

            // total_cost_amount includes the share fee but not the discount. Only cost_price
            // subtracts discount_value.
            val valueAdd = NumberUtils.toDouble(item.amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(valueAdd)

            val sub = NumberUtils.sub(valueAdd, NumberUtils.toString(item.discount_value))
            // Fixed and fixed-multi-unit goods are priced per package. Other goods are priced per
            // net weight in the display unit.
            var price = if (TransformUtil.isFixedMultiUnit(item.ifFixed) || TransformUtil.isFixed(item.ifFixed)) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.netWeightWithUnit)
            }
            // A zero package count or weight gives cost_price "0" and avoids dividing by zero.
            if (NumberUtils.toDouble(price) == 0.0) {
                item.cost_price = "0"
            } else {
                item.cost_price = UnitUtils.getPriceWithUnitInverse(
                    TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(
                        item.ifFixed
                    ), NumberUtils.toString(NumberUtils.div(sub, price))
                )
            }
        }

    }

    // 胶筐相关

    var boxAmount = 0.0
    var boxNum = 0

    /**
     * boxNum is the net box count, bought minus returned, so it can be negative. boxAmount is the
     * net value in the same way.
     */
    private fun countProductBox() {
        boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        boxNum = 0
        // 胶筐
        for (item in box_list) {
            boxNum += NumberUtils.toInt(item.count)
        }
        // 退胶筐
        for (item in retreatBoxList) {
            boxNum -= NumberUtils.toInt(item.count)
        }
        val boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        // With no boxes bought or returned, the summary shows only "0元" and no count.
        if (box_list.isEmpty() && retreatBoxList.isEmpty()){
            findViewById<TextView>(R.id.tv_plastic_box).text = "0元"
        }else{
            findViewById<TextView>(R.id.tv_plastic_box).text = "${NumberUtils.toStringDecimal(boxAmount)}元 (" + boxNum +"个)"
        }

        findViewById<TextView>(R.id.tv_box_num_modify).text = boxNum.toString() + "个"
        SpanUtil.setTextSizeSpanContainTag(
            this,
            findViewById<TextView>(R.id.tv_box_amount_modify),
            NumberUtils.toStringDecimal(boxAmount) + "元",
            "元",
            14f
        )
        if (boxNum == 0) {
            findViewById<TextView>(R.id.tv_plastic_box_input).text = "胶筐"
        } else {
            findViewById<TextView>(R.id.tv_plastic_box_input).text = "胶筐 " + boxNum + "个"
        }
    }

    fun count() {

        findViewById<TextView>(R.id.tv_extra_charge_amount).setText( formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_extra_charge_amount_modify).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_extra_charge_input).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")

        if (getTotalExtraChargeAmount() == 0.0) {
            findViewById<TextView>(R.id.tv_extra_charge_input).text = "垫付费用"
        } else {
            findViewById<TextView>(R.id.tv_extra_charge_input).text = "垫付 " + "${NumberUtils.toStringDecimal(getTotalExtraChargeAmount())}元"
        }
        findViewById<TextView>(R.id.tv_charge_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_charge_amount_modify).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalChargeAmount())) + "元")
        if (getTotalChargeAmount() == 0.0) {
            findViewById<TextView>(R.id.tv_charge_input).text = "采购费"
        } else {
            findViewById<TextView>(R.id.tv_charge_input).text = "采购费 " + "${NumberUtils.toStringDecimal(getTotalChargeAmount())}元"
        }
        findViewById<TextView>(R.id.tv_total_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalAmount())) + "元")
        findViewById<TextView>(R.id.tv_total_amount_input).text = (formatMoneyText(NumberUtils.toStringDecimal((getTotalAmount())))).toString()
        SpanUtil.setTextSizeSpanContainTag(activity, findViewById<TextView>(R.id.tv_total_amount_modify), formatMoneyText(NumberUtils.toStringDecimal(getTotalAmount())) + "元", "元", 14f)
        findViewById<TextView>(R.id.tv_paid_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(orderDetail?.paid_amount)) + "元")
        SpanUtil.setTextSizeSpanContainTag(this, findViewById<TextView>(R.id.tv_owe_amount), formatMoneyText(NumberUtils.toStringDecimal(orderDetail?.owed_amount)) + "元", "元", 14f)
        // A positive owed amount is shown in red. Zero or negative amounts use the normal text
        // colour.
        if (NumberUtils.toDouble(orderDetail?.owed_amount) > 0){
            findViewById<TextView>(R.id.tv_owe_amount).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
        }else{
            findViewById<TextView>(R.id.tv_owe_amount).setTextColor(ContextCompat.getColor(this, R.color.color_111928))
        }

        // Totals start from the loose goods list, and each board's products are added on top.
        var totalCount = 0.0
        var totalWeight = 0.0
        if(goodsList.isNotEmpty()) {
            totalCount = 0.0
            totalWeight = 0.0
            totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
            totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))
        }

        if (boardList.isNotEmpty()) {
            boardList.forEach {
                totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(it.product))
                totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(it.product))
            }
        }
        // 件数和重量都为 0 时不更新显示
        if (totalCount == 0.0 || totalWeight == 0.0) {
            // When exactly one of count or weight is zero, only the nonzero one is shown.
            if (totalCount != 0.0){
                findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalCount)}件"
            }else if (totalWeight != 0.0){
                findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalWeight)}${SystemSettingsUtils.getWeightUnit()}"
            }
        } else {
            findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalCount)}件${NumberUtils.toStringDecimal(totalWeight)}${SystemSettingsUtils.getWeightUnit()}"
        }

        findViewById<TextView>(R.id.tv_product_original_amount).text = formatMoneyText(NumberUtils.toStringDecimal(getGoodsTotalAmount())) + "元"
        findViewById<TextView>(R.id.tv_discounts_price).text = "-" + formatMoneyText(NumberUtils.toStringDecimal(discountPrice)) + "元"
        // The product total is the goods total minus the discount, formatted to two decimals.
        findViewById<TextView>(R.id.tv_product_total_amount).text = formatMoneyText(NumberUtils.toString(getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice), 2)) + "元"

    }


}
