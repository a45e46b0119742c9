/*
 * Provides the screen where the user narrows an agent order search and returns it to the caller. A
 * caller launches it through start() with an AgentOrderSearch extra. The type dialog, the date
 * preset radio group and the two date pickers all write into the shared search field, and
 * updateView() pushes that field back into the views. The date text watchers keep the radio group
 * consistent with the typed dates and copy each date into search. The search button hands search
 * back as the activity result.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentOrderSearch
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_filter_agent_order.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FilterOrderActivity : ToolbarActivity() {

    /**
     * Preselected row of the type dialog. It is kept in step with search.typeIndex by
     * updateView().
     */
    private var typeDialogSelectIndex = 0

    var search: AgentOrderSearch = AgentOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_order)
        // The cast requires a "search" extra, which start() always supplies.
        search = intent.getSerializableExtra("search") as AgentOrderSearch

        vg_type.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title("单据类型")
                    .items("全部", "代卖入库", "代卖补货", "货主拉走", "代卖销售", "代卖退货", "试吃", "补损")
                    .itemsCallbackSingleChoice(typeDialogSelectIndex, { materialDialog1, view, position, _ ->
                        search.typeIndex = position
                        // The dialog position maps to a type constant and label. Position 0 sets
                        // both to null, so that no type filter applies.
                        when (position) {
                            0 -> {
                                search.typeId = null
                                search.typeName = null
                            }
                            1 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_INIT
                                search.typeName = "代卖入库"
                            }
                            2 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_IN
                                search.typeName = "代卖补货"
                            }
                            3 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
                                search.typeName = "货主拉走"
                            }
                            4 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL
                                search.typeName = "代卖销售"
                            }
                            5 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_RETURN
                                search.typeName = "代卖退货"
                            }
                            6 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                                search.typeName = "试吃"
                            }
                            7 -> {
                                search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                                search.typeName = "补损"
                            }
                        }
                        // Refreshes the label and stores the chosen index, so the dialog reopens
                        // on the same row. Returning true accepts the choice.
                        updateView()
                        true
                    })
                    .show()
        }

        // Picking a preset rewrites the date texts. Those text changes reach DateTextChange, which
        // stores the dates in search.
        rg_date.setOnCheckedChangeListener { radioGroup, id ->
            // 手动取消checked时也会触发，此时不处理
            if (rg_date.findViewById<View>(id) != null
                    && rg_date.findViewById<RadioButton>(id).isChecked.not()) return@setOnCheckedChangeListener

            // The end date is set before the begin date because getLastDays() reads the new end
            // text. clearCheck() passes an id of -1, which matches no branch.
            when (id) {
                R.id.rb_today -> {
                    tv_end_date.text = SpUtils.getString("sp_tdate")
                    tv_begin_date.text = SpUtils.getString("sp_tdate")
                }
                R.id.rb_month -> {
                    tv_end_date.text = SpUtils.getString("sp_tdate")
                    tv_begin_date.text = getLastDays(tv_end_date.text.toString(), 30)
                }
                R.id.rb_week -> {
                    tv_end_date.text = SpUtils.getString("sp_tdate")
                    tv_begin_date.text = getLastDays(tv_end_date.text.toString(), 7)
                }
            }
        }

        tv_begin_date.addTextChangedListener(DateTextChange(tv_begin_date))
        tv_end_date.addTextChangedListener(DateTextChange(tv_end_date))

        vg_begin_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }

        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }

        btn_clear.setOnClickListener {
            search = AgentOrderSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Expects endDate as yyyy-MM-dd. Other text makes parse throw. Calendar handles month and year
     * rollover, so an end on the 3rd minus 7 days lands on the 27th or 24th of the previous month,
     * depending on its length.
     */
    private fun getLastDays(endDate: String, days: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = sdf.parse(endDate)
        val c = Calendar.getInstance()
        c.time = date
        c.add(Calendar.DAY_OF_MONTH, -days) // 往前推 days 天
        return sdf.format(c.time)
    }

    /**
     * Setting the date texts fires both DateTextChange watchers. They re-evaluate the preset
     * selection and write the same values back into search.
     */
    fun updateView() {
        typeDialogSelectIndex = search.typeIndex
        tv_type.text = search.typeName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    /**
     * True only when the end date text equals DateUtils.today. The presets are recognised only in
     * that case.
     */
    private fun isToday(): Boolean {
        return tv_end_date.text.toString() == DateUtils.today
    }

    /**
     * Both dates are parsed in UTC, so every day is exactly 24 hours long. For example, a begin 7
     * days before the end gives 7 * 86400000 / 86400000 = 7. A begin after the end gives a
     * negative count. Empty or unparsable text returns -1, which matches no preset.
     */
    fun getDaysDiff(beginDate: String, endDate: String): Int {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(beginDate)
            val beginMillis = calendar.timeInMillis
            calendar.time = sdf.parse(endDate)
            val endMillis = calendar.timeInMillis
            return ((endMillis - beginMillis) / (24 * 3600 * 1000)).toString().toInt()
        } catch (e: Exception) {

        }

        return -1
    }

    /**
     * Counts back from the device's current date rather than from the stored date.
     */
    private fun getLast7Days(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -7)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(calendar.time)
    }

    /**
     * Same as getLast7Days() with a 30 day span.
     */
    private fun getLast30Days(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -30)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(calendar.time)
    }

    /**
     * One instance watches each date view. The view decides which search field is updated, while
     * the preset check always looks at both dates.
     */
    private inner class DateTextChange(private var view: View?) : SimpleTextWatcher() {
        override fun onTextChange(s: CharSequence?) {
            val beginDate = tv_begin_date.text.toString()
            val endDate = tv_end_date.text.toString()
            val diff = getDaysDiff(beginDate, endDate)

            // Reselects a preset only when the range ends today and spans exactly 0, 7 or 30 days.
            // Otherwise the group is cleared. Checking a button runs the rg_date listener, which
            // writes that preset's dates into the views again.
            if (isToday() && diff == 0) {
                rg_date.check(R.id.rb_today)

            } else if (isToday() && diff == 7) {
                rg_date.check(R.id.rb_week)

            } else if (isToday() && diff == 30) {
                rg_date.check(R.id.rb_month)

            } else {
                rg_date.clearCheck()
            }

            // Matching on the view id keeps each watcher from overwriting the other date field.
            if (view?.id == R.id.tv_begin_date) {
                search.beginDate = tv_begin_date.text.toString()
            } else if (view?.id == R.id.tv_end_date) {
                search.endDate = tv_end_date.text.toString()
            }
        }
    }

    companion object {
        /**
         * Uses request code 0. The result arrives as RESULT_OK with the edited search under the
         * same "search" key, sent when the search button is pressed.
         */
        fun start(activity: Activity, search: AgentOrderSearch) {
            val intent = Intent(activity, FilterOrderActivity::class.java)
            intent.putExtra("search", search)
            activity.startActivityForResult(intent, 0)
        }
    }


}
