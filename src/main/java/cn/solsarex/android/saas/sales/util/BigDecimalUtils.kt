/*
 * Does arithmetic and comparisons on loosely typed values. Every argument goes through of, which
 * turns numbers and numeric text into BigDecimal. Any other value becomes zero, so bad input gives
 * zero instead of an exception.
 */
package cn.solsarex.android.saas.sales.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确计算与比较; 参数可以是数字或数字文本, null, 空或不是数字时按 0 计
 */
object BigDecimalUtils {

    private fun of(value: Any?): BigDecimal {
        if (value is BigDecimal) return value
        // Commas are removed as thousands separators: " 1,234.5 " becomes 1234.5, while "abc"
        // falls to zero in the catch.
        val text = value?.toString()?.trim()?.replace(",", "")
        if (text.isNullOrEmpty()) return BigDecimal.ZERO
        return try {
            BigDecimal(text)
        } catch (e: NumberFormatException) {
            BigDecimal.ZERO
        }
    }

    @JvmStatic
    fun add(v1: Any?, v2: Any?): BigDecimal = of(v1).add(of(v2))

    @JvmStatic
    fun sub(v1: Any?, v2: Any?): BigDecimal = of(v1).subtract(of(v2))

    @JvmStatic
    fun mul(v1: Any?, v2: Any?): BigDecimal = of(v1).multiply(of(v2))

    /**
     * 除法, 保留 [scale] 位小数 (四舍五入); 除数为 0 时为 0
     */
    @JvmStatic
    fun divRounding(v1: Any?, v2: Any?, scale: Int): BigDecimal {
        val divisor = of(v2)
        // A zero divisor gives zero at the requested scale: divRounding(5, "", 2) returns 0.00.
        if (divisor.signum() == 0) return BigDecimal.ZERO.setScale(scale)
        return of(v1).divide(divisor, scale, RoundingMode.HALF_UP)
    }

    /**
     * compareTo ignores scale, so "2.0" equals 2 here, which BigDecimal.equals would reject.
     */
    @JvmStatic
    fun equalsOther(v1: Any?, v2: Any?): Boolean = of(v1).compareTo(of(v2)) == 0

    @JvmStatic
    fun greaterOther(v1: Any?, v2: Any?): Boolean = of(v1) > of(v2)

    @JvmStatic
    fun lessOther(v1: Any?, v2: Any?): Boolean = of(v1) < of(v2)

    @JvmStatic
    fun lessOrEqualsOther(v1: Any?, v2: Any?): Boolean = of(v1) <= of(v2)
}
