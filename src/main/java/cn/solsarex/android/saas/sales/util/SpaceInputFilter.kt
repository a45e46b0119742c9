/*
 * Input filter that strips whitespace from entered text. Returning null when there is none keeps
 * the source, and its spans, unchanged.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 不能输入空白字符 (空格, 换行…), 其余照收
 */
class SpaceInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        if (input.none { it.isWhitespace() }) return null
        return input.filterNot { it.isWhitespace() }
    }
}
