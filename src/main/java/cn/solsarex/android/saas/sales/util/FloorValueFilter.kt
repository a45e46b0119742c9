package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Number input filter: at most [digits] places after the point (0 allows no point); extra places
 * are cut off. A minus sign
 * is accepted only as the first character and only after setDigitsReturn(true).
 */
class FloorValueFilter : InputFilter {
    private var digits = 2
    private var allowNegative = false

    fun setDigits(digits: Int): FloorValueFilter {
        this.digits = digits
        return this
    }

    fun setDigitsReturn(allowNegative: Boolean): FloorValueFilter {
        this.allowNegative = allowNegative
        return this
    }

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty() || result == "-" && allowNegative) return null
        val body = if (allowNegative && result.startsWith("-")) result.substring(1) else result
        val point = body.indexOf('.')
        if (!body.all { it.isDigit() || it == '.' } || point >= 0 && (digits <= 0 || body.indexOf('.', point + 1) >= 0)) return ""
        // Places beyond digits are cut off the inserted text (floor), e.g. "1.239" becomes "1.23".
        val excess = if (point < 0) 0 else body.length - point - 1 - digits
        return when {
            excess <= 0 -> null
            excess <= end - start && dend == dest.length -> source.subSequence(start, end - excess)
            else -> ""
        }
    }
}
