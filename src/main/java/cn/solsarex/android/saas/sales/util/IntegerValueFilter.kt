/*
 * Keeps only the digit characters of each insertion. Pasting "12a3" inserts "123", and null
 * accepts input that is all digits. Char.isDigit also accepts non-ASCII digits.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 只能输入整数 (数字), 其它字符被丢弃
 */
class IntegerValueFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        if (input.all { it.isDigit() }) return null
        return input.filter { it.isDigit() }
    }
}
