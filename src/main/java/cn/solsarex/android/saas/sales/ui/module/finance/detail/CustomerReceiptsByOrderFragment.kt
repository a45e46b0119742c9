/*
 * Lists a customer's receipts for one shop and date range, page by page, and copies the received
 * total into the host activity. newInstance puts the customer and shop ids into arguments, and
 * onInit reads them back. onLoad then pages through FinanceService.getCustomReceiptList 20 rows at
 * a time, taking the start offset from listData. reload only stores a date range, which takes
 * effect on the next onLoad. Tapping a row opens that receipt's detail.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.CustomerReceiptsByOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The receipts tab of CustomerAmountsDetailActivity shown by document (showType 1).
 */
class CustomerReceiptsByOrderFragment : PullToRefreshFragment<CustomerReceiptsByOrderAdapter, CustomerDoc>() {

    private var customId: String? = null
    private var shopId: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Holds the last total taken from the server statistics, so setPrepareAmountView can redraw
     * it.
     */
    private var amountReceived: String? = null

    companion object {
        fun newInstance(customId: String?, shopId: String?): CustomerReceiptsByOrderFragment {
            val args = Bundle()
            args.putString("customId", customId)
            args.putString("shopId", shopId)
            val fragment = CustomerReceiptsByOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateAdapter() = CustomerReceiptsByOrderAdapter(list)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        customId = arguments?.getString("customId")
        shopId = arguments?.getString("shopId")
        // Load-more calls onLoad(true), so the next request starts after the rows already held.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
        getSet()
    }

    /**
     * Rows of this tab have fixed fields: a column change only redraws them.
     */
    fun getSet() {
        adapter.notifyDataSetChanged()
    }

    /**
     * No request is made here; the next onLoad sends these dates.
     */
    fun reload(startDate: String?, endDate: String?) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset depends on whether this call is a load-more or a fresh load.
        val start = listData.getPageStart(isLoadMore)
        // Asks for 20 rows per page. The null arguments leave the other filters of
        // getCustomReceiptList unset.
        FinanceService.getCustomReceiptList(customId, start, 20, startDate, endDate, null, null, null, shopId, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {
                    override fun onSucceed(t: CustomerDocData?) {
                        // A null body stops here and leaves both the list and the total as they
                        // were.
                        t ?: return
                        // Stamps the result with the offset it was requested at before passing it
                        // to onLoadSuccess.
                        t.start = start
                        // Every page, including a load-more page, overwrites the total with that
                        // page's statistics.
                        amountReceived = t.statistics?.amount_received
                        setPrepareAmountView()
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    fun setPrepareAmountView() {
        // Looks the view up by id in the host activity. If the activity is gone or has no
        // tv_total_received_amount, nothing is set.
        activity?.findViewById<TextView>(R.id.tv_total_received_amount)?.text = NumberUtils.toStringDecimal(amountReceived)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes list, the same list the adapter was built on.
        CustomerReceiptsDetailNewActivity.start(requireContext(), list[position].receipt_id)
    }
}
