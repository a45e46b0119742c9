/*
 * Loads a paged list of loan records for one tab's state and shows the total amount returned with
 * each response. The tab's own state comes from the arguments written by newInstance. A search
 * entity, first from the arguments and later from reLoad, supplies the other filters and can
 * override that state. isOpenResumeLoad and reLoad only set flags, and the next onLoad reads them
 * to choose the starting row and how many rows to request.
 */
package cn.solsarex.android.saas.sales.ui.module.loan

import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LoanListDataEntity
import cn.solsarex.android.saas.sales.entity.LoanListEntity
import cn.solsarex.android.saas.sales.entity.LoanSearchEntity
import cn.solsarex.android.saas.sales.service.LoanService
import cn.solsarex.android.saas.sales.ui.widget.LoanListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_loan_list.*

class LoanListFragment : PullToRefreshFragment<LoanListAdapter, LoanListEntity>() {

    // Empty for the unfiltered tab, otherwise the state this tab is fixed to; it is null if the
    // arguments lack the key.
    private var orderState: String? = ""
    var searchEntity: LoanSearchEntity? = null
    //是否在搜索结果中
    private var isOnResult = false
    //是否开启刷新
    private var isResume = false

    override fun getContentResId(): Int = R.layout.fragment_loan_list

    override fun onCreateAdapter(): LoanListAdapter {
        return LoanListAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        orderState = arguments?.getString(KEY_STATE)
        searchEntity = arguments?.getParcelable<LoanSearchEntity>(KEY_SEARCH_ENTITY)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start: Int
        var pageSize = 15
        // A resume load always refetches from row 0. After reLoad, only a normal page of 15 is
        // requested and isOnResult is cleared, so new criteria start from the first page.
        if (isResume) {
            // 恢复时从头重新加载已加载的条数
            if (isOnResult) {
                isOnResult = false
            } else {
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
            start = 0
        } else {
            // Ordinary loads and load-more take their offset from listData, with a fixed page size
            // of 15.
            start = listData.getPageStart(isLoadMore)
            pageSize = 15
        }
        LoanService.list(
            start,
            pageSize,
            SpUtils.getString("sp_shop_id"),
            if (searchEntity?.state.isNullOrBlank()) {
                orderState
            } else {
                searchEntity?.state!!
            },
            searchEntity?.orderNo,
            searchEntity?.deal_user_type,
            searchEntity?.start_date,
            searchEntity?.end_date,
            searchEntity?.start_amount,
            searchEntity?.end_amount,
            searchEntity?.borrow_user_id,
            searchEntity?.accountId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<LoanListDataEntity>() {
                override fun onSucceed(t: LoanListDataEntity) {
                    if (searchEntity?.state.isNullOrEmpty()) {
                        t.setStart(start)
                        onLoadSuccess(t)
                        tv_total_amount.text = "¥%s".format(t.total?.total_amount)
                    } else {
                        // A tab fixed to "0" searched with state "7", or the reverse, has
                        // contradictory filters. The returned rows are cleared and the total is
                        // shown as ¥0 instead of listing records of the other state.
                        if (orderState == "0" && searchEntity?.state == "7") {
                            tv_total_amount.text = "¥0"
                            t.list.clear()
                            onLoadSuccess(t)
                            return
                        }
                        if (orderState == "7" && searchEntity?.state == "0") {
                            tv_total_amount.text = "¥0"
                            t.list.clear()
                            onLoadSuccess(t)
                            return
                        }
                        t.setStart(start)
                        onLoadSuccess(t)
                        tv_total_amount.text = "¥%s".format(t.total?.total_amount)
                    }
                }

                override fun showPageView(): IPageView {
                    return this@LoanListFragment
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as LoanListEntity
        LoanDetailActivity.start(activity!!, entity.id)
    }

    companion object {
        /**
         * 状态
         */
        private const val KEY_STATE = "state"
        private const val KEY_SEARCH_ENTITY = "searchEntity"

        /**
         * Stores the tab state and the initial criteria in the arguments, which onInit reads back.
         */
        fun newInstance(orderState: String, searchEntity: LoanSearchEntity): LoanListFragment {
            val args = Bundle()
            val fragment = LoanListFragment()
            args.putString(KEY_STATE, orderState)
            args.putParcelable(KEY_SEARCH_ENTITY, searchEntity)
            fragment.arguments = args
            return fragment
        }
    }

    // Loads nothing by itself; the new criteria and the isOnResult flag take effect on the next
    // resume load in onLoad.
    fun reLoad(searchEntity: LoanSearchEntity) {
        isOnResult = true
        this.searchEntity = searchEntity
    }

    // Besides deferring to the base class, this marks the next onLoad as a resume load that starts
    // from row 0.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }
}
