/*
 * Shows the stock movement log for one product, filtered by a StockLogSearch, with a header of
 * opening, inbound, outbound and balance totals. The search arrives in the launching Intent and is
 * read by every onLoad call, which queries StockService. The search screen can hand back a new
 * search with request code 4168, which replaces the current one and reloads from the first page.
 * Each first-page result also rewrites the header in the unit mode given by search.is_fixed.
 * Tapping a row opens a detail screen chosen by the log's type_id.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.Unbinder

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockDetailEntity
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.agent_new.AgentOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckDetailActivity
import cn.solsarex.android.saas.sales.ui.module.loss.StockLossDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.StockDetailAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class StockDetailActivity : PullToRefreshActivity<StockDetailAdapter, StockLog>() {
    private var unbinder: Unbinder? = null
    /**
     * Current filter for the list; onInit and onActivityResult both replace it, and each onLoad
     * reads whatever it holds at call time.
     */
    var search = StockLogSearch()

    override fun onCreateAdapter(): StockDetailAdapter {
        return StockDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        unbinder = ButterKnife.bind(this)

        // The cast throws when the extra is missing or is another type, so the screen must be
        // opened through start, which stores it under this key.
        search = intent.getSerializableExtra("search") as StockLogSearch
        findViewById<TextView>(R.id.tv_title).text = search.productName
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            // Hands over the current filter so the search screen works from it; any edited filter
            // returns through onActivityResult.
            StockDetailSearchActivity.start(this, this.search)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = listData.getPageStart(isLoadMore)
        // With Int.MAX_VALUE as the size, the request asks for the largest page possible instead
        // of a normal paged slice.
        var pageSize = Int.MAX_VALUE
        // The shop id comes from shared preferences under "sp_shop_id"; the rest are passed from
        // the search in the order the service expects.
        StockService.getStockDetail(pageStart, pageSize, search.batch_number, search.container_no, search.sell_agent_id,
                search.warehouseId, search.is_sell, SpUtils.getString("sp_shop_id"), search.productId, search.beginDate,
                search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockDetailEntity>() {
                    override fun onSucceed(t: StockDetailEntity?) {
                        // A null body is turned into an exception rather than being treated as an
                        // empty list.
                        if (t == null) {
                            throw NullPointerException()
                        }
                        // Stamps the requested start onto the entity before it is handed to
                        // onLoadSuccess.
                        t.start = pageStart

                        // Set before onLoadSuccess so the rows are drawn in the same unit mode as
                        // the header.
                        adapter.isFixed = search.is_fixed
                        onLoadSuccess(t)

                        // Only the first page rewrites the header totals; load-more results leave
                        // it unchanged.
                        if (t.pageStart == 0) {
                            val period: String
                            val stockIn: String
                            val stockOut: String
                            val stockBalance: String

                            // Modes: "1" shows piece counts with the 件 suffix, "2" shows converted
                            // weights plus the system weight unit, "3" uses preformatted strings
                            // from the server, and any other value joins count and weight with a
                            // slash.
                            when (search.is_fixed) {
                                "1" -> {
                                    // The non-null assertions throw when total or any of these
                                    // counts is missing.
                                    period = "${t.total!!.init_package!!}件"
                                    stockIn = "${t.total!!.in_package}件"
                                    stockOut = "${t.total!!.out_package!!}件"
                                    stockBalance = "${t.total!!.left_package!!}件"
                                }
                                "2" -> {
                                    period = "${UnitUtils.getWeightWithUnit(t.total!!.init_weight)}${SystemSettingsUtils.weightUnit}"
                                    stockIn = "${UnitUtils.getWeightWithUnit(t.total!!.in_weight)}${SystemSettingsUtils.weightUnit}"
                                    stockOut = "${UnitUtils.getWeightWithUnit(t.total!!.out_weight)}${SystemSettingsUtils.weightUnit}"
                                    stockBalance = "${UnitUtils.getWeightWithUnit(t.total!!.left_weight)}${SystemSettingsUtils.weightUnit}"
                                }
                                "3" -> {
                                    // These values go into the header exactly as the server sent
                                    // them.
                                    period = t.total!!.init_package_show!!
                                    stockIn = t.total!!.in_package_show!!
                                    stockOut = t.total!!.out_package_show!!
                                    stockBalance = t.total!!.left_package_show!!
                                }
                                else -> {
                                    // For example, with init_package 5 this gives "5件/", then the
                                    // converted init_weight and the weight unit.
                                    period = "${t.total!!.init_package}件" + "/" + UnitUtils.getWeightWithUnit(t.total!!.init_weight) + SystemSettingsUtils.weightUnit
                                    stockIn = "${t.total!!.in_package}件" + "/" + UnitUtils.getWeightWithUnit(t.total!!.in_weight) + SystemSettingsUtils.weightUnit
                                    stockOut = "${t.total!!.out_package}件" + "/" + UnitUtils.getWeightWithUnit(t.total!!.out_weight) + SystemSettingsUtils.weightUnit
                                    stockBalance = "${t.total!!.left_package}件" + "/" + UnitUtils.getWeightWithUnit(t.total!!.left_weight) + SystemSettingsUtils.weightUnit
                                }
                            }

                            findViewById<TextView>(R.id.tv_period).text = period
                            findViewById<TextView>(R.id.tv_stock_in_num).text = stockIn
                            findViewById<TextView>(R.id.tv_stock_out_num).text = stockOut
                            findViewById<TextView>(R.id.tv_stock_balance).text = stockBalance
                        }

                    }

                    // Gives HttpObserver this activity as the page view for the request.
                    override fun showPageView(): IPageView {
                        return this@StockDetailActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        var log: StockLog = list[position]
        // Check, sales and loss log types each open their own detail screen, and an agent-init log
        // opens the agent order. Any other type does nothing. A null target_id is passed as an
        // empty string.
        if (log.type_id == Constant.STOCK_LOG_TYPE_CHECK
                || log.type_id == Constant.STOCK_LOG_TYPE_AGENT_CHECK) {
            StockCheckDetailActivity.start(activity, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_SALES
                || log.type_id == Constant.STOCK_LOG_SALES_REVOKE
                || log.type_id == Constant.STOCK_LOG_TYPE_AGENT_SELL) {
            SalesDetailActivity.startActivity(activity, log.target_id ?: "", true)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_LOSS) {
            StockLossDetailActivity.start(activity, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_AGENT_INIT) {
            AgentOrderDetailNewActivity.start(this, log.target_id ?: "", false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only a successful result with this request code and a non-null Intent replaces the
            // search.
            if (requestCode == 4168) {
                val searchEntity = data.getSerializableExtra("intent_search_entity") as StockLogSearch
                this.search = searchEntity
                findViewById<TextView>(R.id.tv_title).text = search.productName
                // Loading with isLoadMore false starts again from the first page, so the header is
                // recomputed for the new filter.
                onLoad(false)
            }
        }
    }

    /**
     * Returning to the screen does not reload it; new data comes only from onLoad calls.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun getContentResId(): Int {
        return R.layout.activity_stock_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // The unbinder is assigned in onInit, so the assertion fails if the activity is destroyed
        // before onInit has run.
        unbinder!!.unbind()
    }

    companion object {
        /**
         * Stores the search under the "search" key that onInit reads back.
         */
        fun start(context: Context, search: StockLogSearch) {
            val intent = Intent(context, StockDetailActivity::class.java)
            intent.putExtra("search", search)
            context.startActivity(intent)
        }
    }
}
