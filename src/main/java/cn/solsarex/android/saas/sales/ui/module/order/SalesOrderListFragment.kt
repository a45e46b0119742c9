/*
 * Shows the sales orders of one order state in a pull-to-refresh list, fetching pages from
 * SalesOrderService with the filters held in a SearchEntity. newInstance packs the state and
 * filters into arguments, onCreate reads them back, and onInit sets adapter and bottom-bar
 * visibility from the state. onLoad turns the paging flags and batch filters into one request. On
 * success it flags repeated sell_ids for the host SalesOrderListActivity, hands the page to
 * onLoadSuccess and writes three totals. reLoad and isOpenResumeLoad set flags that the next
 * onLoad reads to decide how many rows to fetch from offset zero.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SearchEntity
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.sales.SalesOrderListData
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SalesOrderListFragment : PullToRefreshFragment<SalesOrderAdapter, SalesOrder>() {

    private var orderState: String? = null
    private var searchEntity = SearchEntity()
    private var payStatus: String? = null
    private var keyWord: String? = null

    /**
     * isOnResult is set by reLoad and cleared by the next resumed load. isResume is set by
     * isOpenResumeLoad and cleared inside onLoad, so each flag affects one load only.
     */
    private var isOnResult = false
    private var isResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            orderState = bundle.getString(KEY_ORDER_STATE)

            // The arguments are the ones written by newInstance under the same keys.
            searchEntity = bundle.getSerializable(KEY_SEARCH_ENTITY) as SearchEntity
        }
    }

    override fun getContentResId() = R.layout.fragment_sales_order_list

    override fun onCreateAdapter() = SalesOrderAdapter(list)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // The adapter's left view is shown only when the state is "0", null or empty.
        adapter.showLeftView = orderState == "0" || orderState.isNullOrEmpty()

        // State "7" hides both the shadow and the bottom bar. Every other state shows them.
        if ("7" == orderState) {
            requireView().findViewById<View>(R.id.view_shadow).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vg_bottom).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.vg_bottom).visibility = View.VISIBLE
        }

    }

    override fun onLoad(isLoadMore: Boolean) {
        val start: Int
        var limit = 30
        isResume.run {
            if (this) {
                // On resume, reload every row shown so far from the start
                if (isOnResult) {
                    // After reLoad the filters may have changed, so the old row count is dropped
                    // and the default 30 rows are fetched from offset zero.
                    isOnResult = false
                } else {
                    // Otherwise limit takes the value that getPageStart(true) returns, which is
                    // the same call a load-more makes for its offset. That value is reused here as
                    // a row count from zero.
                    limit = listData.getPageStart(isResume)
                }
                isResume = false
                start = 0
            } else {
                // Outside a resume, the offset comes from listData, and whether this is a refresh
                // or a load-more decides which value it returns.
                start = listData.getPageStart(isLoadMore)
            }
        }


        var batchNumbers: String? = null
        var batchIds: String? = null

        // Batches with an owner are sent as agent sell ids, the rest as batch numbers
        searchEntity.batchEntityList?.let {
            var isFirst = true
            it.forEach { batchEntity: StockProductBatchEntity ->
                if (batchEntity.owner_id.isNullOrEmpty() || batchEntity.owner_id == "0") {
                    if (!isFirst) {
                        batchNumbers += ","
                    }
                    isFirst = false
                    if (null == batchNumbers) {
                        batchNumbers = ""
                    }
                    batchNumbers += batchEntity.batch_number
                } else {
                    if (!batchIds.isNullOrEmpty()) {
                        batchIds += ","
                    }

                    if (null == batchIds) {
                        batchIds = ""
                    }

                    batchIds += batchEntity.agent_sell_id
                }
            }
        }
        // An empty warehouse id is sent as null, the same as no id.
        val warehouseId = if (searchEntity.warehouseId.isNullOrEmpty()) null else searchEntity.warehouseId

        SalesOrderService.list(start, limit, orderState,
                searchEntity.customId, searchEntity.shopId, warehouseId,
                searchEntity.createUserId, searchEntity.orderNo,
                searchEntity.deliveryState, searchEntity.beginDate,
                searchEntity.endDate, searchEntity.accountId,
                searchEntity.minAmount, searchEntity.maxAmount,
                searchEntity.receivedState, searchEntity.orderType,
                searchEntity.sellerId, searchEntity.trace_no,
                searchEntity.note, searchEntity.goods,
                keyWord, batchNumbers, batchIds)
                .compose(ResponseTransformer.transform<SalesOrderListData>())
                .compose(bindUntilDestroy<SalesOrderListData>())
                .subscribe(object : HttpObserver<SalesOrderListData>() {

                    override fun showPageView() = this@SalesOrderListFragment

                    override fun onSucceed(t: SalesOrderListData?) {
                        t?.let {
                            // A first page clears the activity's repeat flag before any
                            // comparison.
                            if (start == 0) {
                                (activity as SalesOrderListActivity).isHasRepeatOrder = false
                            } else {
                                // Once set, the flag stays true until the next first page. The
                                // break leaves only the inner loop, so the outer loop keeps
                                // scanning.
                                if (!(activity as SalesOrderListActivity).isHasRepeatOrder) {
                                    for (order in list) {
                                        for (order1 in it.list) {
                                            if (order.sell_id == order1.sell_id) {
                                                (activity as SalesOrderListActivity).isHasRepeatOrder = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            (activity as SalesOrderListActivity).showRepeatOrderTipView()

                            // The offset of this request is stored on the response before it is
                            // handed to onLoadSuccess.
                            it.start = start
                            onLoadSuccess(it)
                            // The totals are rewritten from each response. Both amounts use two
                            // decimals and the count uses none.
                            requireView().findViewById<TextView>(R.id.tv_total_amount).text = String.format("\u9500\u552e\u91d1\u989d\uff1a\n%s",
                                    NumberUtils.toString(it.total_amount, 2))
                            requireView().findViewById<TextView>(R.id.tv_total_amount_received).text = String.format("\u9500\u552e\u5b9e\u6536\uff1a\n%s",
                                    NumberUtils.toString(it.total_received_amount, 2))

                            requireView().findViewById<TextView>(R.id.tv_total_count).text = String.format("\u9500\u552e\u7b14\u6570\uff1a\n%s",
                                    NumberUtils.toString(it.number, 0))
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // An order without a sell_id opens the detail screen with an empty string.
        SalesDetailActivity.startActivity(activity as Context, list[position].sell_id
                ?: "", true)
    }

    fun reLoad(searchEntity: SearchEntity, payStatus: String?, keyWord: String?) {
        // reLoad only stores the new filters. The request is made when onLoad next runs.
        isOnResult = true
        this.searchEntity = searchEntity
        this.payStatus = payStatus
        this.keyWord = keyWord
    }

    override fun isOpenResumeLoad(): Boolean {
        // Every query also marks the next onLoad as a resume before returning the base class's
        // answer.
        isResume =true
        return super.isOpenResumeLoad()
    }

    companion object {

        private val KEY_ORDER_STATE = "orderState"
        private val KEY_SEARCH_ENTITY = "searchEntity"

        /**
         * Packs the state and the serializable filters into the arguments that onCreate reads
         * back.
         */
        fun newInstance(orderState: String, searchEntity: SearchEntity): SalesOrderListFragment {

            val args = Bundle()
            args.putString(KEY_ORDER_STATE, orderState)
            args.putSerializable(KEY_SEARCH_ENTITY, searchEntity)

            val fragment = SalesOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
