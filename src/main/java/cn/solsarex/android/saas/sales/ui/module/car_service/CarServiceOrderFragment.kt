/*
 * Hosts four car-service order lists in a ViewPager with sliding tabs, and keeps one shared search
 * filter that drives all four of them. Four things call setRefresh: typing in the search box,
 * picking a preset time range from the popup, confirming a custom date range, and a successful
 * payment event. setRefresh then pushes the shared filter and the current search text into every
 * list fragment. The custom date dialog keeps its views and the active-field index in fields that
 * are bound each time the picker layout is inflated. EventBus registration starts in onInit and
 * ends in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListSearchEntity
import cn.solsarex.android.saas.sales.entity.CarServicePayEvent
import cn.solsarex.android.saas.sales.entity.TimeFilterEntity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.TimeFilterAdapter
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SlidingTabLayout

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarServiceOrderFragment : ProgressFragment() {
    /**
     * Filled in onInit in the same order as titles, so a fragment's index matches its tab label.
     */
    private val fragmentList: MutableList<CarServiceOrderListFragment> = mutableListOf()
    private val titles: List<String> = listOf("全部", "进行中", "已完成", "已取消")
    /**
     * One instance is handed to every list fragment and changed in place. The time filter writes
     * time_type, start_date and end_date here before each reload.
     */
    private var search = CarServiceOrderListSearchEntity()
    override fun onCreateContentResId(): Int = R.layout.fragment_car_service_order
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            showTimeFilterDialog()
        }
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索车型/地址/联系人"
        // afterTextChanged fires on every edit, so each keystroke or clear reloads all four lists.
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setRefresh()
            }

        })
        // All four lists get the same search object and differ only by title.
        fragmentList.add(CarServiceOrderListFragment.newInstance(title = titles[0], search = search))
        fragmentList.add(CarServiceOrderListFragment.newInstance(title = titles[1], search = search))
        fragmentList.add(CarServiceOrderListFragment.newInstance(title = titles[2], search = search))
        fragmentList.add(CarServiceOrderListFragment.newInstance(title = titles[3], search = search))
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(childFragmentManager, titles, fragmentList)
        // With four pages this gives a limit of 3, so every page stays alive while the user swipes
        // between tabs.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    /**
     * Reads the search text from et_search on each call and passes it with the shared filter to
     * each list. The view!! means it must only run while this fragment's view exists.
     */
    fun setRefresh() {
        fragmentList.forEach {
            it.reload(search, view!!.findViewById<ClearEditText>(R.id.et_search).text.toString())
        }
    }

    /**
     * Shows the five time options as a 3-column grid below the tab bar. Each option's id, "0" to
     * "4", is the value stored in search.time_type.
     */
    private fun showTimeFilterDialog() {
        val popView = SpinnerPop_Common(context)
        val data = mutableListOf<TimeFilterEntity>()
        data.add(TimeFilterEntity().apply {
            id = "0"
            name = "全部"
        })
        data.add(TimeFilterEntity().apply {
            id = "1"
            name = "近7天"
        })
        data.add(TimeFilterEntity().apply {
            id = "2"
            name = "近3个月"
        })
        data.add(TimeFilterEntity().apply {
            id = "3"
            name = "近1年"
        })
        data.add(TimeFilterEntity().apply {
            id = "4"
            name = "自定义"
        })
        val adapter = TimeFilterAdapter(data)
        // Preselects the active time_type so the grid highlights the filter now in use.
        adapter.selectId = search.time_type
        // The 3 here matches the GridLayoutManager span count below, with 12dp of spacing between
        // cells.
        popView.recycler_view.addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12f), true))
        popView.setAdapter(GridLayoutManager(context, 3), adapter)
        popView.show(view!!.findViewById<SlidingTabLayout>(R.id.tab_layout))
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as TimeFilterEntity
            // "4" is the custom entry. Its type and dates reach the filter only when the date
            // picker is confirmed, so the lists are not reloaded here.
            if (item.id == "4") {
                showCustomerDateDialog()
            } else {
                // A preset only changes time_type; start_date and end_date keep whatever values an
                // earlier custom range left in them.
                search.time_type = item.id
                setRefresh()
            }
            // The popup closes in both branches, so for the custom option the date picker opens
            // after the popup is gone.
            popView.dismiss()
        }
    }

    /**
     * 自定义
     */
    private lateinit var mPickView: TimePickerView
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View
    private lateinit var mTvStart: TextView
    private lateinit var mTvEnd: TextView
    private lateinit var mStartLine: View
    private lateinit var mEndLine: View
    /**
     * 0 means the wheel edits the start date and 1 means it edits the end date. It is reset to 0
     * each time the dialog opens, to match the start field being highlighted first.
     */
    private var mCustomerDateIndex = 0
    private fun showCustomerDateDialog() {
        mCustomerDateIndex = 0
        //时间选择器
        mPickView = TimePickerBuilder(context, OnTimeSelectListener { _, _ ->
        }).setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
            mDateConfirmView = v.findViewById<View>(R.id.tv_ok) as TextView;
            mDateCancelView = v.findViewById<View>(R.id.btn_cancel) as TextView;
            mTvStart = v.findViewById<View>(R.id.tv_start) as TextView;
            mTvEnd = v.findViewById<View>(R.id.tv_end) as TextView;
            mStartLine = v.findViewById<View>(R.id.line_start) as View;
            mEndLine = v.findViewById<View>(R.id.line_end) as View;
            // Both fields start with the same TimeUtil.getDate() value, and the start field is
            // shown in the highlight colour.
            mTvStart.text = TimeUtil.getDate();
            mTvEnd.text = TimeUtil.getDate();
            mTvStart.setTextColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
            mStartLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
            mTvEnd.setTextColor(ContextCompat.getColor(context!!, R.color.color_2f));
            mEndLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_d1));
            // Makes the start field the wheel's target, swaps the highlight colours, and moves the
            // wheel to the start date. Tapping the field that is already active does nothing.
            mTvStart.setOnClickListener {
                if (mCustomerDateIndex != 0) {
                    mCustomerDateIndex = 0;
                    mTvStart.setTextColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
                    mStartLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
                    mTvEnd.setTextColor(ContextCompat.getColor(context!!, R.color.color_2f));
                    mEndLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_d1));
                    mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()));
                }
            }
            // Same as the start handler, but it targets the end date and sets the index to 1.
            mTvEnd.setOnClickListener {
                if (mCustomerDateIndex != 1) {
                    mCustomerDateIndex = 1;
                    mTvEnd.setTextColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
                    mEndLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_F40C0C));
                    mTvStart.setTextColor(ContextCompat.getColor(context!!, R.color.color_2f));
                    mStartLine.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_d1));
                    mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()));
                }
            }
            // Checks in order. A start after the end shows a toast. Otherwise DateCompare is
            // called with 12, and a true result is treated as a range over the one-year limit
            // named in the toast. Only when both checks pass is the picker dismissed and the
            // filter written.
            mDateConfirmView.setOnClickListener {
                val startDate = mTvStart.text.toString()
                val endDate = mTvEnd.text.toString()
                if (TimeUtil.dateStr2Stamp(startDate) > TimeUtil.dateStr2Stamp(endDate)) {
                    ToastUtils.showShort("开始时间不能大于结束时间")
                } else {
                    val result = DateUtil.DateCompare(startDate, endDate, 12)
                    if (result) {
                        ToastUtils.showShort("最大筛选范围为一年")
                    } else {
                        mPickView.dismiss()
                        // The custom type "4" is stored only here, together with its dates, never
                        // from the popup.
                        search.time_type = "4"
                        search.start_date = startDate
                        search.end_date = endDate
                        setRefresh()
                    }
                }
            }
            // Cancel closes the dialog and leaves search unchanged.
            mDateCancelView.setOnClickListener { mPickView.dismiss() }
        }).setTimeSelectChangeListener { date ->
            val format = SimpleDateFormat("yyyy-MM-dd");
            val result = format.format(date);
            if (mCustomerDateIndex == 0) {
                mTvStart.text = result;
            } else {
                mTvEnd.text = result;
            }
        }.setOutSideCancelable(false).build()
        mPickView.show();
    }

    /**
     * Runs on the main thread because setRefresh touches views. Only events with pay_success set
     * cause a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CarServicePayEvent) {
        if (event.pay_success)
            setRefresh()
    }

    /**
     * Left empty; the data is loaded by the child list fragments.
     */
    override fun onLoad() {
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no payment event reaches this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
