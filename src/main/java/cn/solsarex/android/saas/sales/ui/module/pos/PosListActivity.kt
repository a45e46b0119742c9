/*
 * Shows a pull-to-refresh, paged list of payment history records with a total for the current
 * filters. Each load asks PosService for 15 records, starting at the offset the base class's list
 * data gives. It then hands the result to the base class and writes the returned total amount, to
 * two decimals, into the total label. The search item opens FilterActivity with the current
 * search, and a returned search replaces it for later loads.
 */
package cn.solsarex.android.saas.sales.ui.module.pos

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PosHistory
import cn.solsarex.android.saas.sales.entity.pos.PosHistoryListData
import cn.solsarex.android.saas.sales.entity.pos.PosHistorySearch
import cn.solsarex.android.saas.sales.service.PosService
import cn.solsarex.android.saas.sales.ui.widget.PosHistoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_pos_list.*

class PosListActivity : PullToRefreshActivity<PosHistoryAdapter, PosHistory>() {

    // Holds the filters sent with every page request; it starts as a default search and is
    // replaced whole when FilterActivity returns.
    private var search = PosHistorySearch()

    override fun onCreateAdapter(): PosHistoryAdapter {
        return PosHistoryAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is read before the asynchronous request so the same value can be written into
        // the response once it arrives.
        val start = listData.getPageStart(isLoadMore)
        PosService.getHistoryList(start, 15, search.no, search.dealTypeId, search.payTypeId,
                search.createUserId, search.beginDate, search.endDate).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<PosHistoryListData>()).subscribe(
                        object : HttpObserver<PosHistoryListData>() {
                            override fun showPageView(): IPageView = pageView
                            override fun onSucceed(t: PosHistoryListData?) {
                                // Tags the response with the offset it was requested for; the !!
                                // throws if the observer is handed a null result.
                                t!!.start = start

                                onLoadSuccess(t)
                                // The label takes the total from the response, not a sum of loaded
                                // rows, and is overwritten on every successful load, including
                                // load-more.
                                tv_total_amount.text = String.format("合计：%s", NumberUtils.toString(t.total_amount, 2))
                            }
                        }
                )
    }

    override fun getContentResId(): Int = R.layout.activity_pos_list

    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun getToolbarTitle(): CharSequence? = "收款流水"

    //menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        item.setIcon(R.mipmap.ic_search_flag2)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> FilterActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with returned data is taken; a result that carries no Intent keeps
        // the previous filters.
        if (requestCode == 0 && data != null)
            search = data.getSerializableExtra("search") as PosHistorySearch
    }
}
