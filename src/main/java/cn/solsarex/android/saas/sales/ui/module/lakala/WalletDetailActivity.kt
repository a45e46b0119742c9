/*
 * Shows a paged wallet account ledger for a date range, grouped into month sections with a header
 * row before each month's entries. Tapping the date label opens a range dialog, and confirming it
 * resets paging and reloads, while the adapter's load-more hook fetches further pages. onLoad
 * keeps the next offset in start and the end flag in isFinish, requests 15 entries at a time from
 * WalletService, and passes the returned month groups to groupListSectionList, which appends them
 * to the activity's section list before the adapter is refreshed. Tapping an entry opens a detail
 * screen chosen by its deal type.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.WalletDetailListEntity
import cn.solsarex.android.saas.sales.entity.WalletDetailSectionEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.WalletDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 收款钱包账户明细
 */
class WalletDetailActivity : PullToRefreshActivity<WalletDetailAdapter, WalletDetailSectionEntity>() {
    /**
     * Offset of the next request, counted in entries rather than groups, and advanced by each
     * page's entry count.
     */
    private var start = 0
    /**
     * Set once a page returns fewer than 15 entries, and blocks further load-more requests until a
     * fresh load clears it.
     */
    private var isFinish = false
    /**
     * The range bounds are shown on the label and sent with every request, and a confirmed dialog
     * replaces both together.
     */
    private var startDate: String? = TimeUtil.getPastDate(29)
    private var endDate: String? = TimeUtil.getDate()
    /**
     * Created on the first tap and then reused, so later taps go through showDialog instead of
     * showDateDialog.
     */
    private var dateSelectDialog: DateSelectUtils? = null

    override fun onCreateToolbarTitle(): CharSequence {
        return "账户明细"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_wallet_detail
    }

