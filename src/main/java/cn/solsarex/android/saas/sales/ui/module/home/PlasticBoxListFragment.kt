/*
 * List page of plastic box return records, filtered by the tab title given to newInstance. Each
 * load asks PlasticBoxService.returnList for every record from the page start. The request uses
 * the state mapped from the title, plus the stored search dates, customer ids and keyword. Tapping
 * a row opens PlasticBoxReturnDetailActivity for that record's return_id.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturnSales
import cn.solsarex.android.saas.sales.entity.PlasticBoxSearch
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.widget.PlasticBoxReturnSalesAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class PlasticBoxListFragment : PullToRefreshFragment<PlasticBoxReturnSalesAdapter, PlasticBoxReturnSales>() {

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }

    override fun onCreateAdapter(): PlasticBoxReturnSalesAdapter {
        return PlasticBoxReturnSalesAdapter(list)
    }

    /**
     * The filters start as an empty search and a null keyword until reLoad sets them.
     */
    private var search = PlasticBoxSearch()
    private var keyWord: String? = null

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val title = arguments?.getString("title")
        // Integer.MAX_VALUE as the page size asks for all matching records in a single request.
        PlasticBoxService.returnList(start, Integer.MAX_VALUE, getState(title), search.beginDate
                , search.endDate, search.custom_ids, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBoxReturnSales>>() {
                    override fun onSucceed(t: ListData<PlasticBoxReturnSales>?) {
                        // A null list skips onLoadSuccess, so the view is not updated.
                        if (t?.list != null)
                            onLoadSuccess(t.list!!)
                    }

                    override fun showPageView(): IPageView {
                        return this@PlasticBoxListFragment
                    }

                })

    }

    /**
     * Maps the tab title to the state filter. "全部" and any unknown or null title give an empty
     * string, "已退筐" gives "0" and "撤销" gives "7".
     */
    private fun getState(title: String?): String {
        return when {
            title == "全部" -> ""
            title == "已退筐" -> "0"
            title == "撤销" -> "7"
            else -> ""
        }
    }



    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        PlasticBoxReturnDetailActivity.start(activity, list[position].return_id)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {
        fun newInstance(title: String): PlasticBoxListFragment {
            val fragment = PlasticBoxListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only stores the filters and reloads nothing itself; the next onLoad is what sends them.
     */
    fun reLoad(keyWord: String?, searchEntity: PlasticBoxSearch) {
        this.keyWord = keyWord
        this.search = searchEntity
    }
}
