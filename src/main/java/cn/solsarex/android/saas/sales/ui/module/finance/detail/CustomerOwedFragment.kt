/*
 * Pages one customer's documents, 20 at a time, for a tab of CustomerAmountsDetailActivity, and
 * keeps that screen's shared header in step. The host sets dates and filters through the two
 * reload methods, which only store values; the next onLoad reads them and picks the owed-document
 * request for type "2" or the full document list for any other type. Each page's statistics are
 * copied to the adapter, the activity and the header view before onLoadSuccess runs. A tap opens
 * the document, except for rows of the adapter's DOC_TYPE_INIT type.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A tab of CustomerAmountsDetailActivity: the customer's documents, all of them (type "1") or
 * only the owed ones (type "2"), in the date range and filter the screen hands on.
 */
class CustomerOwedFragment : PullToRefreshFragment<CustomerAmountsDetailAdapter, CustomerDoc>() {

    private var customId: String? = null
    private var type: String? = null
    private var shopId: String? = null
    /**
     * startDate and endDate stay null until reload sets them; null dates are sent as they are.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Starts empty and is replaced by the activity's search in onInit when the fragment is hosted
     * there.
     */
    private var search = CustomerDocSearch()
    /**
     * Statistics of the last page received; setPrepareAmountView reads them.
     */
    private var statistics: CustomerDocData.Statistics? = null

    companion object {
        /**
         * type decides the request: "2" loads owed documents and any other value loads all
         * documents.
         */
        fun newInstance(customId: String?, customName: String?, isShopInitAmount: Boolean, shopId: String?, type: String): CustomerOwedFragment {
            val args = Bundle()
            args.putString("customId", customId)
            args.putString("customName", customName)
            args.putBoolean("isShopInitAmount", isShopInitAmount)
            args.putString("shopId", shopId)
            args.putString("type", type)
            val fragment = CustomerOwedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateAdapter() = CustomerAmountsDetailAdapter(list)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        customId = arguments?.getString("customId")
        shopId = arguments?.getString("shopId")
        type = arguments?.getString("type")
        (activity as? CustomerAmountsDetailActivity)?.let { search = it.search }
        // Load-more calls onLoad(true), so the next page's start is used.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    /**
     * Only stores the range and fetches nothing; the next onLoad uses it. reload(search) below
     * works the same way.
     */
    fun reload(startDate: String?, endDate: String?) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun reload(search: CustomerDocSearch) {
        this.search = search
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // A shop picked in the filter wins over the shop passed in the arguments.
        val shop = search.shopId ?: shopId
        (if (type == "2") {
            FinanceService.getOwedOrder(customId, start, 20, startDate, endDate, search.accountsTypeId, search.order_no,
                    search.create_user_id, shop, search.pay_state_id, search.accountId, search.relatedCustomerId)
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                    .getCustomDocList(customId, start, 20, startDate, endDate, null, null, null, search.accountsTypeId,
                            search.order_no, search.create_user_id, shop, search.pay_state_id, search.accountId)
                    .compose(RxHelper.ioMainThread())
        })
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {
                    override fun onSucceed(t: CustomerDocData?) {
                        // A null body ends the load without calling onLoadSuccess.
                        t ?: return
                        t.start = start
                        statistics = t.statistics
                        // Related customers are shown only when link_custom_type is "2". The
                        // activity gets the same flag and the owed total, and setShareDate
                        // receives the whole response.
                        adapter.isShowRelatedCustomer = t.statistics?.link_custom_type == "2"
                        (activity as? CustomerAmountsDetailActivity)?.let {
                            it.isShowRelatedCustomer = adapter.isShowRelatedCustomer
                            it.totalAmountOwed = t.statistics?.total_amount_owed
                            it.setShareDate(t)
                        }
                        // The header is updated before onLoadSuccess, on every page including
                        // load-more.
                        setPrepareAmountView()
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    /**
     * Writes this tab's totals into the header the screen's tabs share.
     */
    fun setPrepareAmountView() {
        // Returns when the fragment is detached. The header view belongs to the activity, so the
        // tab that calls this last decides the value shown.
        val activity = activity ?: return
        activity.findViewById<TextView>(R.id.tv_total_owed_amount)?.text =
                NumberUtils.toStringDecimal(statistics?.total_amount_owed)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val doc = list[position]
        // Rows of DOC_TYPE_INIT open nothing.
        if (doc.deal_type_id == this.adapter.DOC_TYPE_INIT) return
        // Receive-type rows open by receipt_id, and all other rows by deal_id.
        val id = if (doc.deal_type_id == OrderJumpUtils.DEAL_TYPE_RECEIVE) doc.receipt_id else doc.deal_id
        OrderJumpUtils.jump(requireContext(), doc.deal_type_id, id)
    }
}
