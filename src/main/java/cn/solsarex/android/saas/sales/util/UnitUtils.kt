/*
 * Converts weights, prices and commissions between the shop's two weight units, and rounds money
 * amounts according to stored settings. Each conversion reads a SystemSettingsUtils flag
 * (isOpenKg, isOpenBuyKg or isOpenAgentKg). When the flag is off, weights are multiplied by 2 and
 * per-unit prices or commissions are divided by 2; when it is on, values pass through. The
 * rounding methods map a method code to HALF_UP, UP or DOWN, and a precision code to a decimal
 * scale through getRoundingPrecision. Settings are read on every call, so results follow the
 * current configuration.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import java.math.BigDecimal

/**
 * Holds no state of its own, so every result depends only on the arguments and on the settings
 * read during the call.
 */
object UnitUtils {
    fun getWeightWithUnit(value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            // When kg is off the weight is doubled. Building the BigDecimal from the string form
            // and calling toPlainString avoids scientific notation: a result of 1.0E7 prints as
            // "10000000".
            val d = if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value) else NumberUtils.mul(value,
                    "2")
            return BigDecimal(d.toString()).toPlainString()
        }
        return ""
    }

    fun getWeightUnit(): String {
        return if (SystemSettingsUtils.isOpenKg()) "公斤" else "斤"
    }

    /**
     * The JvmName is needed because the property's default getter would have the same JVM
     * signature as getWeightUnit() and would clash with it.
     */
    val weightUnit: String @JvmName("weightUnitValue") get() = getWeightUnit()

    /**
     * This mirrors getWeightWithUnit by halving when kg is off, so a value doubled there comes
     * back to its starting number.
     */
    fun getWeightWithUnitInverse(value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            val d = if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value) else NumberUtils.div(value,
                    "2")
            return BigDecimal(d.toString()).toPlainString()
        }
        return ""
    }

    /**
     * The rule is the same as getWeightWithUnit, but it is governed by the purchase flag and
     * formatted with NumberUtils.toString.
     */
    fun getWeightBuyWithUnit(value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return NumberUtils.toString(
                if (SystemSettingsUtils.isOpenBuyKg()) NumberUtils.toDouble(value) else NumberUtils.mul(value, "2"))
        }
        return ""
    }

    /**
     * The rule is the same as getWeightWithUnit, but it is governed by the agent flag.
     */
    fun getWeightAgentWithUnit(value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return NumberUtils.toString(
                if (SystemSettingsUtils.isOpenAgentKg()) NumberUtils.toDouble(value) else NumberUtils.mul(value, "2"))
        }
        return ""
    }

    fun getPriceWithUnit(value: String?): String {
        return getPriceWithUnit(false, value)
    }

    /**
     * Prices run opposite to weights: with kg off, a price of 10 becomes 5 before formatting. When
     * isFixed is true, the value is returned untouched.
     */
    fun getPriceWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return if (!isFixed) NumberUtils.toString(
                    if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value) else NumberUtils.div(
                            value, "2")) else value ?: ""
        }
        return ""
    }

    /**
     * This is the inverse of getPriceWithUnit: with kg off, the price is doubled.
     */
    fun getPriceWithUnitInverse(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return if (!isFixed) NumberUtils.toString(
                    if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value) else NumberUtils.mul(
                            value, "2")) else value ?: ""
        }
        return ""
    }

    /**
     * The halving rule is the same as getPriceWithUnit, but it depends on the purchase flag.
     */
    fun getPriceBuyWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return if (!isFixed) NumberUtils.toString(
                    if (SystemSettingsUtils.isOpenBuyKg()) NumberUtils.toDouble(value) else NumberUtils.div(
                            value, "2")) else value ?: ""
        }
        return ""
    }

    /**
     * The halving rule is the same as getPriceWithUnit, but it depends on the agent flag.
     */
    fun getPriceAgentWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            return if (!isFixed) NumberUtils.toString(
                    if (SystemSettingsUtils.isOpenAgentKg()) NumberUtils.toDouble(value) else NumberUtils.div(
                            value, "2")) else value ?: ""
        }
        return ""
    }

    /**
     * Only a commission tagged Constant.KG depends on the unit, and it is halved when kg is off.
     * Other tags return the value unchanged. An empty value yields "0" rather than "".
     */
    fun getCustomCommissionWithUnit(tag: String, value: String): String {
        if (!(TextUtils.isEmpty(value))) {
            return if (tag == Constant.KG) {
                if (!SystemSettingsUtils.isOpenKg()) {
                    NumberUtils.div(value, "2").toString()
                } else {
                    value
                }
            } else {
                value
            }
        }
        return "0"
    }

    /**
     * Behaves exactly like getCustomCommissionWithUnit, including the "0" result for empty input.
     */
    fun getOwnerCommissionWithUnit(tag: String, value: String): String {
        if (!(TextUtils.isEmpty(value))) {
            return if (tag == Constant.KG) {
                if (!SystemSettingsUtils.isOpenKg()) {
                    NumberUtils.div(value, "2").toString()
                } else {
                    value
                }
            } else {
                value
            }
        }
        return "0"
    }

    /**
     * Applies the commission rule above, but it is driven by the agent kg flag.
     */
    fun getCustomCommissionAgentWithUnit(tag: String, value: String): String {
        if (!(TextUtils.isEmpty(value))) {
            return if (tag == Constant.KG) {
                if (!SystemSettingsUtils.isOpenAgentKg()) {
                    NumberUtils.div(value, "2").toString()
                } else {
                    value
                }
            } else {
                value
            }
        }
        return "0"
    }

    /**
     * Applies the commission rule above, but it is driven by the agent kg flag.
     */
    fun getOwnerCommissionAgentWithUnit(tag: String, value: String): String {
        if (!(TextUtils.isEmpty(value))) {
            return if (tag == Constant.KG) {
                if (!SystemSettingsUtils.isOpenAgentKg()) {
                    NumberUtils.div(value, "2").toString()
                } else {
                    value
                }
            } else {
                value
            }
        }
        return "0"
    }

    /**
     * 获取小计抹零后的金额
     */
    fun getSubTotalAmount(roundingType: String?, roundingMethod: String?, precision: String?,
                          subtotalAmount: Double): Double {
        // The parameter is shadowed by a var so the when branches can reassign it.
        var subtotalAmount = subtotalAmount
        // If any setting is missing, the call delegates with type "1", method "0" and precision
        // "0", which rounds half-up to 2 decimals.
        return if (TextUtils.isEmpty(roundingType) || TextUtils.isEmpty(roundingMethod)
            || TextUtils.isEmpty(precision)
        ) {
            getOrderTotalAmount("1", "0", "0", subtotalAmount)
        } else {
            // Only type "2" rounds subtotals. Any other type returns the amount unchanged.
            if (roundingType == "2") {
                when (roundingMethod) {
                    "0" -> subtotalAmount = NumberUtil.toDouble(subtotalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)

                    "1" -> subtotalAmount = NumberUtil.toDouble(subtotalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_UP)

                    "2" -> subtotalAmount = NumberUtil.toDouble(subtotalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_DOWN)

                    else -> subtotalAmount = NumberUtil.toDouble(subtotalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)
                }
            }
            subtotalAmount
        }
    }

    /**
     * 获取总金额的抹零方式
     */
    fun getOrderTotalAmount(roundingType: String?, roundingMethod: String?, precision: String?,
                            totalAmount: Double): Double {
        var totalAmount = totalAmount
        return if (TextUtils.isEmpty(roundingType) || TextUtils.isEmpty(roundingMethod)
            || TextUtils.isEmpty(precision)
        ) {
            getOrderTotalAmount("1", "0", "0", totalAmount)
        } else {
            // Only type "1" rounds order totals. Any other type returns the amount unchanged.
            if (roundingType == "1") {
                when (roundingMethod) {
                    "0" -> totalAmount = NumberUtil.toDouble(totalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)

                    "1" -> {
                        if (getRoundingPrecision(precision) == 1 || getRoundingPrecision(
                                precision) == 2) {
                            totalAmount = NumberUtils.toDouble(totalAmount, 3)
                        }
                        totalAmount = NumberUtil.toDouble(totalAmount,
                            getRoundingPrecision(precision), BigDecimal.ROUND_UP)
                    }
                    "2" -> totalAmount = NumberUtil.toDouble(totalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_DOWN)

                    else -> totalAmount = NumberUtil.toDouble(totalAmount,
                        getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)
                }
            }
            totalAmount
        }
    }

    /**
     * 获取抹零精度
     */
    fun getRoundingPrecision(precision: String?): Int {
        // Maps codes to decimal scales: "0" gives 2 and "1" gives 1. "2", null and any unknown
        // code give 0, so an unexpected code rounds to whole numbers.
        when (precision) {
            "0" -> return 2
            "1" -> return 1
            "2" -> return 0
            else -> return 0
        }
    }

    /**
     * 获取销售费用总金额的抹零方式
     */
    fun getSaleFeeTotalAmount(amount: Double): Double {
        // Shop settings are loaded from stored preferences. The fee_type codes "1", "2" and "3"
        // select HALF_UP, UP and DOWN at a fixed 2 decimals. A missing entity or an unknown code
        // falls back to HALF_UP. These codes start at "1", unlike the method codes elsewhere,
        // which start at "0".
        val shopSetEntity: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        when (shopSetEntity?.fee_type) {
            "1" -> return NumberUtil.toDouble(amount, 2, BigDecimal.ROUND_HALF_UP)
            "2" -> return NumberUtil.toDouble(amount, 2, BigDecimal.ROUND_UP)
            "3" -> return NumberUtil.toDouble(amount, 2, BigDecimal.ROUND_DOWN)
            else -> return NumberUtil.toDouble(amount, 2, BigDecimal.ROUND_HALF_UP)
        }
    }

    /**
     * 获取税金的抹零方式
     */
    fun getTaxAmount(amount: Double): Double {
        val roundingMethod: String? = SystemSettingsUtils.getTaxRoundingMethod()
        val precision: String? = SystemSettingsUtils.getTaxPrecision()
        // Uses the same method codes as the order totals. For example, 3.456 with method "2" and
        // precision "1" rounds down to 3.4. A null precision means scale 0.
        when (roundingMethod) {
            "0" -> return NumberUtil.toDouble(amount,
                getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)

            "1" -> return NumberUtil.toDouble(amount,
                getRoundingPrecision(precision), BigDecimal.ROUND_UP)

            "2" -> return NumberUtil.toDouble(amount,
                getRoundingPrecision(precision), BigDecimal.ROUND_DOWN)

            else -> return NumberUtil.toDouble(amount,
                getRoundingPrecision(precision), BigDecimal.ROUND_HALF_UP)
        }
    }

    /**
     * Maps a commission tag to its display label. An unknown tag yields "". The KG label comes
     * from SystemSettingsUtils.getWeightUnit, not from this object's getWeightUnit.
     */
    fun getComUnitString(tag: String?): String {
        var unit = ""
        if (TextUtils.isEmpty(tag)) {
            return ""
        }
        if (tag == Constant.PACKAGE_) {
            unit = "件"
        } else if (tag == Constant.KG) {
            unit = SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            unit = "% * 销售额"
        }
        return unit
    }

    fun getComUnitString(tag: String?, ifFixed: String?, packageUnitName: String?): String {
        var unit = ""
        if (TextUtils.isEmpty(tag)) {
            return ""
        }
        if (tag == Constant.PACKAGE_) {
            // The infix or binds tighter than &&, so the package name is used only when the item
            // is fixed or calibrated and the name is non-null; otherwise the label is "件". Because
            // or is not short-circuiting, both checks always run.
            unit = if (TransformUtil.isFixed(ifFixed) or TransformUtil.isCalibration(
                    ifFixed) && packageUnitName != null) packageUnitName else "件"
        } else if (tag == Constant.KG) {
            unit = SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            unit = "% * 销售额"
        }
        return unit
    }

    /**
     * 作用：统计页面面板的数字，按统计精度设置四舍五入
     */
    fun getStatisticsSummaryPrecisionValue(value: String?): String {
        // Null or empty input becomes "0". Text that is not numeric makes the BigDecimal
        // constructor throw NumberFormatException. With precision code "0", "12.345" becomes
        // "12.35".
        val newValue = if (value.isNullOrEmpty()) "0" else value
        return BigDecimal(newValue).setScale(
            getRoundingPrecision(StatisticsSettingUtils.getPrecisionSet()), BigDecimal.ROUND_HALF_UP).toString()
    }


    /**
     * 作用：处理不定量 商品单位共用
     */
    fun getFixedUnitSting(ifFixed: String?, packageUnitName: String?): String {
        // Uses the same package-name rule as the three-argument getComUnitString.
        return if (TransformUtil.isFixed(ifFixed) or TransformUtil.isCalibration(
                ifFixed) && packageUnitName != null) packageUnitName else "件"
    }

    /**
     * 作用：格式化显示价格和金额数
     */
    fun formatMoneyText(amount: String): CharSequence {
        // Forwards to the String extension with the fixed arguments false, 0.7f and false, so
        // every caller gets the same formatting.
        return amount.formatMoneyText(false, 0.7f, false)
    }
}
