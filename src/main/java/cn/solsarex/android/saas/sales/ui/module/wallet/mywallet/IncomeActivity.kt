/*
 * Shows the cumulative income list, filtered by a month chosen in a picker. The time field holds
 * the selected month as yyyy-MM and starts at the value DateUtils.getMonthFirstDay returns for
 * that pattern, while tv_time shows the month as text. Tapping ll_time builds a year-and-month
 * picker. A selection updates both the label and time, then calls refresh() so the list reloads
 * for that month.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.IncomeEntity
import cn.solsarex.android.saas.sales.ui.widget.wallet.IncomeAdapter

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import java.util.Calendar
import java.util.Date

class IncomeActivity : ListActivity<IncomeAdapter, IncomeEntity>() {

    /**
     * Must stay declared above time, because Kotlin runs property initializers in order and time
     * reads this pattern when it is set.
     */
    var PATERN_MONTH = "yyyy-MM"
    private var show : Boolean = true
    private var beginDate : String? = DateUtils.getToday()
    lateinit var mPickView: TimePickerView
    var time : String = DateUtils.getMonthFirstDay(PATERN_MONTH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        initEvent()
        // This lookup finds tv_time only if super.onCreate has already set a content view that
        // contains it.
        val tv = findViewById<TextView>(R.id.tv_time)
        tv.text = DateUtils.getMonth()
    }

    override fun onCreateAdapter(): IncomeAdapter {
        return IncomeAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        getHead()
    }

    private fun initToolbar() {
        setToolbarTitle("累计收益")
    }

    private fun initEvent() {
        val showHideTV = findViewById<LinearLayout>(R.id.ll_time)
        showHideTV.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                showDateDialog()
            }
        })

    }

    /**
     * A new picker is built on every tap and replaces mPickView. Its range runs from the start
     * date below up to the current time, which is also the default selection.
     */
    private fun showDateDialog(){
        val selectBeginDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 is January.
        selectBeginDate.set(2013,0,1)

        mPickView = TimePickerBuilder(this, object :OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                val tv = findViewById<TextView>(R.id.tv_time)
                // The label and the time field are written in two formats from the same date: a
                // localized year-month string for display, and PATERN_MONTH for time.
                tv.text = DateUtils.toString(date!!.time,"yyyy年MM月")
                time = DateUtils.toString(date!!.time,PATERN_MONTH)
                // Reloads the list through the base class after time has changed, so the load sees
                // the new month.
                refresh()
            }

        })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择月份")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(endDate)// 默认是系统时间
                .setRangDate(selectBeginDate,endDate)//起始终止年月日设定
                .setLabel("年","月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()

        mPickView.show()

    }

    private fun getHead(){

    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_income
    }

    override fun onLoad(isLoadMore: Boolean) {

    }
}
