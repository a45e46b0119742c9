package cn.solsarex.android.saas.sales.kotlin_ext

import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * Money text with thousands grouping and two decimals, e.g. "¥1,234.50" or "-1,234.5" (no
 * symbol, no forced decimals). The symbol ("¥", the unit) shows only when both isShowUnit and
 * isShowSymbol hold.
 * relative and isBold belong to the spanned variant (util.TextUtils); plain text ignores them.
 */
fun String?.formatMoneyText(isShowUnit: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                            isBold: Boolean = true, isShowSymbol: Boolean = true): String {
    val value = this?.trim()?.toDoubleOrNull() ?: 0.0
    val df = DecimalFormat("#,##0.00")
    df.minimumFractionDigits = if (isShowDecimal) 2 else 0
    val text = df.format(abs(value))
    val sign = if (value < 0) "-" else ""
    return if (isShowSymbol && isShowUnit) "¥$sign$text" else "$sign$text"
}

@JvmName("formatMoneyTextNumber")
fun Number?.formatMoneyText(isShowUnit: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                            isBold: Boolean = true, isShowSymbol: Boolean = true): String =
        this?.toString().formatMoneyText(isShowUnit, relative, isShowDecimal, isBold, isShowSymbol)

@JvmName("formatMoneyTextOf")
fun formatMoneyText(content: String?, isShowUnit: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                    isBold: Boolean = true, isShowSymbol: Boolean = true): String =
        content.formatMoneyText(isShowUnit, relative, isShowDecimal, isBold, isShowSymbol)

@JvmName("formatMoneyTextOfNumber")
fun formatMoneyText(content: Number?, isShowUnit: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                    isBold: Boolean = true, isShowSymbol: Boolean = true): String =
        content.formatMoneyText(isShowUnit, relative, isShowDecimal, isBold, isShowSymbol)

/** Text for display and print: null becomes "" (so an edit box or a receipt line shows nothing). */
fun String?.toTransform(): String = this ?: ""

@JvmName("toTransformOf")
fun toTransform(value: Any?): String = value?.toString().toTransform()

/** A number as plain text without trailing zeros ("12.50" gives "12.5"); null or blank gives "0". */
fun Any?.toNumber(): String {
    val text = this?.toString()?.trim()
    if (text.isNullOrEmpty()) return "0"
    return try {
        BigDecimal(text).stripTrailingZeros().toPlainString()
    } catch (e: NumberFormatException) {
        text
    }
}
