/*
 * Does decimal arithmetic and formatting on loosely typed inputs. Every public method first passes
 * its arguments through toBigDecimal, which accepts numbers, strings and a TextView's text and
 * maps null, blank or non-numeric input to zero. Sums, differences and products are exact in
 * BigDecimal and become double only at the end. Division rounds to DIV_SCALE places and gives 0
 * for a zero divisor, and the string methods round half-up without exponent notation.
 */
package cn.solsarex.android.common.util;

import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字相关: 转换, 格式化, 精确的加减乘除 (参数可以是数字, 字符串, 文本或 TextView)
 */
public class NumberUtils {

    /**
     * 除法的精度
     */
    private static final int DIV_SCALE = 10;

    private NumberUtils() {
    }

    /**
     * 转成 BigDecimal; null, 空或不是数字时为 0
     */
    private static BigDecimal toBigDecimal(Object value) {
        // A TextView is replaced by its displayed text, which then follows the string rules below.
        if (value instanceof TextView) value = ((TextView) value).getText();
        if (value == null) return BigDecimal.ZERO;
        if (value instanceof BigDecimal) return (BigDecimal) value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Going through the decimal string keeps 0.1 as exactly 0.1, unlike the long binary
            // expansion from new BigDecimal(0.1); NaN and infinity have no BigDecimal form and
            // become 0.
            return Double.isNaN(d) || Double.isInfinite(d) ? BigDecimal.ZERO : new BigDecimal(value.toString());
        }
        // Thousands separators are removed, so "1,234.5" becomes 1234.5.
        String text = value.toString().trim().replace(",", "");
        if (text.isEmpty()) return BigDecimal.ZERO;
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static double toDouble(Object value) {
        return toBigDecimal(value).doubleValue();
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double toDouble(Object value, int scale) {
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static float toFloat(Object value) {
        return toBigDecimal(value).floatValue();
    }

    public static int toInt(Object value) {
        // The fraction is dropped (2.9 gives 2), and out-of-range values keep only their low-order
        // bits.
        return toBigDecimal(value).intValue();
    }

    public static long toLong(Object value) {
        return toBigDecimal(value).longValue();
    }

    /**
     * 保留两位小数, 如 12.5 -> "12.50"
     */
    public static String toString(Object value) {
        return toString(value, 2);
    }

    /**
     * 保留 scale 位小数 (四舍五入)
     */
    public static String toString(Object value, int scale) {
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多两位小数并去掉末尾的 0, 如 20.0 -> "20", 12.50 -> "12.5"
     */
    public static String toStringDecimal(Object value) {
        return subZeroAndDot(toString(value, 2));
    }

    /**
     * 去掉小数末尾的 0 和小数点, 如 "12.500000" -> "12.5", "10.00" -> "10"
     */
    public static String subZeroAndDot(Object value) {
        if (value == null) return "0";
        String s = value.toString().trim();
        // Trimming happens only when a dot follows the first character, so "100" keeps its zeros
        // while "12.500" becomes "12.5" and "10." loses the dangling dot.
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    public static double add(Object v1) {
        return toBigDecimal(v1).doubleValue();
    }

    public static double add(Object v1, Object v2) {
        return toBigDecimal(v1).add(toBigDecimal(v2)).doubleValue();
    }

    public static double add(Object v1, Object v2, Object... more) {
        BigDecimal sum = toBigDecimal(v1).add(toBigDecimal(v2));
        for (Object v : more) sum = sum.add(toBigDecimal(v));
        return sum.doubleValue();
    }

    public static double sub(Object v1, Object v2) {
        return toBigDecimal(v1).subtract(toBigDecimal(v2)).doubleValue();
    }

    public static double sub(Object v1, Object v2, Object... more) {
        BigDecimal result = toBigDecimal(v1).subtract(toBigDecimal(v2));
        for (Object v : more) result = result.subtract(toBigDecimal(v));
        return result.doubleValue();
    }

    public static double mul(Object v1, Object v2) {
        return toBigDecimal(v1).multiply(toBigDecimal(v2)).doubleValue();
    }

    public static double mul(Object v1, Object v2, Object... more) {
        BigDecimal result = toBigDecimal(v1).multiply(toBigDecimal(v2));
        for (Object v : more) result = result.multiply(toBigDecimal(v));
        return result.doubleValue();
    }

    /**
     * 依次相乘
     */
    public static double mul(Double[] values) {
        // The product starts at 1, so an empty array gives 1.0, and a null element counts as 0.
        BigDecimal result = BigDecimal.ONE;
        for (Double value : values) result = result.multiply(toBigDecimal(value));
        return result.doubleValue();
    }

    /**
     * 除数为 0 时结果为 0
     */
    public static double div(Object v1, Object v2) {
        BigDecimal divisor = toBigDecimal(v2);
        if (divisor.signum() == 0) return 0;
        // For example, div(1, 3) is 0.3333333333 at ten places before it becomes a double.
        return toBigDecimal(v1).divide(divisor, DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 第一个数依次除以后面的数
     */
    public static double div(Double[] values) {
        if (values.length == 0) return 0;
        double result = toDouble(values[0]);
        // Each step rounds to DIV_SCALE places and returns through double, so long chains can lose
        // more precision than one BigDecimal chain.
        for (int i = 1; i < values.length; i++) result = div(result, values[i]);
        return result;
    }

    public static double div(Number... values) {
        Double[] doubles = new Double[values.length];
        for (int i = 0; i < values.length; i++) doubles[i] = toDouble(values[i]);
        return div(doubles);
    }
}
