package cn.solsarex.android.saas.sales.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils

import java.text.DecimalFormat

import kotlin.math.abs

object TextUtils {

    fun formatMoneyText(content: String?, showSymbol: Boolean = true, relative: Float = 0.7f, showDecimal: Boolean = true): CharSequence {
        val contentD = NumberUtils.toDouble(content)

        return formatMoneyText(contentD, showSymbol, relative, showDecimal)
    }

    fun formatMoneyText(contentD: Double, showSymbol: Boolean = true, relative: Float = 0.7f, showDecimal: Boolean = true): CharSequence {
        // The formatter uses the default locale's separators; in a comma locale 1234.5 becomes
        // "1,234.50", or "1,234.5" when showDecimal is false.
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.minimumFractionDigits = if (showDecimal) 2 else 0
        df.groupingSize = 3

        // The absolute value is formatted so the minus sign can be placed after the ¥, as in
        // "¥-12.00".
        val format = df.format(abs(contentD))
        if (showSymbol){
            return if (contentD>=0){
                SpannableString("¥$format").apply {
                    setSpan(RelativeSizeSpan(relative), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }else{
                SpannableString("¥-$format").apply {
                    // The span covers both "¥" and "-", so the sign shrinks with the symbol.
                    setSpan(RelativeSizeSpan(relative), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }



        return if (contentD>=0) format else "-$format"
    }

    fun setTextWithEmpty(textView: TextView, content: CharSequence){
        if (content.isEmpty()){
            textView.text = "-"

        }else{
            textView.text = content
        }
    }
}
