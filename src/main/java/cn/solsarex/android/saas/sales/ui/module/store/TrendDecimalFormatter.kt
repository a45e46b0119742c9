/*
 * Formats chart values with NumberUtils.toStringDecimal, exactly as TrendDecimalAxisFormatter
 * does.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.util.NumberUtils

import com.github.mikephil.charting.formatter.ValueFormatter

class TrendDecimalFormatter:ValueFormatter(){
    override fun getFormattedValue(value: Float): String {
        return NumberUtils.toStringDecimal(value)
    }
}
