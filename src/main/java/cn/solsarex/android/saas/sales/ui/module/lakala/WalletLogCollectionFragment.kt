/*
 * Shows a paged list of wallet payment log entries filtered by log type, date range and customer.
 * The radio group and the date dialog change their filter fields and reload at once. The customer
 * filter comes back from WalletLogFilterActivity through onActivityResult and is only stored
 * there, for onLoad to use later. Every filter is read by onLoad, which passes it to
 * WalletService.getPaymentLogList and hands the result to ListFragment's onLoadSuccess. The flags
 * isResume and isOnResult let onLoad choose between a fresh first page, a reload from offset 0,
 * and normal paging.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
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
import cn.solsarex.android.saas.sales.ui.widget.WalletLogAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class WalletLogCollectionFragment : ListFragment<WalletLogAdapter, WalletExpendEntity>() {
    /**
     * Public getter with a private setter, so other classes can read the range but only the date
     * dialog changes it.
     */
    var startDate: String = TimeUtil.getPastDate(29) //起始时间
        private set
    var endDate: String = TimeUtil.getDate() //结束时间
        private set
    /**
     * Sent unchanged to getPaymentLogList, either null or one of the codes "4", "7" or "12" set by
     * the radio group.
     */
    private var orderType: String? = null
    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, which then takes the resume branch.
     */
    private var isResume = false
    /**
     * Set in onActivityResult so that the next resume load fetches only the first 15 rows with the
     * new customer filter, instead of refetching the earlier count.
     */
    private var isOnResult = false
    /**
     * Both stay null until the filter screen returns a result. customId is sent to the service,
     * and both are passed back to WalletLogFilterActivity.start.
     */
    private var customId: String? = null
    private var customName: String? = null

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        //日志类型选择
        requireView().findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each branch bolds only the checked button, resets the other three to normal, and
                // then sets the type code.
                R.id.rb_all -> {
                    requireView().findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    requireView().findViewById<RadioButton>(R.id.rb_sell_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_custom_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_qr_code_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    orderType = null//全部
                }
                R.id.rb_sell_log_type -> {//销售记录
                    requireView().findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_sell_log_type).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    requireView().findViewById<RadioButton>(R.id.rb_custom_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_qr_code_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    orderType = "4"
                }
                R.id.rb_custom_log_type -> {//客户充值
                    requireView().findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_sell_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_custom_log_type).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    requireView().findViewById<RadioButton>(R.id.rb_qr_code_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    orderType = "7"
                }
                R.id.rb_qr_code_log_type -> {//收款码收款
                    requireView().findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_sell_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_custom_log_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    requireView().findViewById<RadioButton>(R.id.rb_qr_code_log_type).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    orderType = "12"

                }
            }
            // Runs for any checked id, even one outside the four cases, and requests a
            // non-load-more page. If isResume is still set at that moment, onLoad takes the resume
            // branch instead.
            onLoad(false)
        }
        //时间选择
        requireView().findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
        requireView().findViewById<TextView>(R.id.tv_date_select).setOnClickListener { v ->
            DateSelectUtils(context!!).showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    // A null bound from the dialog keeps the previous value, so neither date ever
                    // becomes null.
                    startDate = start ?: startDate
                    endDate = end ?: endDate
                    requireView().findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
                    onLoad(false)
                }
            }, 0)
        }
        //筛选
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Only opens the filter screen; the chosen customer is expected back in
            // onActivityResult under request code 4403.
            WalletLogFilterActivity.start(activity, customId, customName)
        }
    }


    override fun onLoad(isLoadMore: Boolean) {
        val start: Int
        val pageSize: Int
        // Three cases: returning from the filter restarts at offset 0 with 15 rows, a plain resume
        // refetches from 0, and any other call pages from listData's offset.
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
                start = 0
                pageSize = 15
            } else {
                // 恢复时从头重新加载已加载的全部条数
                start = 0
                pageSize = listData.getPageStart(isResume)
            }
            // Cleared in both sub-branches, so each isOpenResumeLoad call sends only one load down
            // the resume path.
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
            pageSize = 15
        }
        // The filter fields are read when the request is built, so a filter changed while a
        // request is running only affects the next request.
        WalletService.getPaymentLogList(start, pageSize, startDate, endDate, orderType, customId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<WalletExpendEntity>?>() {
                    override fun onSucceed(t: ListData<WalletExpendEntity>?) {
                        // A null body is ignored, and the list and empty view stay as they were.
                        t?.let {
                            // Records on the result the offset this request actually used, which
                            // in the resume branch is 0 rather than what listData would compute.
                            t.setStart(start)
                            onLoadSuccess(t)
                            //适配空布局
                            adapter.setEmptyView(emptyView)

                        }
                    }
                })


    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_wallet_log_collection
    }

    override fun onCreateAdapter(): WalletLogAdapter {
        return WalletLogAdapter(list, 0)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast assumes every item in the adapter is a WalletExpendEntity.
        val item = adapter.getItem(position) as WalletExpendEntity
        //生意钱包收款详情 【收款是所有状态都可以查看】
        WalletLogDetailActivity.start(activity, item, null)

    }


    override fun isOpenResumeLoad(): Boolean {
        // Side effect: each time the base class asks, the next onLoad is marked as a resume load,
        // while the answer itself comes from the base implementation.
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * Inflates a new view on every access, so each successful load installs a fresh empty view
     * that fills the list.
     */
    private val emptyView: View
        get() {
            val empty = View.inflate(activity, R.layout.layout_common_empty_view, null)
            val layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            empty.layoutParams = layoutParams
            val tvEmpty = empty.findViewById<TextView>(R.id.tv_empty_view)
            tvEmpty.text = "暂无数据"
            return empty
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data for request 4403 changes the customer filter, so
        // a cancelled result keeps the previous customer. A missing extra becomes null and clears
        // that part of the filter.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            isOnResult = true
            customId = data!!.getStringExtra("customId")
            customName = data!!.getStringExtra("customName")
        }
    }
}
