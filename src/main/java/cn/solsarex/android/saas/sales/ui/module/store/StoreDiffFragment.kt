/*
 * Shows one status tab of difference orders as a paged pull-to-refresh list. Each load fetches
 * both a page of orders and the overall totals, reading the keyword and filters from the hosting
 * StoreDiffManageActivity, so the fragment must live inside that activity. The totals are posted
 * on EventBus for the activity to show in the tab titles, while the page goes to onLoadSuccess.
 * Two flags coordinate reloads: isOpenResumeLoad marks a resume reload, and reLoad marks that the
 * next such reload should use a normal page size.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreDiffManageOrderListEntityItem
import cn.solsarex.android.saas.sales.entity.StoreDiffManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreDiffTotalDataResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreDiffManageAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import org.greenrobot.eventbus.EventBus

class StoreDiffFragment : PullToRefreshFragment<StoreDiffManageAdapter, StoreDiffManageOrderListEntityItem>() {

    /**
     * Status filter taken from the "state" argument and passed unchanged to the order query; the
     * activity passes an empty string for the all tab.
     */
    private var state: String? = null

    /**
     * Set by reLoad and cleared only by a resume-driven onLoad.
     */
    private var isOnResult: Boolean = false
    /**
     * Set whenever the base class asks isOpenResumeLoad, and cleared by the next onLoad.
     */
    private var isResume: Boolean = false

    override fun onCreateAdapter(): StoreDiffManageAdapter {
        return StoreDiffManageAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        state = arguments?.getString("state")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Every load, whether first page or more, also refreshes the totals.
        loadOrderTotalData()

        // A reload on resume starts again from the first item
        var pageSize = 30
        // On a resume reload the offset is always 0. Unless reLoad ran first, the size becomes
        // listData.getPageStart(true) instead of 30, so the single request can cover as much as
        // that call reports rather than one page. Outside a resume, the offset comes from listData
        // as for any paged load.
        val start = if(isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
            0
        } else {
            listData.getPageStart(isLoadMore)
        }

        StoreService.getDiffOrderList(
            (activity as StoreDiffManageActivity).keyword,
            start,
            pageSize,
            (activity as StoreDiffManageActivity).search.start_date_new,
            (activity as StoreDiffManageActivity).search.end_date_new,
            state,
            (activity as StoreDiffManageActivity).search.custom_user_id,
            (activity as StoreDiffManageActivity).search.pay_type
        )
            .compose(ResponseTransformer.transform())
            .flatMap {
                // Writes the offset this request used onto the result that is handed to
                // onLoadSuccess.
                it.start = start
                return@flatMap Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreDiffManageOrderListEntityItem>>() {
                override fun showPageView(): IPageView {
                    return this@StoreDiffFragment
                }

                override fun onSucceed(t: ListData<StoreDiffManageOrderListEntityItem>) {
                    onLoadSuccess(t)
                    // The empty view is set again after each successful load.
                    adapter.setEmptyView(getEmptyView())
                }
            });
    }

    /**
     * Sends the same keyword and filters as the list query but without state or paging, so the
     * counts cover every tab. A null result posts nothing.
     */
    fun loadOrderTotalData() {
        StoreService.getDiffOrderData(
            (activity as StoreDiffManageActivity).keyword,
            (activity as StoreDiffManageActivity).search.start_date_new,
            (activity as StoreDiffManageActivity).search.end_date_new,
            (activity as StoreDiffManageActivity).search.custom_user_id,
            (activity as StoreDiffManageActivity).search.pay_type
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDiffTotalDataResult>() {
                override fun onSucceed(t: StoreDiffTotalDataResult?) {
                    t?.let {
                        EventBus.getDefault().post(it)
                    }
                }
            });
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail for the item at the clicked position in the adapter's shared list.
        StoreDiffDetailActivity.star(requireContext(), list[position].diff_id )
    }

    /**
     * Only flags the next resume reload and, when asked, refreshes; the keyword and filters are
     * read from the activity at load time.
     */
    fun reLoad(keyWord: String, search: StoreDiffManageSearchEntity, needRefresh: Boolean = false) {
        isOnResult = true
        if(needRefresh) {
            refresh()
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        // The flag is set as a side effect, and the base class's answer is returned unchanged.
        isResume = true
        return super.isOpenResumeLoad()
    }

    private fun getEmptyView() : View {
        val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
        // The empty view fills the list area in both directions.
        emptyView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无订单"
        return emptyView
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_store_diff
    }

    companion object {
        /**
         * Only "state" is read back, in onInit.
         */
        fun newInstance(state: String, search: StoreDiffManageSearchEntity): StoreDiffFragment {
            val args = Bundle()
            args.putString("state", state)
            args.putSerializable("search", search)
            val fragment = StoreDiffFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
