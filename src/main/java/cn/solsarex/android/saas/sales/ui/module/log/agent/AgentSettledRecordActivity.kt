/*
 * Shows the settlement records for one object id and opens the settlement detail page for the
 * tapped record. The start method stores the id under "object_id", and onLoad reads it back and
 * fetches the whole list in one request. A tap passes the record's agent_sell_id and settle_id on
 * to AgentSettledDetailActivity.start.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledRecordAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AgentSettledRecordActivity : ListActivity<AgentSettledRecordAdapter, AgentSettledRecordEntity>() {

    companion object {
        fun start(context: Context?, id: String?) {
            // A null context returns before anything is built, so the context?. call below always
            // runs on a non-null context.
            val intent = Intent(context ?: return, AgentSettledRecordActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    override fun onCreateAdapter(): AgentSettledRecordAdapter {
        return AgentSettledRecordAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_agent_settled_record
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("结算记录")
    }

    /**
     * isLoadMore is ignored: every load fetches the full record list for the id, with no paging.
     */
    override fun onLoad(isLoadMore: Boolean) {
        LogService.getAgentSettledRecord(intent.getStringExtra("object_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AgentSettledRecordEntity>?>() {
                    override fun onSucceed(t: List<AgentSettledRecordEntity>?) {
                        // A null result leaves the current list as it is.
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as AgentSettledRecordEntity
        // 跳转至结算单详情页面
        AgentSettledDetailActivity.start(this, entity.agent_sell_id, entity.settle_id, null, null)
    }
}
