/*
 * Lists stock count orders page by page for one tab, chosen by the title argument given to
 * newInstance. onLoad maps that title to a state filter, asks for 15 rows from the page start that
 * listData computes, and adds the current search filters. reLoad swaps in new filters and restarts
 * from the first page. Tapping a row opens the draft screen for state "3" and the detail screen
 * for any other state.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockCheck
import cn.solsarex.android.saas.sales.entity.StockCheckSearch
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.ui.widget.StockCheckAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class StockCheckListFragment : PullToRefreshFragment<StockCheckAdapter, StockCheck>() {
    /**
     * Starts as an empty search and is replaced whole by reLoad.
     */
    private var search = StockCheckSearch()

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {
        fun newInstance(title: String): StockCheckListFragment {
            val fragment = StockCheckListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }

    override fun onCreateAdapter(): StockCheckAdapter {
        return StockCheckAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The same start is written into the response before onLoadSuccess receives it.
        val start = listData.getPageStart(isLoadMore)

        // A missing arguments bundle gives a null title, which getState maps to a null state.
        val title = arguments?.getString("title")

        StockCheckService.getStockCheckList(
                start, 15, getState(title),
                search.warehouseId, search.orderNo, search.beginDate, search.endDate
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockCheck>>() {
                    override fun showPageView(): IPageView {
                        return this@StockCheckListFragment
                    }

                    override fun onSucceed(data: ListData<StockCheck>?) {
                        if (data != null) {
                            data.start = start
                            onLoadSuccess(data)
                        }
                    }
                })
    }

    fun reLoad(search: StockCheckSearch) {
        this.search = search
        onLoad(false)
    }

    /**
     * Example: "草稿" gives 3, matching the "3" that onItemClick treats as a draft. "已盘点" gives 0,
     * and "全部" or any unknown title sends null for the state.
     */
    private fun getState(title: String?): Int? {
        return when (title) {
            "全部" -> null
            "草稿" -> 3
            "已盘点" -> 0
            else -> null
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // check.state is compared as the string "3", while the list filter sends the Int 3.
        val check = list[position]
        val id = list[position].check_id
        if ("3" == check.state){
            StockCheckDraftActivity.start(context, id)
        } else {
            StockCheckDetailActivity.start(context, id)
        }

    }
}
