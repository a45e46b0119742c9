/*
 * Checks the whole text as it would look after the edit and either accepts the edit unchanged or
 * rejects it entirely. Nothing is trimmed.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入: 数字和一个小数点, 小数点后最多 [digits] 位, 多出的输入被丢弃
 */
class MoneyValueFilter : InputFilter {
    private var digits = 2

    fun setDigits(digits: Int): MoneyValueFilter {
        this.digits = digits
        return this
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The text is built as it would be after the edit, so pastes and edits in the middle are
        // checked as well as typing at the end.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty()) return null
        val point = result.indexOf('.')
        // Searching from point + 1 finds a second dot. With no dot, point is -1, so the search
        // starts at 0 and finds none. With digits 2, "1.234" fails, and with digits 0 any dot
        // fails.
        val valid = result.all { it.isDigit() || it == '.' } && result.indexOf('.', point + 1) < 0 &&
                (point < 0 || digits > 0 && result.length - point - 1 <= digits)
        // The empty string cancels the whole insertion and leaves the previous text as it was.
        return if (valid) null else ""
    }
}
