/*
 * Fills the tooltip MPAndroidChart shows when a line-chart point is selected. It shows a date
 * heading and three rows: purchase amount, owed amount and repayment, each with a value in 元 and a
 * count in 笔. The selected entry's x value is used as a plain list index into every data set and
 * into dataList. So x values must be 0-based positions, and dataList must line up one-to-one with
 * the chart's points.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomAnalysisEntity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 自定义点击图表选中
 */
class LineDataAnalysisCustomMarkerView(
    context: Context,
    val dataList: List<CustomAnalysisEntity>
) : MarkerView(context, R.layout.layout_line_chart_data_custom_analysis_value_pop) {

    private val tv_mark_view_date: TextView = findViewById(R.id.tv_mark_view_date)
    private val tvOneLabel: TextView = findViewById(R.id.tv_one_label)
    private val tvOneValue: TextView = findViewById(R.id.tv_one_value)
    private val tvOneCount: TextView = findViewById(R.id.tv_one_count)
    private val llTwo: LinearLayout = findViewById(R.id.ll_two)
    private val tvTwoLabel: TextView = findViewById(R.id.tv_two_label)
    private val tvTwoValue: TextView = findViewById(R.id.tv_two_value)
    private val tvTwoCount: TextView = findViewById(R.id.tv_two_count)
    private val llThree: LinearLayout = findViewById(R.id.ll_three)
    private val tvThreeLabel: TextView = findViewById(R.id.tv_three_label)
    private val tvThreeValue: TextView = findViewById(R.id.tv_three_value)
    private val tvThreeCount: TextView = findViewById(R.id.tv_three_count)

    // 每次选中图表上的点后对应的点数据
    override fun refreshContent(e: Entry, highlight: Highlight) {
        val chartView = chartView
        // Only a LineChart host is handled; for any other chart the text views keep what they
        // showed last.
        if (chartView is LineChart) {
            val lineData = chartView.getLineData()// 拿到所有数据集合
            var v1: String? = null
            var v2: String? = null
            var v3: String? = null
            // Reads the y value at the selected index from each data set. The first three sets
            // feed rows one to three, and any further sets are read but ignored. A missing set
            // leaves that row's value null.
            lineData.dataSets.forEachIndexed { index, lineDataSet ->
                val value = (lineDataSet as LineDataSet).values[e.x.toInt()].y
                when (index) {
                    0 -> v1 = NumberUtils.toString(value)
                    1 -> v2 = NumberUtils.toString(value)
                    2 -> v3 = NumberUtils.toString(value)
                }
            }
            // The same index picks the date and the counts sell_num, owed_num and payback_num from
            // dataList.
            val index = e.x.toInt()
            tv_mark_view_date.text = formatDate(dataList[index].date)
            tvOneLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_line_one_flag,0,0,0)
            tvOneLabel.text = "采购金额"
            tvOneValue.text = "${NumberUtils.toStringDecimal(v1)}元"
            tvOneCount.text = "${dataList[index].sell_num}笔"
            tvTwoLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_line_two_flag,0,0,0)
            tvTwoLabel.text = "欠款金额"
            tvTwoValue.text = "${NumberUtils.toStringDecimal(v2)}元"
            tvTwoCount.text = "${dataList[index].owed_num}笔"
            tvThreeLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_line_three_flag,0,0,0)
            tvThreeLabel.text = "还款金额"
            tvThreeValue.text = "${NumberUtils.toStringDecimal(v3)}元"
            tvThreeCount.text = "${dataList[index].payback_num}笔"
        }

        // Called after the text changes so the base MarkerView re-measures and lays out the
        // updated content.
        super.refreshContent(e, highlight)
    }

    /**
     * Centres the marker horizontally on the point and lifts it by its own height plus 10px.
     */
    override fun getOffset(): MPPointF = MPPointF((-width / 2).toFloat(), (-height - 10).toFloat())

    /**
     * Turns a slash-separated year/month/day string into month/day only. A null or unparsable
     * input makes parse throw, which is caught and yields an empty string.
     */
    private fun formatDate(strDate:String?):String{
        try {
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            var date: Date? = null

            date = sdf.parse(strDate)

            val sdfLast = SimpleDateFormat("MM/dd")
            return sdfLast.format(date)
        }catch (e:Exception){
            return ""
        }

    }
}
