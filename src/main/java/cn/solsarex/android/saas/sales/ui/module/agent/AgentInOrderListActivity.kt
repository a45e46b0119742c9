/*
 * Shows a pull-to-refresh, paged list of agent delivery orders: either pending orders or the
 * receipt history, depending on the "type" extra. onInit builds the toolbar, wires the filter
 * button and a debounced search box, and configures the adapter. onLoad then fetches one page
 * using the current type, the date range held in search and the search text. The filter screen
 * returns a new search object through onActivityResult, which replaces search and reloads from the
 * first page. Tapping a row opens its detail, while the row's tv_in button builds an
 * AgentOrderDetail and opens the order screen in copy mode.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInOrderListEntity
import cn.solsarex.android.saas.sales.entity.AgentInOrderListFilterEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentInOrderListAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class AgentInOrderListActivity : PullToRefreshActivity<AgentInOrderListAdapter, AgentInOrderListEntity>() {

    companion object {
        /**
         * Launches the list with the given type as an extra. Callers that omit it get 4, the same
         * default onInit falls back to, and the toolbar's history button passes 0.
         */
        fun start(context: Context, type: Int = 4) {
            val intent = Intent(context, AgentInOrderListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Order type, sent to the server as a string and handed to the adapter; 0 selects the history
     * title and hides the history button.
     */
    private var type: Int = 4

    /**
     * Current filter; its dates go into every request, and the whole object is replaced when the
     * filter screen returns.
     */
    private var search = AgentInOrderListFilterEntity()

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_in_order_list
    }

    override fun onCreateAdapter(): AgentInOrderListAdapter {
        return AgentInOrderListAdapter(list)
    }

    /**
     * Returns false to the base class's resume hook; in this class, reloads are triggered by the
     * search box and by onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Must be read before initToolBarView and the adapter setup below, since both depend on
        // it.
        type = intent.getIntExtra("type", 4)

        initToolBarView()
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索货主/商品名称"
        // Passes the current filter so the filter screen opens with the dates already chosen.
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            AgentInOrderListFilterActivity.start(this, search)
        }

        // Reloads from the first page once typing pauses for Constant.TEXT_CHANGE_TIME_SPANS
        // milliseconds; skipInitialValue keeps the starting text from firing a load.
        RxTextView.afterTextChangeEvents(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .to { io.reactivex.rxjava3.core.Observable.fromPublisher(it.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)) }
            .compose(bindUntilDestroy())
            .subscribe { onLoad(false) }

        adapter.type = type
        // Makes taps on a row's tv_in view reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_in)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset for this request comes from listData; a refresh or a new search passes false,
        // while load-more passes true.
        val start = listData.getPageStart(isLoadMore)
        // Page size is fixed at 15. The search text is read from the field at call time, so a
        // search and a filter change both use the latest text.
        AgentService.getAgentDeliverList(
            start,
            15,
            type.toString(),
            search.start_date,
            search.end_eate,
            findViewById<ClearEditText>(R.id.et_search).text.toString()
        )
            .compose(ResponseTransformer.transform())
            .flatMap {
                // Copies the requested offset onto the returned page before onLoadSuccess handles
                // it.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AgentInOrderListEntity>>() {
                override fun onSucceed(t: ListData<AgentInOrderListEntity>?) {
                    onLoadSuccess(t)
                    // The empty view is set after each successful load, so an empty result shows
                    // the "暂无数据" placeholder.
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView {
                    return this@AgentInOrderListActivity
                }
            })
    }

    private fun initToolBarView() {
        val titleView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = titleView.findViewById<TextView>(R.id.tv_title)
        val tvSettled = titleView.findViewById<TextView>(R.id.tv_right)
        // Type 0 is the history screen, so it hides the history button. Any other type shows the
        // pending-orders title with the button visible.
        if (type == 0) {
            tvTitle.text = "收货历史"
            tvSettled.visibility = View.GONE
        } else {
            tvTitle.text = "待入库订单"
            tvSettled.visibility = View.VISIBLE
        }
        tvSettled.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_settled_history, 0, 0)
        tvSettled.text = "收货历史"
        tvSettled.setOnClickListener {
            // Opens a new instance of this list with type 0 rather than changing this one.
            AgentInOrderListActivity.start(this, 0)
        }

        val backView = titleView.findViewById<ImageView>(R.id.iv_back)
        backView.setOnClickListener {
            finish()
        }

        setToolbarContainer(titleView, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast assumes every adapter item is an AgentInOrderListEntity; the detail is opened
        // by agent_deliver_id.
        val item = adapter.getItem(position) as AgentInOrderListEntity
        AgentInOrderDetailActivity.start(this, item.agent_deliver_id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.tv_in -> {
                val item = adapter.getItem(position) as AgentInOrderListEntity
                // Builds a prefilled order from the row. Ids and owner fields come from the item,
                // the warehouse comes from the global warehouse (both fields stay null if none is
                // set), and the date comes from the "sp_tdate" preference.
                val agentOrderDetail = AgentOrderDetail()
                agentOrderDetail.agent_deliver_id = item.agent_deliver_id
                agentOrderDetail.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
                agentOrderDetail.warehouse_name = SpEntityUtil.getGlobalWarehouse()?.name
                agentOrderDetail.tdate = SpUtils.getString("sp_tdate")
                agentOrderDetail.owner_id = item.owner_id
                agentOrderDetail.owner_name = item.owner_name
                agentOrderDetail.container_no = item.container_no
                agentOrderDetail.owner_commission_compute_type = item.owner_commission_compute_type
                agentOrderDetail.container_owner_commission = item.container_owner_commission
                val goodsItems = mutableListOf<GoodsItem>()
                // A null products list leaves goodsItems empty, so the order opens with no goods.
                item.products?.forEach {
                    val goodsItem = GoodsItem()
                    goodsItem.product_id = it.product_id
                    goodsItem.name = it.define_name
                    goodsItem.ifFixed = it.is_fixed
                    goodsItem.packageValue = it.packageValue
                    // Weight is turned into a string and passed through UnitUtils' inverse
                    // conversion before being stored.
                    goodsItem.weight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(it.weight))
                    // The price is converted as a fixed item when TransformUtil reports is_fixed
                    // as fixed or fixed multi-unit; cost_price below uses the same test.
                    goodsItem.price = UnitUtils.getPriceWithUnitInverse(
                        TransformUtil.isFixed(it.is_fixed) || TransformUtil.isFixedMultiUnit(
                            it.is_fixed
                        ),
                        NumberUtils.toString(it.price)
                    )
                    goodsItem.cost_price = UnitUtils.getPriceWithUnitInverse(
                        TransformUtil.isFixed(it.is_fixed) || TransformUtil.isFixedMultiUnit(
                            it.is_fixed
                        ),
                        NumberUtils.toString(it.cost_price)
                    )
                    goodsItem.custom_commission_unit = it.custom_commission_unit
                    goodsItem.custom_commission = it.custom_commission
                    goodsItem.owner_commission_unit = it.owner_commission_unit
                    goodsItem.owner_commission = it.owner_commission
                    goodsItem.agent_rebate_commission_unit = it.agent_rebate_commission_unit
                    goodsItem.fixed_weight = it.fixed_weight
                    goodsItem.package_unit_name = it.package_unit_name

                    goodsItems.add(goodsItem)
                }
                agentOrderDetail.products = goodsItems

                // Passes true as startForCopy's flag, together with the prefilled detail.
                AgentOrderActivity.startForCopy(this, agentOrderDetail, true)
            }
        }
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        // MATCH_PARENT in both directions, so the placeholder fills the list area.
        emptyView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无数据"
        return emptyView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4168 is the request code that AgentInOrderListFilterActivity.start uses; a null data is
        // ignored even with RESULT_OK.
        if (requestCode == 4168
            && resultCode == Activity.RESULT_OK
            && data != null) {
            // Replaces the filter with the returned entity and reloads from the first page.
            search = data.getSerializableExtra("intent_search_entity") as AgentInOrderListFilterEntity
            onLoad(false)
        } else if (requestCode == 4505 && resultCode == Activity.RESULT_OK) {
            onLoad(false)
        }
    }

}
