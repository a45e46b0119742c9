/*
 * Shows the still-unsettled batches of the given owners in the global warehouse and the current
 * shop. The list is narrowed by a search keyword and, optionally, by a set of consignment order
 * ids. start carries the owner ids and a comma-separated id string in the intent; onInit reads
 * them, onLoad queries with them and filters the reply on the device, and onItemClick returns the
 * tapped row at once.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.accountlog.ContainerNo
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentBatchSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_agent_batch_select.*

/**
 * Picks the consignment (代售) order a sales fee belongs to: the batches of the order's owners,
 * limited to the order's own consignment orders when their ids are given. The choice goes back
 * under request code 4438 as "agent_sell_id" and "container_no".
 */
class SellAgentListActivity : ListActivity<AgentBatchSelectAdapter, ContainerNo>() {

    // Passed to the server unchanged, so its format is whatever the caller built.
    private var ownIds: String? = null
    // For example, "a,,b, " becomes [a, b]. Blank pieces are dropped, so an empty string or a
    // trailing comma gives an empty list, which means no filter, instead of an id that matches
    // nothing.
    private var agentSellIds: List<String> = emptyList()
    // Stays null until the user types, so no keyword is sent before then.
    private var keyword: String? = null

    override fun getToolbarTitle() = "选择代售单"

    override fun onCreateAdapter() = AgentBatchSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        ownIds = intent.getStringExtra("ownIds")
        agentSellIds = intent.getStringExtra("agentSellIds")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        et_search.hint = "搜索批次号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    // Integer.MAX_VALUE is passed as the page size, so all matches are asked for in one request.
    // The agentSellIds filter is applied to that reply on the device, not by the server.
    override fun onLoad(isLoadMore: Boolean) {
        // is_settled "0": only batches still open for fees.
        AccountLogService.getContainerList(listData.getPageStart(isLoadMore), Integer.MAX_VALUE,
                SpEntityUtil.getGlobalWarehouse()?.warehouse_id,
                ownIds, SpUtils.getString("sp_shop_id"), "0", keyword)
                .compose(ResponseTransformer.transform<List<ContainerNo>>())
                .compose(bindUntilDestroy<List<ContainerNo>>())
                .subscribe(object : HttpObserver<List<ContainerNo>>() {
                    override fun onSucceed(list: List<ContainerNo>?) {
                        list?.run {
                            // An empty id list means no restriction. Otherwise only rows whose
                            // agent_sell_id is among the ids stay, so a reply with no match shows
                            // an empty list.
                            onLoadSuccess(if (agentSellIds.isEmpty()) this else filter { it.agent_sell_id in agentSellIds })
                        }
                    }

                    override fun showPageView(): IPageView = this@SellAgentListActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The tapped row's two ids become the result and the screen closes right away; only one
        // row can be picked.
        val containerNo = adapter.getItem(position) as ContainerNo
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("agent_sell_id", containerNo.agent_sell_id)
            putExtra("container_no", containerNo.container_no)
        })
        finish()
    }

    override fun onCreateContentResId() = R.layout.activity_agent_batch_select

    companion object {
        /**
         * agentSellIds is one comma-separated string that onInit splits. The caller reads the
         * result in onActivityResult.
         */
        fun start(context: Activity, ownIds: String?, agentSellIds: String?, isFifo: String?) {
            val intent = Intent(context, SellAgentListActivity::class.java)
            intent.putExtra("ownIds", ownIds)
            intent.putExtra("agentSellIds", agentSellIds)
            intent.putExtra("isFifo", isFifo)
            context.startActivityForResult(intent, 4438)
        }
    }
}
