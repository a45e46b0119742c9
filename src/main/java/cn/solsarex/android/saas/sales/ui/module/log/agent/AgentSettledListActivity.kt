/*
 * Shows a paged, pull-to-refresh list of agent settlement records, narrowed by a filter entity and
 * a typed keyword. Typing only stores the keyword. A query is sent when the keyboard's search
 * action fires, when a filter result arrives, or when the base class asks for a load. onLoad turns
 * the list's page start into a 1-based page of 15 rows and passes the server's page to the base
 * class's onLoadSuccess. Tapping a row opens the detail screen. An OK result with request code
 * 4196 refreshes the list.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListSearchEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class AgentSettledListActivity : PullToRefreshActivity<AgentSettledListAdapter, AgentSettledListEntity>() {

    /**
     * Current filter criteria. Tapping the filter button hands it to the filter screen, and it is
     * replaced whole by the entity returned with request code 4168.
     */
    private var search: AgentSettledListSearchEntity = AgentSettledListSearchEntity()
    /**
     * Latest search-box text. It is null until the first edit and is sent as the keyword on every
     * load.
     */
    private var keyword: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索批次号/货主名称"
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            AgentSettledListFilterActivity.start(this, search)
        }
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                // Only records the text; no request goes out until the search action.
                keyword = text.toString()
            }
        })
        // The search action hides the keyboard and reloads without load-more. Returning true
        // consumes it, and any other action returns false so it is handled elsewhere.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                onLoad(false)
                true
            } else {
                false
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start is turned into a 1-based page of 15 rows: a start of 30 requests page 30 / 15
        // + 1 = 3.
        val start = listData.getPageStart(isLoadMore)
        LogService.getAgentSettledList(start / 15 + 1, 15, search.start_date, search.end_date, search.batch_number_name, search.owner_id, keyword, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSettledListEntity>>() {

                    override fun onSucceed(t: ListData<AgentSettledListEntity>?) {
                        t?.let {
                            // An empty page stops the refresh spinner here but is still passed on
                            // to onLoadSuccess.
                            if (it.list.isNullOrEmpty()) {
                                swipeRefreshLayout.isRefreshing = false
                            }
                            // Records the start this page was requested with before the base class
                            // receives it.
                            it.start = start
                            this@AgentSettledListActivity.onLoadSuccess(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        (adapter.getItem(position) as AgentSettledListEntity).run {
            AgentSettledDetailActivity.start(this@AgentSettledListActivity, agent_sell_id, settle_id, tdate, owner_id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // filter screen result
            4168 -> {
                data?.run {
                    // The returned entity replaces the criteria and the list reloads without
                    // load-more. A null intent leaves both unchanged.
                    search = getSerializableExtra("intent_search_entity") as AgentSettledListSearchEntity
                    onLoad(false)
                }
            }
            4196 -> {
                refresh()
            }
        }
    }

    /**
     * Returns false to turn off the base class's load on resume, so returning to this screen
     * reloads only through the result codes above.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "结算历史"
    }

    override fun onCreateAdapter(): AgentSettledListAdapter {
        return AgentSettledListAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_list
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AgentSettledListActivity::class.java))
        }
    }
}
