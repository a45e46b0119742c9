/*
 * Shows a paged, searchable list of CheckRecordItem rows fetched from
 * DuomaiCheckService.getPickedOrderList, filtered by a date range and a keyword. The tabs, the
 * search box and the custom date dialog only update startDate, endDate or mKeyWord and then call
 * refreshData. refreshData resets mPage to 1 and calls loadData, which either replaces or extends
 * mDatas. The adapter's load-more callback advances mPage for the next page. mDatas is the single
 * list shared with the adapter, so it is changed in place and then the adapter is notified.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.service.DuomaiCheckService
import cn.solsarex.android.saas.sales.ui.widget.duomai.CheckRecordAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_order_list.*

import java.text.SimpleDateFormat
import java.util.ArrayList

class OrderListActivity : ToolbarActivity() {
    /**
     * Tab labels in tab order. Positions 0 to 2 are preset ranges, and position 3 opens the custom
     * range row.
     */
    private val sTitle = arrayOf("今日", "近7天", "近30天", "自定义")

    /**
     * Both bounds start as TimeUtil.getDate(), so the first load in onCreate covers the current
     * date only, like tab 0. They are kept as strings in the same form the dialog writes and sends
     * to the service.
     */
    var startDate = TimeUtil.getDate()
    var endDate = TimeUtil.getDate()

    /**
     * The page number starts at 1. Page 1 is the only page that clears mDatas in loadData.
     */
    private var mPage = 1
    private var mLimit = 20
    /**
     * Set after each successful load. It is true only when a full page of mLimit items came back.
     */
    private var mHasMoreData = true

    private var mDatas: ArrayList<CheckRecordItem> = arrayListOf()

    /**
     * The adapter holds the same list object as mDatas. Replacing mDatas with a new list would
     * disconnect it from the adapter.
     */
    private var mAdapter: CheckRecordAdapter = CheckRecordAdapter(mDatas)

    private var mKeyWord: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_list)
        setToolbarTitle("核销记录")
        et_search.hint = "搜索核销人/商品名称"
        tb_layout.apply {
            addTab(tb_layout.newTab().setText(sTitle[0]))
            addTab(tb_layout.newTab().setText(sTitle[1]))
            addTab(tb_layout.newTab().setText(sTitle[2]))
            addTab(tb_layout.newTab().setText(sTitle[3]))
        }

        // This listener is added after the four tabs, so it does not react to the first tab being
        // selected as the tabs are added. Every later tab change ends in a refresh from page 1.
        tb_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        startDate = TimeUtil.getDate()
                        endDate = TimeUtil.getDate()
                    }
                    1 -> {
                        startDate = TimeUtil.getPastDate(6)
                        endDate = TimeUtil.getDate()
                    }
                    2 -> {
                        startDate = TimeUtil.getPastDate(29)
                        endDate = TimeUtil.getDate()
                    }
                }
                // Tab 3 leaves startDate and endDate as they were, so selecting it reloads the
                // last range until the dialog is confirmed.
                rl_date_select.visibility = if (tab.position == 3) View.VISIBLE else View.GONE
                tv_date_select.text = "$startDate 至 $endDate"
                refreshData()
            }
        })

        et_search.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, so each typed or deleted character starts a new page-1
            // request with the current text.
            override fun afterTextChanged(s: Editable?) {
                mKeyWord = et_search.text.toString()
                refreshData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        mAdapter.loadMoreModule?.setOnLoadMoreListener {
            // When the last page was short, the page is not advanced and nothing is requested.
            if (mHasMoreData) {
                mPage++
                loadData()
            }
        }

        rl_date_select.setOnClickListener {
            showCustomerDateDialog()
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        mAdapter.addChildClickViewIds(R.id.view_flag)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.view_flag) {
                val item = mDatas[position]
                // Toggles between 1 and 2, and any other value becomes 1. Only the changed row is
                // redrawn.
                item.showFlag = if (item.showFlag == 1) 2 else 1
                mAdapter.notifyItemChanged(position)
            }
        }

        loadData()
    }

    private lateinit var mTvStart: TextView
    private lateinit var mTvEnd: TextView
    private lateinit var mPickView: TimePickerView
    private lateinit var mStartLine: View
    private lateinit var mEndLine: View
    // 0: the picker edits the start date, 1: the end date
    private var mCustomerDateIndex = 0
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View

    /**
     * Builds a new picker on every call and fills the lateinit fields inside setLayoutRes. Those
     * fields can only be used once this method has run. The drawable on tv_date_select is swapped
     * to the up icon here and back to the down icon on dismiss.
     */
    private fun showCustomerDateDialog() {
        tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // The builder's own select callback does nothing. Picked dates only go into the two
        // labels, and only the confirm button commits them.
        mPickView = TimePickerBuilder(this) { date, v -> }
                .setLayoutRes(R.layout.dialog_date_select) { view ->
                    mDateConfirmView = view.findViewById(R.id.tv_confirm)
                    mDateCancelView = view.findViewById(R.id.tv_cancel)
                    mTvStart = view.findViewById(R.id.tv_start_date)
                    mTvEnd = view.findViewById(R.id.tv_end_date)
                    mStartLine = view.findViewById(R.id.line_start)
                    mEndLine = view.findViewById(R.id.line_end)
                    mCustomerDateIndex = 0
                    mTvStart.text = startDate
                    mTvEnd.text = endDate
                    mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))

                    mTvStart.setOnClickListener {
                        if (mCustomerDateIndex != 0) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                            // Moves the wheel to the date already shown in the field now being
                            // edited, so the two fields don't share one wheel position.
                            mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                        }
                    }

                    mTvEnd.setOnClickListener {
                        if (mCustomerDateIndex != 1) {
                            mCustomerDateIndex = 1
                            mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                            mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                            mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
                            mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                        }
                    }

                    mDateConfirmView.setOnClickListener {
                        val start = mTvStart.text.toString()
                        val end = mTvEnd.text.toString()
                        // Equal dates pass this check, so a range of one day is accepted. On
                        // failure the toast shows and the dialog stays open with both values kept.
                        if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
                            ToastUtils.show("开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                        mPickView.dismiss()
                        startDate = start
                        endDate = end
                        tv_date_select.text = "$startDate 至 $endDate"
                        refreshData()
                    }

                    mDateCancelView.setOnClickListener { mPickView.dismiss() }
                }
                .setTimeSelectChangeListener {
                    // Uses the yyyy-MM-dd form, matching the strings the labels and the confirm
                    // check read back.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val dateText = simpleDateFormat.format(it)
                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = dateText
                    } else {
                        mTvEnd.text = dateText
                    }
                }
                .setOutSideCancelable(false)
                .setDate(DateUtil.str2Calendar(startDate))
                .build()
        mPickView.setOnDismissListener {
            tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down), null)
        }
        mPickView.show()
    }

    private fun loadData() {
        DuomaiCheckService.getPickedOrderList(mPage, mLimit, mKeyWord, startDate, endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CheckRecordItem>>() {
                    override fun onSucceed(t: ListData<CheckRecordItem>?) {
                        // A first-page result replaces the list, and later pages are appended. A
                        // null list adds nothing.
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        t?.list?.let { mDatas.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        showListEmpty()
                        // Example: with mLimit 20, a page of 20 items keeps load-more open, while
                        // 13 items or a null list ends it.
                        mHasMoreData = (t?.list?.size ?: 0) == mLimit
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        if (mHasMoreData) {
                            mAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            mAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                })
    }

    internal fun refreshData() {
        mPage = 1
        loadData()
    }

    /**
     * Called after every successful load. It inflates a new empty-state view each time and hands
     * it to the adapter.
     */
    protected fun showListEmpty() {
        val inflate = View.inflate(this, R.layout.layout_empty, null)
        inflate.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inflate.visibility = View.VISIBLE
        mAdapter.setEmptyView(inflate)
    }
}