    override fun onCreateAdapter(): WalletDetailAdapter {
        // list must already be non-null here; the adapter receives the reference that onLoad
        // clears and fills before calling notifyDataSetChanged.
        return WalletDetailAdapter(list!!)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_date_select).text = "${startDate} 至 ${endDate}"
        findViewById<TextView>(R.id.tv_date_select).setOnClickListener {
            if (dateSelectDialog == null) {
                dateSelectDialog = DateSelectUtils(this)
                dateSelectDialog?.showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(start: String?, end: String?) {
                        startDate = start
                        endDate = end
                        findViewById<TextView>(R.id.tv_date_select).text = "${startDate} 至 ${endDate}"
                        // A new range makes the loaded pages stale, so onLoad(false) resets start
                        // and isFinish, and the next success clears the list.
                        onLoad(false)
                    }
                }, 0, false, 1, false)

            } else {
                dateSelectDialog?.showDialog(startDate, endDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(start: String?, end: String?) {
                        startDate = start
                        endDate = end
                        findViewById<TextView>(R.id.tv_date_select).text = "${startDate} 至 ${endDate}"
                        onLoad(false)
                    }
                })
            }
        }
        // Load-more passes true so the current start offset is kept rather than reset.
        adapter.loadMoreModule?.isEnableLoadMore = true
        adapter.loadMoreModule?.setOnLoadMoreListener {
            onLoad(true);
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // A refresh restarts at offset 0 and clears the end flag; otherwise an earlier short page
        // would block the reload.
        if (!isLoadMore) {
            start = 0
            isFinish = false
        }
        if (isFinish) {
            return
        }
        WalletService.getLaKaLaWalletDetail(start, 15, startDate, endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<WalletDetailListEntity>>() {
                    override fun onSucceed(t: ListData<WalletDetailListEntity>?) {
                        t?.let {
                            // start still holds the offset this request was sent with, because it
                            // is only advanced below, so only a first page clears the list.
                            if (start == 0) {
                                list?.clear()
                            }
                            // Page size counts the entries inside all groups: groups of 10 and 4
                            // entries give 14, which is below 15, so isFinish becomes true and
                            // start grows by 14.
                            var page = 0
                            for (i in it.list.indices) {
                                page += it.list[i].list.size
                            }

                            isFinish = page < 15
                            start += page
                            groupListSectionList(it.list)
                            adapter.notifyDataSetChanged()
                            if (isFinish) {
                                adapter.loadMoreModule?.loadMoreEnd()
                            } else {
                                adapter.loadMoreModule?.loadMoreComplete()
                            }
                            // Set on every success so that an empty result shows the placeholder.
                            adapter.setEmptyView(getEmptyView())
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Called from onFinish rather than onSucceed, so it does not depend on the
                        // response data being present.
                        onPageSuccess()
                    }
                })
    }

    private fun getPageStart(isLoadMore: Boolean): Int {
        if (!isLoadMore) {
            start = 0
        }
        return if (isLoadMore) start else 0
    }

    /**
     * Adds one page of month groups. An empty list gets a header and then the group's entries.
     * Otherwise, when the first row is a header (as after any fresh load), the entries go under
     * the last section if the list's last row has a bill_month equal to the group's date; if not,
     * a new header and the entries are added.
     */
    private fun groupListSectionList(groupList: MutableList<WalletDetailListEntity>) {
        for (i in groupList.indices) {
            if (list.isNullOrEmpty()) {
                list?.add(WalletDetailSectionEntity(groupList[i].date))
                for (ii in groupList[i].list) {
                    list?.add(WalletDetailSectionEntity(ii))
                }
            } else {
                // Only the entries present before this group are scanned
                for (index in list.indices) {
                    val item = list[index]
                    if (item.isHeader) {
                        // For example, if the list ends with a month A entry and the next page
                        // starts with group A, its entries extend the A section with no second
                        // header, while a group B gets its own header.
                        if (list[list.size - 1].t?.bill_month == groupList[i].date) {
                            for (ii in groupList[i].list) {
                                list.add(WalletDetailSectionEntity(ii))
                            }
                            break
                        }
                        list.add(WalletDetailSectionEntity(groupList[i].date))
                        for (ii in groupList[i].list) {
                            list.add(WalletDetailSectionEntity(ii))
                        }
                        break
                    }
                    // Reached only when the first scanned row is not a header. A matching month
                    // appends the entries and moves on to the next row; otherwise a header and the
                    // entries are added.
                    if (!item.isHeader) {
                        if (item.t?.bill_month == groupList[i].date) {
                            for (ii in groupList[i].list) {
                                list.add(WalletDetailSectionEntity(ii))
                            }
                            continue
                        }
                    }
                    list.add(WalletDetailSectionEntity(groupList[i].date))
                    for (ii in groupList[i].list) {
                        list.add(WalletDetailSectionEntity(ii))
                    }
                    break
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as WalletDetailSectionEntity
        // Header rows carry no deal and open nothing.
        if (entity.isHeader) {
            return
        }
        val t = entity.t
        val id = t?.deal_id
        // Entries with no deal id, or with "0", have no detail screen.
        if (id.isNullOrEmpty() || id.equals("0")) {
            return
        }
        // t!! holds because a non-empty id came from t?.deal_id. Deal types other than the three
        // listed open nothing.
        when (t!!.deal_type_id) {
            "6" -> {
                CustomerReceiptsDetailNewActivity.start(this, t.deal_id)
            }
            "2" -> {
                SalesDetailActivity.startActivity(this, t.deal_id, true)
            }
            "47" -> {
                WithdrawalRecordDetailActivity.start(this, t.deal_id)
            }
        }
    }

    private fun getEmptyView(): View {
        // A fresh view is built on each call, and the MATCH_PARENT params make it fill the list
        // area.
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.layoutParams = params
        emptyView.findViewById<TextView>(R.id.tv_info).text = "暂无数据"
        return emptyView
    }

    companion object {
        /**
         * Starts the screen with no extras, so the date range always begins at the field defaults.
         */
        fun start(context: Context?) {
            val starter = Intent(context, WalletDetailActivity::class.java)
            context?.startActivity(starter)
        }

    }

}
