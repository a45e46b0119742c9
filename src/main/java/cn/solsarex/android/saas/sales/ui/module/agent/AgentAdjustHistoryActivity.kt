/*
 * Lists the stock adjustment log of one consignment product with paged pull-to-refresh. A header
 * summarises the product. The product arrives as a Serializable extra and is read in
 * onCreateAdapter. onInit then fills the header, and onLoad pages through the log for that
 * warehouse, product, consignment and container. Tapping a log row opens AgentAdjustDetailActivity
 * with the row's target id and one of two type labels.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustLog
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentAdjustHistoryAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AgentAdjustHistoryActivity : PullToRefreshActivity<AgentAdjustHistoryAdapter, AdjustLog>() {

    companion object {

        fun start(activity: Activity, product: AgentAdjustProduct) {
            val intent = Intent(activity, AgentAdjustHistoryActivity::class.java)
            intent.putExtra("product", product)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned only in onCreateAdapter. onInit reads it, so it relies on onCreateAdapter having
     * run first.
     */
    private lateinit var product: AgentAdjustProduct

    override fun getToolbarTitle(): CharSequence? {
        return "其他出入库历史"
    }

    /**
     * Fills only the header. The list itself is filled through onLoad.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        updateView(product)
    }

    private fun updateView(product: AgentAdjustProduct) {
        ImageLoader.getInstance().load(product.img_url).into(findViewById<ImageView>(R.id.iv_pic))

        GoodUtil.setGoodFix(this, product.is_fixed, findViewById<RoundTextView>(R.id.tv_goods_fixed))

        findViewById<TextView>(R.id.tv_name).text = product.name

        // The container number goes into a fixed prefix through String.format. A null value is
        // printed as "null".
        findViewById<TextView>(R.id.tv_container).text = "代卖批次：%s".format(product.container_no)

        findViewById<TextView>(R.id.tv_owner).text = "货主：%s".format(product.owner_name)
    }

    override fun onCreateAdapter(): AgentAdjustHistoryAdapter {
        // The product is read here because the adapter needs its is_fixed value at construction
        // time.
        product = intent.getSerializableExtra("product") as AgentAdjustProduct
        return AgentAdjustHistoryAdapter(list, product.is_fixed)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Requests pages of 15 rows. The start offset comes from listData and depends on whether
        // this is a refresh or a load-more.
        val start = listData.getPageStart(isLoadMore)
        AgentService.getAdjustLogList(start, 15, product.warehouse_id, product.product_id,
                product.agent_sell_id, product.container_no)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdjustLog>?>() {
                    override fun onSucceed(data: ListData<AdjustLog>?) {
                        // The start offset is written back into the reply before onLoadSuccess,
                        // which receives the result for the page that was requested.
                        data!!.start = start
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    /**
     * The in type opens the detail with the in label. The owner-out, foretaste and loss types all
     * open it with the out label, so it fetches the out detail. Rows of any other type do nothing
     * beyond the base click handling.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val log = list[position]
        val isAgentIn = !log.type_id.isNullOrEmpty() && log.type_id == Constant.STOCK_LOG_TYPE_AGENT_IN
        val isAgentOut = !log.type_id.isNullOrEmpty() && (log.type_id == Constant.STOCK_LOG_TYPE_OWNER_OUT
                || log.type_id == Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE || log.type_id == Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS)
        if (isAgentIn) {
            // A null target_id is passed as an empty string. The detail screen then requests with
            // that empty id.
            AgentAdjustDetailActivity.start(this, product, log.target_id?:"", "代卖补货")
        } else if (isAgentOut) {
            AgentAdjustDetailActivity.start(this, product, log.target_id?:"", "货主拉走")
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_agent_adjust_history
    }
}
