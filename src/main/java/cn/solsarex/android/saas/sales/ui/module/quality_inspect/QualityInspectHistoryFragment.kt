/*
 * Lists one status tab's quality-inspection records in a pull-to-refresh list, fetched 15 at a
 * time from BuyService. The tab title from the arguments picks the status code. The search entity
 * and keyword narrow the query, and the host activity can swap both through reLoad. Tapping a row
 * opens its inspection detail.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectSearchEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Desc: 质检历史 单据
 */
class QualityInspectHistoryFragment : PullToRefreshFragment<QualityInspectHistoryAdapter, QualityInspectHistoryEntity>() {

    /**
     * The search keyword; it is set only through reLoad and read on every load.
     */
    var word: String? = null
    /**
     * Taken from the arguments in onCreate and later replaced by reLoad.
     */
    private var search = QualityInspectSearchEntity()

    companion object {
        fun newInstance(title: String, search: QualityInspectSearchEntity): QualityInspectHistoryFragment {
            val fragment = QualityInspectHistoryFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        search = arguments?.getSerializable("search") as QualityInspectSearchEntity
    }

    override fun onCreateAdapter(): QualityInspectHistoryAdapter {
        return QualityInspectHistoryAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {}

    override fun onLoad(isLoadMore: Boolean) {
        // Passing isLoadMore = false asks listData for the first page's offset. Passing true asks
        // for the offset after the rows already loaded.
        val start = listData.getPageStart(isLoadMore)
        BuyService.getQualityTestingList(start, 15, state, word, search.order_number, search.source_order_number,
                search.supplier_id, search.owner_id, search.create_user_id, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QualityInspectHistoryEntity>>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(data: ListData<QualityInspectHistoryEntity>?) {
                        if (data != null) {
                            // Records the offset this request used on the result before handing it
                            // over. A null result is dropped without updating the list.
                            data.start = start
                            onLoadSuccess(data)
                        }
                    }
                })
    }

    /**
     * Stores the new filter and keyword. A load from the first page starts only when
     * isManualRefresh is true; otherwise the values wait for the next onLoad.
     */
    fun reLoad(search: QualityInspectSearchEntity, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    /**
     * Maps the tab title to the status sent to the server. For example, "草稿" sends "3", while "全部"
     * and any unknown title send null.
     */
    val state: String?
        get() = when (arguments?.getString("title")) {
            "全部" -> null
            "已质检" -> "0"
            "草稿" -> "3"
            "已撤销" -> "7"
            else -> null
        }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail screen for the tapped row's quality_testing_id.
        val entity = list[position] as QualityInspectHistoryEntity
        QualityInspectOrderDetailActivity.start(activity!!, entity.quality_testing_id)
    }
}
