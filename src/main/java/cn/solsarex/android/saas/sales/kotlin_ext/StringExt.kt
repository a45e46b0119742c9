package cn.solsarex.android.saas.sales.kotlin_ext

import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * Money text with thousands grouping and two decimals, e.g. "¥1,234.50" or "-1,234.5" (no
 * symbol, no forced decimals). The symbol shows only when both isShowSymbol and isShowUnit hold.
 * relative and isBold belong to the spanned variant (util.TextUtils); plain text ignores them.
 */
fun String?.formatMoneyText(isShowSymbol: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                            isBold: Boolean = true, isShowUnit: Boolean = true): String {
    val value = this?.trim()?.toDoubleOrNull() ?: 0.0
    val df = DecimalFormat("#,##0.00")
    df.minimumFractionDigits = if (isShowDecimal) 2 else 0
    val text = df.format(abs(value))
    val sign = if (value < 0) "-" else ""
    return if (isShowSymbol && isShowUnit) "¥$sign$text" else "$sign$text"
}

@JvmName("formatMoneyTextNumber")
fun Number?.formatMoneyText(isShowSymbol: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                            isBold: Boolean = true, isShowUnit: Boolean = true): String =
        this?.toString().formatMoneyText(isShowSymbol, relative, isShowDecimal, isBold, isShowUnit)

@JvmName("formatMoneyTextOf")
fun formatMoneyText(content: String?, isShowSymbol: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                    isBold: Boolean = true, isShowUnit: Boolean = true): String =
        content.formatMoneyText(isShowSymbol, relative, isShowDecimal, isBold, isShowUnit)

@JvmName("formatMoneyTextOfNumber")
fun formatMoneyText(content: Number?, isShowSymbol: Boolean = true, relative: Float = 0.7f, isShowDecimal: Boolean = true,
                    isBold: Boolean = true, isShowUnit: Boolean = true): String =
        content.formatMoneyText(isShowSymbol, relative, isShowDecimal, isBold, isShowUnit)

/** Text for display: null or blank becomes "-". */
fun String?.toTransform(): String = if (this.isNullOrBlank()) "-" else this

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
