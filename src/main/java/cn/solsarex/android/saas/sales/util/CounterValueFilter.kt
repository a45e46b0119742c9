/*
 * Rejects any edit whose resulting text fails the pattern by returning "" in place of the typed
 * input. Returning null keeps the input.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 计数算式的输入 (如 2.5×3+1.25): 数字, 小数点, + 和 ×; 不能以运算符开头, 两个运算符不能相连,
 * 每个数最多一个小数点, 小数最多两位
 */
class CounterValueFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would read after the edit: "2.5×" plus "×" gives "2.5××", which is
        // rejected.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        return if (PATTERN.matches(result)) null else ""
    }

    companion object {
        private val PATTERN = Regex("^(\\d+(\\.\\d{0,2})?([+×]\\d+(\\.\\d{0,2})?)*[+×]?)?$")
    }
}
