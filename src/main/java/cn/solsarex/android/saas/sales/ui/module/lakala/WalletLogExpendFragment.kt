/*
 * Shows one page at a time of wallet expense records, filtered by a date range, a radio-selected
 * order type and an optional customer picked in WalletLogFilterActivity. Each filter change
 * updates fields that onLoad passes to WalletService.getExpenseList, and the result goes to
 * ListFragment's onLoadSuccess. isOpenResumeLoad and onActivityResult set flags that the next
 * onLoad reads and clears. After a customer is picked, that load fetches only the first 15 rows;
 * otherwise it refetches from offset 0 a count taken from listData.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.graphics.Typeface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ListFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.WalletExpendEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.WalletLogAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_wallet_log_expend.*
import kotlinx.android.synthetic.main.layout_common_empty_view.view.*

/**
 * 钱包消费记录
 */
class WalletLogExpendFragment : ListFragment<WalletLogAdapter, WalletExpendEntity>() {

    // The initial range runs from TimeUtil.getPastDate(29) to TimeUtil.getDate(), and only the
    // date dialog changes it.
    var startDate: String = TimeUtil.getPastDate(29)
    var endDate: String = TimeUtil.getDate()
    // Null means no type filter. The radio group sets "1" or "2", and the value is passed
    // unchanged to the service.
    private var orderType: String? = null

    private var customId: String? = null
    private var customName: String? = null

    // Set by isOpenResumeLoad and cleared by the next onLoad, so only one load is affected.
    private var isResume = false
    // Set when the filter screen returns a customer. The next resume load then fetches only the
    // first 15 rows instead of refetching everything already loaded.
    private var isOnResult = false

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_wallet_log_expend
    }

    override fun onCreateAdapter(): WalletLogAdapter {
        return WalletLogAdapter(list, 1)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Each choice bolds the checked button, sets orderType and reloads from the first page, so
        // the list never mixes types.
        rg_type.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rb_all -> {
                    rb_all.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    rb_refund_type.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    rb_settled_type.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                    orderType = null
                }

                R.id.rb_refund_type -> {
                    rb_all.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    rb_refund_type.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    rb_settled_type.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                    orderType = "1"
                }

                R.id.rb_settled_type -> {
                    rb_all.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    rb_refund_type.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    rb_settled_type.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                    orderType = "2"
                }
            }
            onLoad(false)
        }
        tv_date_select.text = "$startDate 至 $endDate"
        tv_date_select.setOnClickListener {
            DateSelectUtils(context!!).showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    // A null value from the dialog keeps the previous bound. For example, a null
                    // end leaves endDate unchanged.
                    startDate = start ?: startDate
                    endDate = end ?: endDate

                    tv_date_select.text = "$startDate 至 $endDate"
                    onLoad(false)
                }
            }, 0)
        }

        tv_filter.setOnClickListener {
            WalletLogFilterActivity.start(activity, customId, customName)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart: Int
        val recordCount: Int
        if (isResume) {
            //返回此界面时，从头一次性重新加载已加载过的数据
            if (isOnResult) {
                isOnResult = false
                recordCount = 15
            } else {
                // This gets the count of rows already shown (getPageStart(true)), so the page is
                // rebuilt from offset 0 with the same length.
                recordCount = listData.getPageStart(isResume)
            }
            pageStart = 0
            isResume = false
        } else {
            // For false this is the first-page offset, and for true it is the offset after the
            // rows already loaded.
            pageStart = listData.getPageStart(isLoadMore)
            recordCount = 15
        }
        // Every load sends the current filter fields, so changing any of them only takes effect
        // after the next onLoad.
        WalletService.getExpenseList(pageStart, recordCount, startDate, endDate, orderType, customId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<WalletExpendEntity>>() {
                    override fun onSucceed(result: ListData<WalletExpendEntity>?) {
                        result?.let {
                            // The requested offset is stamped on the result before it is handed to
                            // ListFragment's onLoadSuccess. A null result leaves the list
                            // unchanged.
                            it.start = pageStart
                            onLoadSuccess(it)
                            // A new empty view is inflated after every successful load.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val expendEntity = adapter.getItem(position) as WalletExpendEntity

        // The deal type picks the detail screen, and any other value opens nothing.
        when (expendEntity.deal_type_id) {
            "2" -> SalesDetailActivity.startActivity(activity, expendEntity.deal_id, true)
            "47" -> WalletLogDetailActivity.start(activity, null, expendEntity.deal_id)
            "6" -> CustomerReceiptsDetailNewActivity.start(context, expendEntity.deal_id)
        }
    }

    private fun getEmptyView(): View {
        val emptyView: View = View.inflate(activity, R.layout.layout_common_empty_view, null)
        // The empty view fills the list in both width and height.
        val layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.layoutParams = layoutParams
        emptyView.tv_content.text = "暂无数据"
        return emptyView
    }

    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for request code 4403 updates the customer. Missing extras
        // leave customId null, which removes the customer filter.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            isOnResult = true
            customId = data.getStringExtra("customId")
            customName = data.getStringExtra("customName")
        }
    }
}
