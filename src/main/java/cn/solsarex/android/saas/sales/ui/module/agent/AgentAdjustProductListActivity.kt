/*
 * Shows a paged list of adjust products that is narrowed by a filter the user edits on a separate
 * screen. Each load asks AgentService for one page of 15 rows, using the filter fields held in
 * search, and hands the returned page to the pull-to-refresh base class. The filter menu item
 * opens the filter screen, and its result replaces search and reloads from the first page. Tapping
 * a row copies the filter's warehouse id onto the row and opens the adjust screen with it.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.entity.AgentAdjustSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentAdjustProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

@Deprecated("已废弃")
class AgentAdjustProductListActivity :
        PullToRefreshActivity<AgentAdjustProductAdapter, AgentAdjustProduct>() {

    /**
     * Shared by onLoad, the filter screen and item clicks; it starts as a default
     * AgentAdjustSearch and is replaced only in onActivityResult.
     */
    private var search = AgentAdjustSearch()

    override fun getContentResId(): Int {
        return R.layout.activity_agent_adjust_product
    }

    override fun onInit(savedInstanceState: Bundle?) {

    }


    override fun onCreateAdapter(): AgentAdjustProductAdapter {
        // The adapter wraps the base class's list, so rows that onLoadSuccess adds to that list
        // show up in this adapter.
        return AgentAdjustProductAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Kept in a local so that the success callback can write the same start value back onto
        // the returned page.
        val pageStart = listData.getPageStart(isLoadMore)
        // Page size is fixed at 15, and the six filter fields are passed in this order.
        AgentService.getAdjustProductList(
                pageStart,
                15,
                search.ownerId,
                search.productId,
                search.warehouseId,
                search.beginDate,
                search.endDate,
                search.no
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentAdjustProduct>>() {
                    override fun onSucceed(t: ListData<AgentAdjustProduct>?) {
                        // The response is assumed non-null, because t!! throws on a null body; the
                        // requested start is recorded on the page before the base class merges it.
                        t!!.start = pageStart
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView{
                        // Gives HttpObserver the base class's page view for its loading and error
                        // states.
                        return pageView
                    }
                })
    }


    override fun getToolbarTitle(): CharSequence {
        return "其他出入库"
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a single filter item under MENU_ITEM_DEFAULT_ID, always shown as an icon.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "筛选").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(R.mipmap.ic_search_flag2)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Passes the current filter so the filter screen opens with it.
            FilterAdjustActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 0 and data replaces the filter, and the list is then
        // reloaded from the first page with the new filter.
        if (requestCode == 0 && data != null) {
            // The extra must hold an AgentAdjustSearch; a missing extra makes this cast throw.
            search = data.getSerializableExtra("search") as AgentAdjustSearch
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as AgentAdjustProduct
        // Overwrites the row's warehouse_id with the filter's warehouseId, so the adjust screen
        // gets the warehouse currently filtered on.
        item.warehouse_id = search.warehouseId
        AgentAdjustActivity.start(this, item)
    }


}
