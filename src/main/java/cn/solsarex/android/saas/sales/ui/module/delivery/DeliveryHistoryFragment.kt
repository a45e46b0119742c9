/*
 * Shows one filtered page of delivery history in a pull-to-refresh list, loading it from
 * DeliveryService with the state and search filter it was created with, plus a keyword. The base
 * class calls onLoad for refresh, load-more and resume. The flags isResume and isOnResult decide
 * whether a resume reload replaces the list with a fresh first page or reloads the rows already
 * shown. On a first-page result inside DeliveryHistoryActivity, the activity's tab titles are
 * updated with totals. Tapping a row opens its detail, and the share icon fetches share data
 * before handing it to ShareUtil.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryListEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.widget.DeliveryHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout

import io.reactivex.Flowable

class DeliveryHistoryFragment : PullToRefreshFragment<DeliveryHistoryAdapter, DeliveryHistoryEntity>() {
    /**
     * Order state sent as-is to the service; it is set from the arguments in onInit.
     */
    private var state: String? = null
    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, so it only affects that one load.
     */
    private var isResume = false
    /**
     * Set by reLoad so the next resume load starts again from the first page.
     */
    private var isOnResult = false
    private var search = DeliveryHistorySearchEntity()
    private var keyWord: String? = null

    companion object {
        fun newInstance(state: String?, search: DeliveryHistorySearchEntity): DeliveryHistoryFragment {
            val fragment = DeliveryHistoryFragment()
            val bundle = Bundle()
            bundle.putString("state", state)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateAdapter(): DeliveryHistoryAdapter {
        return DeliveryHistoryAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        state = arguments?.getString("state")
        // Requires arguments built by newInstance; both filters are read back under the keys used
        // there.
        search = arguments?.getSerializable("search") as DeliveryHistorySearchEntity
        val tabLayout = activity?.findViewById<SlidingTabLayout>(R.id.tab_layout)?.tabCount
            ?: 0

        // Rows show their status only when the host tab layout has more than five tabs; with no
        // tab layout the count falls back to 0 and status is hidden.
        adapter.isShowStatus = tabLayout > 5
        adapter.addChildClickViewIds(R.id.delivery_history_item_iv_share)
    }

    override fun onLoad(isLoadMore: Boolean) {

        // Defaults ask for the first 30 rows. A resume after reLoad keeps them, so the new filter
        // gives a fresh first page.
        var start = 0
        var count = 30
        if (isResume) {
            if (isOnResult) {
                //如果从筛选页面传过来参数就刷新列表
                isOnResult = false
            } else {
                // On a plain resume the start stays 0 and the count becomes the page start the
                // list reports, so the rows already loaded are fetched again in one request.
                count = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // Refresh and load-more take their start from the list data.
            start = listData.getPageStart(isLoadMore)
        }
        // Copied to a val so the lambdas below see the start this request used.
        val initStart = start
        DeliveryService.getDeliveryHistoryList(
            start, count, state, search.custom_ids, search.audit_user_ids,
            search.send_user_ids, search.salesman_ids, search.out_user_ids,
            search.pay_status, search.begin_date, search.end_date, search.word, keyWord,
            search.receiver, search.delivery_method
        )
            .compose(ResponseTransformer.transform())
            .flatMap { result ->
                result.start = initStart
                // Stamps the response with its request start before it reaches onLoadSuccess.
                Flowable.just(result)
            }
            .compose(bindUntilDestroy())
            .apply {
                subscribe(object : HttpObserver<DeliveryHistoryListEntity>() {
                    override fun showPageView(): IPageView? {
                        return this@DeliveryHistoryFragment
                    }

                    override fun onSucceed(t: DeliveryHistoryListEntity?) {
                        // Tab totals are refreshed only from first-page results, and only when
                        // more than five tabs exist, so tabs 1 to 3 get counts.
                        if (initStart == 0 && activity is DeliveryHistoryActivity) {
                            activity?.let {
                                if (it.findViewById<SlidingTabLayout>(R.id.tab_layout).tabCount > 5) {
                                    it.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(1).text = "待审核(${t?.listTotalRes?.total_need_audit_show})"
                                    it.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(2).text = "待出库(${t?.listTotalRes?.total_need_out_show})"
                                    it.findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(3).text = "待收货(${t?.listTotalRes?.total_need_receive_show})"
                                }
                            }
                        }


                        onLoadSuccess(t)
                        // The empty view is set after the result is applied.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
            }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as DeliveryHistoryEntity
        // Detail mode comes from the activity's order state: "0" or "1" give "1", "4" gives "2",
        // any other gives null.
        DeliveryDetailActivity.start(activity, item.delivery_id, if ((activity as DeliveryHistoryActivity).orderState == "0" || (activity as DeliveryHistoryActivity).orderState == "1") {
            "1"
        } else if ((activity as DeliveryHistoryActivity).orderState == "4") {
            "2"
        } else {
            null
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter.getItem(position) as DeliveryHistoryEntity
        if (view.id == R.id.delivery_history_item_iv_share) {
            shareDeliveryOrder(item.delivery_id)
        }
    }


    private fun shareDeliveryOrder(orderId: String?) {
        DeliveryService.shareDeliveryOrder(orderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ShareOwedOrder?>() {
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(t: ShareOwedOrder?) {
                    // Fields of a null response are passed as null; the order id is the one that
                    // was clicked.
                    ShareUtil.shareDeliveryOrderProgram(activity, t?.title, t?.image_base64, orderId)
                }
            })
    }

    /**
     * Loads nothing itself; it only stores the new filter and keyword for the next resume load.
     */
    fun reLoad(keyWord: String?, search: DeliveryHistorySearchEntity) {
        isOnResult = true
        this.keyWord = keyWord
        this.search = search
    }

    /**
     * Marks the next onLoad as a resume load each time the base class asks.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }


    private fun getEmptyView(): View {
        return View.inflate(context, R.layout.layout_common_empty_view, null).apply {
            // -1 is MATCH_PARENT, so the empty view fills the list.
            layoutParams = RecyclerView.LayoutParams(-1, -1)
            findViewById<TextView>(R.id.empty_tv).text = "暂无数据"
        }
    }

}
