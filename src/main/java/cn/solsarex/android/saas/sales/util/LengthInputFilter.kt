/*
 * Caps an input field at max characters, showing a toast and rejecting input once it is full, and
 * cutting pasted text down to fit.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputFilter
import android.text.Spanned
import cn.solsarex.android.common.util.ToastUtils

class LengthInputFilter(val max: Int) : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // Room left after the replaced range is removed, e.g. max 10, dest length 8, replacing 2
        // chars: keep = 10 - (8 - 2) = 4.
        val keep = max - (dest.length - (dend - dstart))
        if (keep <= 0) {
            ToastUtils.show("最多只能输入" + max + "个字")
            return "" // reject input
        } else if (keep >= end - start) {
            return null // keep original
        } else {
            var keep = keep + start
            // Avoids splitting a surrogate pair by dropping a trailing high surrogate; if nothing
            // is left, the input is rejected.
            if (Character.isHighSurrogate(source[keep - 1])) {
                --keep
                if (keep == start) {
                    return ""
                }
            }
            return source.subSequence(start, keep) // truncate the input
        }
    }

}
