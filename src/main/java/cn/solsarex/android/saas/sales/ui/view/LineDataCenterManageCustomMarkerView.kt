/*
 * Fills the tooltip for a selected line-chart point, where the meaning of the values depends on
 * the type code passed in. Codes "4" to "10" show two labelled rows, each with its own icon, label
 * text and number formatting. Any other code shows one unlabelled value with a unit. The entry's x
 * value is used directly as an index into every data set and into dateList, so both must hold one
 * item per x position starting at 0.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * 自定义点击图表选中
 */
class LineDataCenterManageCustomMarkerView(context: Context,val type:String,val dateList:List<String>) : MarkerView(context, R.layout.layout_line_chart_data_center_manage_value_pop) {

    private val tv_date: TextView = findViewById(R.id.tv_date)
    private val tv_one_label: TextView = findViewById(R.id.tv_one_label)
    private val tv_one_value: TextView = findViewById(R.id.tv_one_value)
    private val ll_two: LinearLayout = findViewById(R.id.ll_two)
    private val tv_two_label: TextView = findViewById(R.id.tv_two_label)
    private val tv_two_value: TextView = findViewById(R.id.tv_two_value)

    // 每次选中图表上的点后对应的点数据
    override fun refreshContent(e: Entry, highlight: Highlight) {
        val chartView = chartView
        if (chartView is LineChart) {
            val lineData = chartView.getLineData()// 拿到所有数据集合
            var v1: String? = null
            var v2: String? = null
            // Only the first two data sets are used; extra sets are indexed but ignored, and a
            // missing second set leaves v2 null.
            lineData.dataSets.forEachIndexed { index, lineDataSet ->
                val value = (lineDataSet as LineDataSet).values[e.x.toInt()].y
                when (index) {
                    0 -> v1 = NumberUtils.toString(value)
                    1 -> v2 = NumberUtils.toString(value)
                }
            }
            // dateList strings are shown as given, with no reformatting.
            tv_date.text = dateList[e.x.toInt()]
            // Type 4 shows income and expense, both passed to NumberUtils.toString with 2 and
            // suffixed with 元.
            if (type == "4"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "收入"
                tv_one_value.text = "${NumberUtils.toString(v1,2)}元"
                // Every two-row branch sets ll_two visible again because the fallback branch below
                // hides it.
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_outcome_line,0,0,0)
                tv_two_label.text = "支出"
                tv_two_value.text = "${NumberUtils.toString(v2,2)}元"
            }else if (type == "5"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "成交客户数"
                tv_one_value.text = NumberUtils.toString(v1,0)
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_outcome_line,0,0,0)
                tv_two_label.text = "新增成交客户数"
                tv_two_value.text = NumberUtils.toString(v2,0)
            }else if (type == "6"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "新增欠款"
                tv_one_value.text = "${NumberUtils.toString(v1,2)}元"
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_outcome_line,0,0,0)
                tv_two_label.text = "还款金额"
                tv_two_value.text = "${NumberUtils.toString(v2,2)}元"
            }else if (type == "7"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "采购金额"
                tv_one_value.text = "${NumberUtils.toStringDecimal(v1)}元"
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_chart_line_yellow_tag,0,0,0)
                tv_two_label.text = "采购笔数"
                tv_two_value.text = "${NumberUtils.toStringDecimal(v2)}笔"
            }else if (type == "8"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "成交金额"
                tv_one_value.text = "${NumberUtils.toStringDecimal(v1)}元"
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_chart_line_yellow_tag,0,0,0)
                tv_two_label.text = "订单数"
                tv_two_value.text = "${NumberUtils.toStringDecimal(v2)}笔"
            }else if (type == "9"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_outcome_line,0,0,0)
                tv_one_label.text = "访问人数"
                tv_one_value.text = NumberUtils.toStringDecimal(v1)
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_two_label.text = "成交人数"
                tv_two_value.text = NumberUtils.toStringDecimal(v2)
            }else if (type == "10"){
                tv_one_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expenses_contrast_income_line,0,0,0)
                tv_one_label.text = "退款金额"
                tv_one_value.text = "${NumberUtils.toStringDecimal(v1)}元"
                ll_two.visibility = View.VISIBLE
                tv_two_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_chart_line_yellow_tag,0,0,0)
                tv_two_label.text = "退款笔数"
                tv_two_value.text = "${NumberUtils.toStringDecimal(v2)}笔"
            }else{
                var unit = "元"
                when(type){
                    "1" ->unit = "个"
                    "2" -> unit = "笔"
                }
                tv_one_label.visibility = View.GONE
                tv_one_value.text = NumberUtils.toStringDecimal(v1)  +  unit
                ll_two.visibility = View.GONE
            }

        }

        // Lets the base MarkerView re-measure and lay out the changed text.
        super.refreshContent(e, highlight)
    }

    /**
     * Centres the marker over the point and places it its own height plus 10px above.
     */
    override fun getOffset(): MPPointF = MPPointF((-width / 2).toFloat(), (-height - 10).toFloat())

}
