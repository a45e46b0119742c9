/*
 * Shows one tab of quotation history as a paged, pull-to-refresh list filtered by a state code, a
 * keyword and a search entity. onLoad builds each page request from these filters and feeds the
 * result to the base class. Returning to the screen sets isResume through isOpenResumeLoad, which
 * changes how the next onLoad picks its offset and size. reLoad stores new filters and marks the
 * pending reload as fresh. Row taps open the detail screen, and the share and copy icons start a
 * share request or the add screen.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.entity.QuotationHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.module.delivery.DeliveryAddActivity
import cn.solsarex.android.saas.sales.ui.widget.QuotationHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.layout_common_empty_view.view.*

class QuotationHistoryFragment : PullToRefreshFragment<QuotationHistoryAdapter, QuotationHistoryEntity>() {
    // State code from the arguments; "5" is sent as isDown "1" with no quotation state.
    private var state: String? = null
    // Set whenever the base class asks isOpenResumeLoad; cleared by the next onLoad.
    private var isResume = false
    // Set by reLoad so a resume reload starts over at one page of 30 instead of refetching every
    // loaded row.
    private var isOnResult = false
    private var keyWord: String? = null
    private var search = QuotationHistorySearchEntity()

    companion object {
        // Put the state and the Serializable search into the arguments; onInit reads them back.
        fun newInstance(state: String, search: QuotationHistorySearchEntity): QuotationHistoryFragment {
            val fragment = QuotationHistoryFragment()
            val bundle = Bundle()
            bundle.putString("state", state)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getContentResId() = R.layout.layout_pull_to_refresh

    // Example: with isResume and isOnResult both true, the request is offset 0, size 30. With
    // isResume only, it is offset 0, size listData.getPageStart(true).
    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = 0
        var pageSize = 30
        // 返回当前页面时从头重新加载
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                // 从进入其他页面（非搜索页面）返回当前页面执行，重新加载已加载的全部数据
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // A normal refresh also drops a pending isOnResult, because a first-page load already
            // uses the new filters.
            pageStart = listData.getPageStart(isLoadMore)
            if (!isLoadMore) isOnResult = false
        }
        // For state "5" this sends quotationState null and isDown "1"; for any other state it
        // sends the state and isDown null.
        val quotationState = if (state == "5") null else state
        val isDown = if (state == "5") "1" else null
        DeliveryService.getQuotationHistoryList(pageStart, pageSize,
                quotationState,
                search.create_user_id,
                search.opeartor_id,
                keyWord,
                search.stare_date,
                search.end_date,
                search.expiry_start_date,
                search.expiry_end_date,
                isDown,
                null,
                "1").compose(ResponseTransformer.transform())
                .flatMap {
                    // Records on the result the offset it was requested from, which is 0 for a
                    // resume reload even when pageSize grew.
                    it.start = pageStart
                    Flowable.just(it)
                }
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QuotationHistoryEntity>>() {
                    override fun onSucceed(t: ListData<QuotationHistoryEntity>?) {
                        onLoadSuccess(t)
                        // Sets a freshly inflated empty view after every successful load.
                        adapter.setEmptyView(getEmptyView())
                    }

                    override fun showPageView(): IPageView = this@QuotationHistoryFragment
                })
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        state = arguments?.getString("state")
        // Arguments must come from newInstance: a missing search entry makes this non-null cast
        // throw.
        search = arguments?.getSerializable("search") as QuotationHistorySearchEntity
        // Without this registration onItemChildClick is not called for the share and copy icons.
        adapter.addChildClickViewIds(R.id.iv_share, R.id.iv_copy)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as QuotationHistoryEntity
        QuotationDetailActivity.start(activity as Activity, entity.quotation_id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val entity = adapter.getItem(position) as QuotationHistoryEntity
        when (view.id) {
            R.id.iv_share -> {
                shareQuotationOrder(entity.quotation_id)
            }
            R.id.iv_copy -> {
                // Passes 3 and the quotation id to the add screen.
                DeliveryAddActivity.start(activity as Activity, 3, entity.quotation_id)
            }
        }
    }

    override fun onCreateAdapter(): QuotationHistoryAdapter {
        return QuotationHistoryAdapter(list)
    }

    private fun shareQuotationOrder(order_id: String?) {
        DeliveryService.shareQuotationOrder(order_id).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    // Returns the host activity from showProgressDialog while the share request
                    // runs.
                    override fun showProgressDialog() = activity
                    override fun onSucceed(t: ShareOwedOrder?) {
                        // A null response passes null title and image, but the order id still goes
                        // through.
                        ShareUtil.shareQuotationOrderProgram(activity, t?.title, t?.image_base64, order_id)
                    }
                })
    }

    // Does not start a load by itself; the next onLoad uses these values.
    fun reLoad(keyWord: String?, search: QuotationHistorySearchEntity) {
        this.isOnResult = true
        this.keyWord = keyWord
        this.search = search
    }

    // Records the resume as a side effect and keeps the base class's answer.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
        // -1 is MATCH_PARENT, so the hint fills the list in both dimensions.
        emptyView.layoutParams = RecyclerView.LayoutParams(-1, -1)
        emptyView.tv_hint.text = "暂无数据"
        return emptyView
    }
}
