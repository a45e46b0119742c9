/*
 * Shows one pull-to-refresh list of advance charge or advance payment orders for a single order
 * state, fetches pages from FinanceService and hands them to the base fragment's onLoadSuccess.
 * onInit reads the state, filter entity, type and isAdvanceCharge from the arguments, and
 * isAdvanceCharge picks both the service endpoint and the adapter's display mode. The host
 * activity pushes new filters, keywords and types through reLoad. In onLoad, the isResume and
 * isOnResult flags, set by isOpenResumeLoad and reLoad, decide whether the next request is a
 * normal page, a reload from row zero or a fresh first page of 15.
 */
package cn.solsarex.android.saas.sales.ui.module.advance_payment

import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.AdvancePaymentListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 预收款、预付款Fragment
 */
class AdvancePaymentFragment : PullToRefreshFragment<AdvancePaymentListAdapter, AdvancePaymentListEntity>() {

    /**
     * Passed unchanged to the service as the order state; when it is "7" the type filter is left
     * out of the request.
     */
    private var orderState: String? = null
    private var isAdvanceCharge = false

    companion object {

        private const val KEY_STATE = "state"

        /**
         * All four values travel in the arguments bundle, and onInit reads them back with the same
         * keys. type is written with putSerializable but read with getString, which works because
         * the value is a String or null.
         */
        fun newInstance(orderState: String, searchEntity: AdvancePaymentSearchEntity, type: String?, isAdvanceCharge: Boolean): AdvancePaymentFragment {
            val fragment = AdvancePaymentFragment()
            val bundle = Bundle()
            bundle.putString(KEY_STATE, orderState)
            bundle.putSerializable("intent_search_entity", searchEntity)
            bundle.putSerializable("type", type)
            bundle.putSerializable("isAdvanceCharge", isAdvanceCharge)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_advance_payment
    }

    override fun onCreateAdapter(): AdvancePaymentListAdapter {
        return AdvancePaymentListAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            orderState = arguments!!.getString(KEY_STATE)
            // The entity from the arguments replaces the current searchEntity; after this only
            // reLoad changes it.
            searchEntity = arguments!!.getSerializable("intent_search_entity") as AdvancePaymentSearchEntity
            type = arguments!!.getString("type")
            isAdvanceCharge = arguments!!.getBoolean("isAdvanceCharge", false)

            // The adapter is switched to the same mode as the endpoint so rows match the data
            // fetched.
            adapter.isAdvanceCharge = isAdvanceCharge
        }
    }

    /**
     * Picks (start, size). A resume that follows reLoad gives (0, 15). A plain resume gives (0,
     * listData.getPageStart(true)). Otherwise the start comes from getPageStart(isLoadMore) with
     * size 15. Both flags are cleared, so only one load is affected.
     */
    override fun onLoad(isLoadMore: Boolean) {
        //onResume时从第0条起重新加载已显示的条数；筛选返回后只加载首页15条
        val (start, size) = if (isResume) {
            val page = if (isOnResult) {
                isOnResult = false
                Pair(0, 15)
            } else {
                Pair(0, listData.getPageStart(isResume))
            }
            isResume = false
            page
        } else {
            Pair(listData.getPageStart(isLoadMore), 15)
        }

        // Both calls take the same arguments and differ only in endpoint; type is sent only when
        // orderState is not "7".
        val flowable = if (isAdvanceCharge) {
            FinanceService.getAdvanceChargeOrderList(start, size,
                    searchEntity?.start_date,searchEntity?.end_date,searchEntity?.deal_user_id,searchEntity?.deal_user_type,
                    searchEntity?.accountId, orderState, SpUtils.getString("sp_shop_id"),
                    searchEntity?.operator_id, if (orderState != "7") type else null, keyWord)
        } else {
            FinanceService.getAdvancePaymentOrderList(start, size,
                    searchEntity?.start_date,searchEntity?.end_date,searchEntity?.deal_user_id,searchEntity?.deal_user_type,
                    searchEntity?.accountId, orderState, SpUtils.getString("sp_shop_id"),
                    searchEntity?.operator_id, if (orderState != "7") type else null, keyWord)
        }

        // bindUntilDestroy ties the subscription to this fragment's lifetime so no result arrives
        // after it is destroyed.
        flowable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<ListData<AdvancePaymentListEntity>>(){
                    override fun onSucceed(t: ListData<AdvancePaymentListEntity>?) {
                        t?.also {
                            // The request's start is stamped onto the result so the base class
                            // knows where the page belongs; a null result is dropped.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    // Lets HttpObserver drive this fragment's page-state views.
                    override fun showPageView(): IPageView {
                        return this@AdvancePaymentFragment
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = (adapter.getItem(position) as AdvancePaymentListEntity)
        // Opens the detail screen for the tapped row's id in the same charge/payment mode.
        AdvancePaymentDetailActivity.start(activity, entity.id, isAdvanceCharge)
    }

    /**
     * Public filter fields, replaced by onInit and reLoad and read on every onLoad.
     */
    var searchEntity: AdvancePaymentSearchEntity? = null
    var type: String? = null
    var keyWord: String? = null
    private var isResume = false
    private var isOnResult = false

    /**
     * Stores the new filters and always sets isOnResult, so the next resume load fetches the first
     * 15 rows. With isRefresh true it loads the first page at once; with false the fetch waits for
     * resume.
     */
    fun reLoad(searchEntity: AdvancePaymentSearchEntity, keyWord: String?, type: String?, isRefresh: Boolean) {
        isOnResult = true
        this.searchEntity = searchEntity
        this.keyWord = keyWord
        this.type = type
        if (isRefresh) onLoad(false)
    }

    /**
     * Marks the next onLoad as a resume load each time the base class asks; onLoad clears the
     * flag.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }
}
