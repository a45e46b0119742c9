/*
 * Reads the app's stored SystemConfig and turns its string fields into booleans, unit labels and
 * precision values for callers. Every accessor calls getConfig() again instead of keeping a copy,
 * so each call sees whatever is saved under "system_settings" at that moment. A flag counts as on
 * only when its field equals an exact code, usually "1" and "0" for the weight-unit checks. So a
 * missing config or a null field reads as off, or as the stated default. The property forms at the
 * top simply delegate to the matching functions.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SystemConfig

object SystemSettingsUtils {

    // Property forms of the getters below, as many callers read them.
    val weightUnit: String @JvmName("weightUnitValue") get() = getWeightUnit()
    val isOpenKg: Boolean @JvmName("isOpenKgValue") get() = isOpenKg()
    val isOpenBoard: Boolean @JvmName("isOpenBoardValue") get() = isOpenBoard()
    val isOpenFixedWeight: Boolean @JvmName("isOpenFixedWeightValue") get() = isOpenFixedWeight()
    val precision: String @JvmName("precisionValue") get() = getPrecision()
    val roundingMethod: String @JvmName("roundingMethodValue") get() = getRoundingMethod()


    /**
     * Callers get null through every accessor below when this returns null, and each one then
     * falls back to its "off" value or default.
     */
    @JvmStatic
    fun getConfig(): SystemConfig? = SpUtils.get("system_settings", SystemConfig::class.java)

    fun isOpenCommission(): Boolean {
        val commission = getConfig()
        return commission?.commission == "1"
    }

    /**
     * 销售单位 true 公斤 false 斤
         */
    fun isOpenKg(): Boolean {
        val commission = getConfig()
        // Only "0" selects kilograms, so any other code, a null field or no stored config gives 斤;
        // the purchase and agent checks below follow the same rule.
        return commission?.sell_weight_unit == "0"
    }

    /**
     * 采购单位 true 公斤 false 斤
     */
    fun isOpenBuyKg(): Boolean {
        val commission = getConfig()
        return commission?.buy_weight_unit == "0"
    }

    /**
     * 代销单位 true 公斤 false 斤
     */
    fun isOpenAgentKg(): Boolean {
        val commission = getConfig()
        return commission?.agent_weight_unit == "0"
    }

    fun isOpenSettlePrice(): Boolean {
        val commission = getConfig()
        return commission?.is_settle_price == "1"
    }

    fun getWeightUnit(): String {
        return if (isOpenKg()) "公斤" else "斤"
    }

    fun getWeightUnitType(): Int {
        // Numeric form of the sales unit: 1 for 公斤, 2 for 斤, including when nothing is stored.
        return if (isOpenKg()) 1 else 2
    }

    fun getWeightBuyUnit(): String {
        return if (isOpenBuyKg()) "公斤" else "斤"
    }

    fun getWeightAgentUnit(): String {
        return if (isOpenAgentKg()) "公斤" else "斤"
    }

    fun isOpenBuyPlasticBox(): Boolean {
        val commission = getConfig()
        return commission?.buy_metarial== "1"
    }

    fun getRoundingMethod(): String {
        val config = getConfig()
        // With no config or field this defaults to "0", and getPrecision() below does the same.
        return config?.rounding_method ?: "0"
    }

    fun getRoundingType(): String {
        val config = getConfig()
        // Defaults to "1", so with nothing stored isRoundTypeBill() is true and
        // isRoundTypeDetail() is false.
        return config?.rounding_type ?: "1"
    }

    fun isRoundTypeBill(): Boolean {
        return getRoundingType() == "1"
    }

    fun isRoundTypeDetail(): Boolean {
        return getRoundingType() == "2"
    }

    /**
     * 精度
     */
    fun getPrecision(): String {
        val config = getConfig()
        return config?.precision ?: "0"
    }

    fun getRoundingPrecision(): Int {
        val config = getConfig()
        // Maps the precision code to a count of decimal places: "0" gives 2, "1" gives 1, "2"
        // gives 0. Any other code, a null field or a missing config leaves the count at 0.
        var precision = 0
        when (config?.precision) {
            "0" -> precision = 2
            "1" -> precision = 1
            "2" -> precision = 0
        }
        return precision
    }

    /**
     * 是否可以修改采购金额 0：否 1 是
     */
    fun isBuyCanEditAmount(): Boolean {
        val config = getConfig()
        return config?.is_can_edit_amount == "1"
    }

    /**
     * 是否可以修改采购金额 0：否 1 是
     */
    fun getBuyCanEditAmount(): String? {
        // Returns the raw code with no default, so callers must handle null as well as "0" and
        // "1".
        val config = getConfig()
        return config?.is_can_edit_amount
    }

    fun isStockBatchMerge(): Boolean {
        val config = getConfig()
        return config?.stock_batch_merge== "1"
    }

    @JvmStatic
    fun isOpenBoard(): Boolean {
        val config = getConfig()
        return config?.is_open_board== "1"
    }

    @JvmStatic
    fun isOnlinePay(): Boolean {
        val config = getConfig()
        return config?.is_online_pay == "1"
    }

    @JvmStatic
    fun isOpenAgentFee(): Boolean {
        val config = getConfig()
        return config?.agent_other_amount_open == "1"
    }

    @JvmStatic
    fun isOpenSellTemplate(): Boolean {
        val config = getConfig()
        return config?.sell_template_set == "1"
    }

    @JvmStatic
    fun getSellTemplateId(): String? {
        val config = getConfig()
        return config?.sell_template_id
    }

    @JvmStatic
    fun isOpenBuyComplain(): Boolean {
        val config = getConfig()
        return config?.is_open_buy_complain == "1"
    }

    @JvmStatic
    fun isAgentProductAutoWeight(): Boolean {
        val config = getConfig()
        return config?.is_agent_product_auto_weight == "1"
    }

    @JvmStatic
    fun isAgentOtherAmountChange(): Boolean {
        val config = getConfig()
        return config?.is_agent_other_amount_change== "1"
    }

    @JvmStatic
    fun isSellReturnAutoLoss(): Boolean {
        val config = getConfig()
        return config?.sell_return_auto_loss== "1"
    }

    @JvmStatic
    fun isOpenTax(): Boolean {
        val config = getConfig()
        return config?.is_open_tax== "1"
    }

    @JvmStatic
    fun getTaxRoundingMethod(): String? {
        val config = getConfig()
        // Tax rounding method and tax precision are passed through unconverted and may be null,
        // unlike getRoundingMethod() and getPrecision(), which supply "0".
        return config?.tax_rounding_method
    }

    @JvmStatic
    fun getTaxPrecision(): String? {
        val config = getConfig()
        return config?.tax_precision
    }

    @JvmStatic
    fun getMarketId(): String? {
        val config = getConfig()
        return config?.market_id
    }

    @JvmStatic
    fun isAgentRebate(): Boolean {
        val config = getConfig()
        return config?.is_agent_rebate== "1"
    }

    @JvmStatic
    fun isAgentAndSelf(): Boolean {
        val config = getConfig()
        return config?.is_agent_and_self== "1"
    }

    @JvmStatic
    fun isOpenCustomShopAutoAssignment(): Boolean {
        val config = getConfig()
        return config?.custom_shop_auto_assignment== "1"
    }

    @JvmStatic
    fun isOpenFixedWeight(): Boolean {
        val config = getConfig()
        // Writing the literal first gives the same result as the field == "1" form used above, and
        // a null config still yields false.
        return "1" == config?.is_open_fixed_weight
    }

    @JvmStatic
    fun isOpenDeliveryOutUnit(): Boolean {
        val config = getConfig()
        return "1"==config?.delivery_out_unit
    }

    @JvmStatic
    fun getDeliveryPriceUnit(): String?{
        val config = getConfig()
        return config?.delivery_price_unit
    }

    @JvmStatic
    fun isOpenQuotationEdit(): Boolean{
        val config = getConfig()
        return "1"==config?.is_quotation_edit
    }

    @JvmStatic
    fun isOpenDeliveryAutoLoss(): Boolean{
        val config = getConfig()
        return "1"==config?.delivery_auto_loss
    }

    @JvmStatic
    fun isOpenAgentSplit(): Boolean{
        val config = getConfig()
        return "1"==config?.is_agent_product_split
    }

    @JvmStatic
    fun isOpenAgentSplitExtra(): Boolean{
        val config = getConfig()
        return "1"==config?.is_agent_product_split_payment
    }

    @JvmStatic
    fun isSplitAssembleReturnStock(): Boolean{
        val config = getConfig()
        return "1"==config?.is_assemble_return_stock
    }
}
