/*
 * Rounds doubles through BigDecimal and formats numbers for display through NumberUtils.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import java.math.BigDecimal

/**
 * 数字取舍与显示
 */
object NumberUtil {

    /**
     * 保留 [scale] 位小数, [roundingMode] 为 BigDecimal 的取舍方式 (ROUND_UP, ROUND_DOWN, ROUND_HALF_UP…)
     */
    @JvmStatic
    fun toDouble(value: Double, scale: Int, roundingMode: Int): Double {
        // NaN and infinity cannot become a BigDecimal, so they give 0.0.
        if (value.isNaN() || value.isInfinite()) return 0.0
        // value.toString() gives the shortest decimal form, so 2.675 with HALF_UP and scale 2
        // gives 2.68 rather than being rounded from the binary expansion.
        @Suppress("DEPRECATION")
        return BigDecimal(value.toString()).setScale(scale, roundingMode).toDouble()
    }

    /** 两位小数 (四舍五入), 如 "12.5" -> "12.50" */
    @JvmStatic
    fun numberDeal2(value: String?): String = NumberUtils.toString(value, 2)

    /**
     * The same two-place formatting as the String overload.
     */
    @JvmStatic
    fun numberDeal2(value: Double): String = NumberUtils.toString(value, 2)

    /** 两位小数的金额, 带人民币符号, 如 "¥12.50" */
    @JvmStatic
    fun numberDealPrice2_RMB(value: String?): String = "¥" + numberDeal2(value)

    @JvmStatic
    fun stringToFloat(value: String?): Float = NumberUtils.toFloat(value)
}
