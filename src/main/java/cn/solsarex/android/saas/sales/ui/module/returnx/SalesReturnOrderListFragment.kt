/*
 * Shows a paged, pull-to-refresh list of return orders. The filter has two parts. The state and
 * sellId arguments are fixed when the fragment is created, and search can be replaced at any time.
 * Each onLoad sends both, with a page start taken from listData and a page size of 15. It then
 * hands the page to the base class through onLoadSuccess, which fills the list the adapter shares.
 * Tapping a row routes by the order's state.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.returnx.ReturnSearch
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Return orders of one state ("" all, "0" returned, "3" draft, "7" revoked), optionally of one
 * sell order. A draft opens the draft editor, any other state the detail screen.
 */
class SalesReturnOrderListFragment : PullToRefreshFragment<SalesReturnOrderListFragment.OrderAdapter, SalesOrderReturn>() {

    companion object {
        /**
         * sellId may be null. It is stored and passed on to the list request as it is.
         */
        fun newInstance(state: String, sellId: String?): SalesReturnOrderListFragment {
            return SalesReturnOrderListFragment().apply {
                arguments = Bundle().apply {
                    putString("state", state)
                    putString("sellId", sellId)
                }
            }
        }
    }

    /** Setting a new search reloads from the first page once the list is shown. */
    var search: ReturnSearch = ReturnSearch()
        set(value) {
            field = value
            // Before the view exists the value is only stored. Later loads read it from the field.
            if (view != null) onLoad(false)
        }

    class OrderAdapter(data: MutableList<SalesOrderReturn>) : BaseQuickAdapter<SalesOrderReturn, BaseViewHolder>(R.layout.item_sales_return_order, data) {
        /**
         * Every state other than "3" and "7", including "0" and the empty string, is labelled 已退货.
         */
        override fun convert(holder: BaseViewHolder, item: SalesOrderReturn) {
            holder.setText(R.id.tv_order_no, item.order_no)
                    .setText(R.id.tv_custom_name, item.custom_name)
                    .setText(R.id.tv_date, item.tdate)
                    .setText(R.id.tv_amount, item.total_amount)
                    .setText(R.id.tv_state, when (item.state) {
                        "3" -> "草稿单"
                        "7" -> "已撤销"
                        else -> "已退货"
                    })
        }
    }

    override fun onCreateAdapter(): OrderAdapter {
        // The adapter is given the base class's own list object, so pages added through
        // onLoadSuccess show up in it.
        return OrderAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
    }

    override fun onLoad(isLoadMore: Boolean) {
        // false gives the start of the first page and true the start of the next one.
        val start = listData.getPageStart(isLoadMore)
        val s = search
        SalesReturnOrderService.list(start, 15, arguments?.getString("state"), arguments?.getString("sellId"),
                word = s.orderNo, warehouse_id = s.warehouseId, custom_ids = s.customerId, account_ids = s.accountId,
                start_amount = s.min, end_amount = s.max, sell_user_id = s.sell_user_id,
                start_date = s.beginDate, end_date = s.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesOrderReturn>>() {
                    override fun onSucceed(t: ListData<SalesOrderReturn>?) {
                        // A response can arrive after the view is gone while the fragment still
                        // lives. bindUntilDestroy does not cover that case, so the result is
                        // dropped here.
                        if (this@SalesReturnOrderListFragment.view == null) return
                        t?.let {
                            // The result is stamped with the start this request used, so the base
                            // class can tell which page it holds.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    // Gives HttpObserver this fragment as the page view it reports load states to.
                    override fun showPageView(): IPageView {
                        return this@SalesReturnOrderListFragment
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Positions index the same list the adapter shows, so the tapped row and the order match.
        val order = list[position]
        if (order.state == "3") SalesReturnOrderDraftActivity.start(activity, order.return_id)
        else SalesReturnOrderDetailActivity.start(activity, order.return_id)
    }
}
