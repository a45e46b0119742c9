/*
 * Maps a chart axis value to its date label in dateList.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import com.github.mikephil.charting.formatter.ValueFormatter

class TrendDateFormatter(private val dateList:List<String>):ValueFormatter(){
    override fun getFormattedValue(value: Float): String {
        val index = value.toInt()
        // toInt truncates, so 2.7 shows dateList[2], and out-of-range indices give an empty label.
        if(index<dateList.size && index>=0){
            return dateList[index]
        }else{
            return ""
        }
    }
}
