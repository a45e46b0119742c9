/*
 * Shows a paged list of wallet bill records, with income and expense totals, narrowed by a date
 * range, search text and a filter popup. The date fields, the filter fields and the search box
 * together hold the query state. Any change to them (a keystroke, confirming the popup, confirming
 * the date dialog) calls onLoad(false), which reads them all and requests the first page again.
 * showDateDialog builds a fresh picker each time it is called. In that picker, mCustomerDateIndex
 * decides whether scrolling the wheel writes to the start text or the end text. Only the confirm
 * button copies those texts back into beginDate and endDate.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.ListFragment
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BillListData
import cn.solsarex.android.saas.sales.entity.wallet.IncomeExpandRecord
import cn.solsarex.android.saas.sales.entity.wallet.Shop
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.BillFilterPop
import cn.solsarex.android.saas.sales.ui.widget.wallet.IncomExpandRecordAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.frag_account.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.math.abs

class AccountFragment : ListFragment<IncomExpandRecordAdapter, IncomeExpandRecord>() {
    /**
     * These starting values are replaced in onInit. After a date confirm, both fields hold the
     * "yyyy-MM-dd" text written by the picker's change listener, and onLoad sends them to
     * getBillList exactly as they are.
     */
    private var beginDate =  DateUtils.getToday()
    private var endDate =  DateUtils.getToday()

    lateinit var mStartLine: View
    lateinit var mEndLine: View

    /**
     * 0 sends wheel changes to the start text and 1 sends them to the end text. It is reset to 0
     * on every dialog open, which matches the wheel being placed on beginDate.
     */
    private var mCustomerDateIndex: Int = 0

    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView

    /**
     * Reassigned by each showDateDialog call. The tab and button listeners in the custom layout
     * read this field when they are clicked, so they act on the most recently built picker.
     */
    lateinit var mPickView: TimePickerView

    /**
     * The four filter fields are null when nothing is chosen. They are handed back to
     * BillFilterPop so it reopens showing the previous choices.
     */
    private var mType: String? = null
    private var mReceiptType: String? = null
    private var mDealType: String? = null
    private var mShop: Shop? = null

    override fun onCreateAdapter(): IncomExpandRecordAdapter {
        return IncomExpandRecordAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.frag_account
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Sizes the status spacer view to the status bar height, so the content starts below the
        // status bar.
        val statusHeight = StatusBarUtils.getStatusBarHeight(context)
        val params = view_status.layoutParams as LinearLayout.LayoutParams
        params.height = statusHeight

        // Only type 1 shows the back button, hides v_left and clears the top margins. Missing
        // arguments give null, which keeps the default layout.
        val type = arguments?.getInt("type", 0)
        if (type == 1) {
            view_back.visibility = View.VISIBLE
            view_back.setOnClickListener {
                activity?.onBackPressed()
            }
            v_left.visibility = View.GONE
            val rllParams = ll_top.layoutParams as LinearLayout.LayoutParams
            rllParams.setMargins(0, 0, 0, 0)
        }

        // The default range runs from the first day of the current month through today, and the
        // label shows it before the first load.
        beginDate =  DateUtils.getMonthFirstDay()
        endDate =  DateUtils.getToday()

        tv_date.text = "$beginDate 至 $endDate"

        // Each text change restarts from the first page, so every keystroke sends a new request
        // with the current search text.
        etv_search.addTextChangedListener(object: SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence) {
                onLoad(false)
            }

        })

        view_date.setOnClickListener {
            showDateDialog()
        }

        view_filter.setOnClickListener {
            // Passes the space from the anchor's top down to the screen bottom, minus the anchor's
            // own height. For example, a screen height of 2000, an anchor at y 300 and an anchor
            // height of 100 give 2000 - 300 - 100 = 1600.
            val position = IntArray(2)
            view_anchor!!.getLocationInWindow(position)
            val y = ScreenUtils.getAppScreenHeight() - position[1]

            val pop = BillFilterPop(context, mType, mShop, mReceiptType, mDealType, y - view_anchor.layoutParams.height)
            pop.show(view_anchor)
            pop.setOnClickListener(object:  BillFilterPop.OnClickListener {
                override fun onConfirm(
                    type: String?,
                    receiptType: String?,
                    dealType: String?,
                    shop: Shop?
                ) {
                    mType = type
                    mReceiptType = receiptType
                    mDealType = dealType
                    // A non-null shop is copied into a new Shop that keeps only storeId and
                    // storeName, so mShop does not share the popup's object.
                    if (shop == null) {
                        mShop = null
                    } else {
                        mShop = Shop()
                        mShop!!.storeId = shop.storeId
                        mShop!!.storeName = shop.storeName
                    }

                    onLoad(false)
                }
            })

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes straight into the fragment's list, the same data that
        // onCreateAdapter gave to the adapter.
        BillDetailActivity.start(context, list[position].getId())
    }

    override fun onLoad(isLoadMore: Boolean) {
        // With isLoadMore false, the page start restarts the list; with true, it continues it.
        // Pages hold 15 records each.
        val start = listData.getPageStart(isLoadMore)
        WalletService.getBillList(start, 15, beginDate, endDate, mType, mReceiptType, mDealType, etv_search.text.toString()
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BillListData>() {
                override fun onSucceed(t: BillListData?) {
                    // Stamps the requested start onto the response before onLoadSuccess receives
                    // it. A null response is passed on unchanged.
                    t?.start = start
                    onLoadSuccess(t)

                    tv_total_income.text = NumberUtils.toString(t?.income, 2)
                    // Expenditure is shown as an absolute value, so a value of -35.5 is displayed
                    // from 35.5 with the same two-digit formatting as income.
                    tv_total_expand.text = NumberUtils.toString(abs(NumberUtils.toDouble(t?.expenditure)), 2)
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    private fun showDateDialog() {
        // Every open starts on the start tab, which matches the red highlight set in customLayout.
        mCustomerDateIndex = 0

        val buildCalendar = Calendar.getInstance()
        // The current moment becomes the latest date the wheel allows, through setRangDate further
        // down. No earliest date is set.
        buildCalendar.time = Date()

        // The library's own select callback is left empty, because selection is handled by
        // tv_confirm in the custom layout.
        mPickView = TimePickerBuilder(context,
            OnTimeSelectListener { date, v ->

            }
        )
            .setLayoutRes(R.layout.dialog_date_select, object : CustomListener {
                override fun customLayout(v: View) {
                    mDateConfirmView = v.findViewById(R.id.tv_confirm)
                    mDateCancelView = v.findViewById(R.id.tv_cancel)
                    mTvStart = v.findViewById<View>(R.id.tv_start_date_item) as TextView
                    mTvEnd = v.findViewById<View>(R.id.tv_end_date_item) as TextView
                    mStartLine = v.findViewById<View>(R.id.line_start) as View
                    mEndLine = v.findViewById<View>(R.id.line_end) as View

                    mTvStart.text = beginDate
                    mTvEnd.text = endDate

                    // Starts with the start tab highlighted in red and the end tab greyed, which
                    // matches index 0.
                    mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                    mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                    mTvEnd.setTextColor(Color.parseColor("#666666"))
                    mEndLine.setBackgroundColor(Color.parseColor("#666666"))

                    //开始
                    mTvStart.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Does nothing if the start tab is already active. When switching, it
                            // moves the wheel to the stored start text so scrolling continues from
                            // that date.
                            if (mCustomerDateIndex != 0) {
                                mCustomerDateIndex = 0

                                mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                                mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                                mTvEnd.setTextColor(Color.parseColor("#666666"))
                                mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                                mPickView.setDate(DateUtil.str2Calendar(mTvStart.text.toString()))
                            }
                        }
                    })
                    //结束
                    mTvEnd.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // Works like the start tab: it switches the index to 1 and puts the
                            // wheel on the stored end text.
                            if (mCustomerDateIndex != 1) {
                                mCustomerDateIndex = 1

                                mTvEnd.setTextColor(resources.getColor(R.color.color_F40C0C))
                                mEndLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                                mTvStart.setTextColor(Color.parseColor("#666666"))
                                mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                                mPickView.setDate(DateUtil.str2Calendar(mTvEnd.text.toString()))
                            }
                        }
                    })

                    mDateConfirmView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val startDate = mTvStart.text.toString()
                            val endDate = mTvEnd.text.toString()

                            // Compares timestamps, so equal start and end dates are accepted. A
                            // start later than the end shows a toast and keeps the dialog open.
                            val start = DateUtil.dateStr2Stamp(startDate)
                            val end = DateUtil.dateStr2Stamp(endDate)
                            if (start > end) {
                                ToastUtils.show("开始时间不能大于结束时间")
                                return
                            }
                            mPickView.dismiss()

                            // Only confirm updates the query fields. Cancel throws away any wheel
                            // edits, because those live only in the dialog's text views.
                            beginDate = startDate
                            // This is qualified because the local endDate above shadows the field.
                            this@AccountFragment.endDate = endDate
                            tv_date.text = "$beginDate 至 $endDate"
                            onLoad(false)
                        }
                    })

                    mDateCancelView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mPickView.dismiss()
                        }
                    })

                }
            })
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                override fun onTimeSelectChanged(date: Date?) {
                    // Writes "yyyy-MM-dd" text, which is the format that confirm later passes to
                    // dateStr2Stamp and the request.
                    val sf = SimpleDateFormat("yyyy-MM-dd")
                    val dateStr = sf.format(date)

                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = dateStr
                    } else {
                        mTvEnd.text = dateStr
                    }
                }
            }).setOutSideCancelable(false)
            .setRangDate(null, buildCalendar).build()

        // The wheel opens on beginDate, matching the start tab being active.
        mPickView.setDate(DateUtil.str2Calendar(beginDate))
        mPickView.show()
    }
}
