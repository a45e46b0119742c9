/*
 * Shows one tab of the after-sales return list, filtered by a status code fixed when the fragment
 * is created. Each onLoad sends two requests. The first asks for totals and posts the result on
 * the default EventBus for the host activity's tab titles. The second fetches a page of the list
 * and hands it to the base class through onLoadSuccess. Keyword, dates and custom user are read
 * from the host StoreReturnManageActivity at call time, so the fragment sees filter changes on its
 * next load. isOpenResumeLoad and reLoad only set flags that the next onLoad uses up.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreReturnTotalDataResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreReturnManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import org.greenrobot.eventbus.EventBus

/**
 * 退款退货
 */
class StoreReturnFragment :
    PullToRefreshFragment<StoreReturnManageAdapter, StoreOrderManageReturnListEntity>() {

    /**
     * Status code sent with every list request; the host activity passes an empty string for the
     * all tab.
     */
    private var status: String? = null
    /**
     * Set by reLoad and cleared by the next resume-triggered load, which then keeps the default
     * startIndex of 30 instead of asking listData.
     */
    private var isOnResult: Boolean = false
    /**
     * Set whenever the base class calls isOpenResumeLoad, so the following onLoad restarts at
     * offset 0 and then clears this flag.
     */
    private var isResume: Boolean = false

    companion object {
        fun newInstance(
            status: String,
            search: StoreOrderManageSearchEntity,
        ): StoreReturnFragment {
            val fragment = StoreReturnFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_store_order
    }

    override fun onCreateAdapter(): StoreReturnManageAdapter {
        return StoreReturnManageAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Arguments come from newInstance; a fragment built any other way gets a null status here.
        status = arguments?.getString("status")
    }

    override fun onLoad(isLoadMore: Boolean) {
        loadReturnTotalData()

        // Three cases. A resume after reLoad gives start 0 and startIndex 30. A plain resume gives
        // start 0 and takes startIndex from listData.getPageStart(true). An ordinary refresh or
        // load-more keeps startIndex 30 and takes start from listData.getPageStart(isLoadMore).
        var startIndex = 30
        val start: Int
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                startIndex = listData.getPageStart(isResume)
            }
            start = 0
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }

        // This cast throws if the fragment is hosted by any activity other than
        // StoreReturnManageActivity.
        val keyword: String? = (activity as StoreReturnManageActivity).keyword
        val status = status
        val orderType = null
        val startDate: String? =
            (activity as StoreReturnManageActivity).searchEntity.start_date
        val endDate: String? = (activity as StoreReturnManageActivity).searchEntity.end_date
        val customId: String? = (activity as StoreReturnManageActivity).searchEntity.custom_user_id
        StoreService.getReturnList(
            keyword,
            start,
            startIndex,
            status,
            startDate,
            endDate,
            orderType,
            customId
        )
            .compose(ResponseTransformer.transform())
            .flatMap {
                // Stamps the response with the offset it was requested at, so onLoadSuccess
                // receives the page position along with the rows.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreOrderManageReturnListEntity>>() {
                override fun showPageView(): IPageView {
                    return this@StoreReturnFragment
                }

                override fun onSucceed(data: ListData<StoreOrderManageReturnListEntity>?) {
                    onLoadSuccess(data)
                    // The placeholder is attached again after each successful load.
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail screen with the after_id of the tapped row in the adapter's backing
        // list.
        StoreAfterSalesDetailActivity.star(requireContext(), list[position].after_id)
    }

    /**
     * Sets isOnResult so that a following resume load keeps startIndex 30, and refreshes at once
     * only when needRefresh is true.
     */
    fun reLoad(keyWord: String?, search: StoreOrderManageSearchEntity, needRefresh: Boolean = false) {
        isOnResult = true
        if (needRefresh) {
            refresh()
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        // Calling this has a side effect: it arms isResume for the next onLoad.
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * The view is inflated without a parent, so RecyclerView layout params are attached by hand to
     * make the placeholder fill the list area.
     */
    private fun getEmptyView(): View {
        val emptyView =
            View.inflate(context, R.layout.layout_common_empty_view, null)
        var layoutParams =
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        emptyView.layoutParams = layoutParams
        emptyView.findViewById<TextView>(R.id.tvEmptyViewCommonHintContent).text =
            "暂无订单"
        return emptyView
    }

    /**
     * Runs at the start of every onLoad. No status is sent, so any tab's result carries the counts
     * for all four tabs. Only a non-null success result is posted.
     */
    fun loadReturnTotalData() {
        val keyword: String? = (activity as StoreReturnManageActivity).keyword
        val startDate: String? =
            (activity as StoreReturnManageActivity).searchEntity.start_date
        val endDate: String? =
            (activity as StoreReturnManageActivity).searchEntity.end_date
        val customId: String? =
            (activity as StoreReturnManageActivity).searchEntity.custom_user_id
        StoreService.getStoreReturnData(
            keyword,
            startDate,
            endDate,
            customId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreReturnTotalDataResult>() {
                override fun onSucceed(data: StoreReturnTotalDataResult?) {
                    if (data != null) {
                        EventBus.getDefault().post(data)
                    }
                }
            })
    }

}
