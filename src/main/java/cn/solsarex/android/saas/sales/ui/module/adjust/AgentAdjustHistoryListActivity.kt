/*
 * Shows a paged, pull-to-refresh list of batch sell-adjustment history records, filtered by an
 * AgentAdjustHistorySearch that starts empty. onLoad fetches one page through
 * AgentSellAdjustService and hands the result to the base class. The search menu item opens
 * FilterActivity, and its returned conditions replace the search and reload the list from the
 * first page. Tapping a row opens AgentSellAdjustDetailActivity for that record.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentAdjustHistorySearch
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentSellAdjustService
import cn.solsarex.android.saas.sales.ui.widget.AgentSellAdjustHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class AgentAdjustHistoryListActivity : PullToRefreshActivity<AgentSellAdjustHistoryAdapter, AgentSellAdjustHistory>() {

    /**
     * Holds the current filter conditions; FilterActivity receives it and hands back a
     * replacement, and onLoad reads its fields on each request.
     */
    private var search: AgentAdjustHistorySearch = AgentAdjustHistorySearch()

    override fun onCreateAdapter(): AgentSellAdjustHistoryAdapter {
        return AgentSellAdjustHistoryAdapter(list)
    }


    override fun onLoad(isLoadMore: Boolean) {
        // The base list data gives the offset: the next page's start when loading more, otherwise
        // the first page's start.
        val start = listData.getPageStart(isLoadMore)
        // Pages are fixed at 15 records.
        AgentSellAdjustService.getAgentSellHistoryList(start, 15, search.ownerId, search.productId, search.beginDate, search.endDate, search.order_no)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSellAdjustHistory>>() {

                    override fun onSucceed(t: ListData<AgentSellAdjustHistory>?) {
                        // The offset used for the request is written back onto the result, so the
                        // base class can tell a first page from an appended page.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        // Loading and error states for this request are shown on the base class's
                        // page view.
                        return pageView
                    }
                })
    }

    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        item.setIcon(R.mipmap.ic_search_flag2)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the search item is handled here; every item, including that one, still goes on to the
     * base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            FilterActivity.start(this@AgentAdjustHistoryListActivity, search)
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Search conditions returned by FilterActivity
        if (requestCode == 0 && data != null) {
            // The returned search replaces the old one entirely rather than merging with it, and
            // onLoad(false) restarts paging at the first page.
            search = data.getSerializableExtra("search") as AgentAdjustHistorySearch
            onLoad(false)
        }
    }


    override fun getToolbarTitle(): CharSequence? {
        return "批量调整批次历史"
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail screen with the record at the tapped position of the adapter's backing
        // list.
        AgentSellAdjustDetailActivity.start(this, list[position])
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }


}
