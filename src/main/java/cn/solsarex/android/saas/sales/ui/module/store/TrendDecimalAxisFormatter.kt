/*
 * Formats chart axis values as text through NumberUtils.toStringDecimal.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.util.NumberUtils

import com.github.mikephil.charting.formatter.ValueFormatter

class TrendDecimalAxisFormatter : ValueFormatter(){
    override fun getFormattedValue(value: Float): String {
        return NumberUtils.toStringDecimal(value)
    }
}
