/*
 * Shows a paged, pull-to-refresh list of product sales summaries, with a header of totals,
 * filtered by a `SellSummarySearch`. The base class calls `onLoad` for first or later pages. It
 * fetches 15 rows from `SellSummaryService` using every filter field, then refreshes the header
 * and passes the page to `onLoadSuccess`. The search menu item opens the filter screen, and its
 * result replaces `search` and reloads from the first page. Tapping a row opens that product's
 * orders for the current date range.
 */
package cn.solsarex.android.saas.sales.ui.module.summary

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SellSummaryProduct
import cn.solsarex.android.saas.sales.entity.SellSummaryProductDetail
import cn.solsarex.android.saas.sales.entity.SellSummarySearch
import cn.solsarex.android.saas.sales.service.SellSummaryService
import cn.solsarex.android.saas.sales.ui.widget.SellSummaryProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter

@Deprecated("已废弃")
class SellSummaryActivity : PullToRefreshActivity<SellSummaryProductAdapter, SellSummaryProduct>() {

    private var search = SellSummarySearch()

    override fun onInit(savedInstanceState: Bundle?) {
        // The weight column label takes its unit from system settings, so it matches
        // `getTotalWeightWithUnit` in the header.
        findViewById<TextView>(R.id.tv_total_weight_label).text = String.format("销售重量(%s)", SystemSettingsUtils.getWeightUnit())
    }

    override fun onCreateAdapter(): SellSummaryProductAdapter {
        return SellSummaryProductAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset depends on whether this call adds a page or starts over, and the same value
        // is stamped onto the response below.
        val start = listData.getPageStart(isLoadMore)
        // Passes 15 as the page size, followed by each filter field of `search` in the order the
        // service method declares.
        SellSummaryService.getProductList(start, 15, search.product_id, search.cat_id, search.batch_type, search.owner_id, search.is_agent, search.batch_number, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform<SellSummaryProductDetail>())
                .compose<SellSummaryProductDetail>(bindUntilDestroy<SellSummaryProductDetail>())
                .subscribe(object : HttpObserver<SellSummaryProductDetail>() {
                    override fun onSucceed(t: SellSummaryProductDetail?) {
                        // Both `t` and `t.total` are asserted non-null, so a successful response
                        // missing either throws here.
                        t!!.start = start
                        // The header is rewritten on every page load, including load-more, using
                        // the totals in the latest response.
                        updateHeaderView(t.total!!)
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun updateHeaderView(total: SellSummaryProductDetail.Total) {
        findViewById<TextView>(R.id.tv_total_amount).text = total.total_amount
        findViewById<TextView>(R.id.tv_total_quantity).text = total.total_package
        findViewById<TextView>(R.id.tv_total_weight).text = total.getTotalWeightWithUnit()
        findViewById<TextView>(R.id.tv_total_count).text = total.sell_count
    }

    override fun getToolbarTitle(): CharSequence {
        return "营业统计"
    }

    override fun getContentResId(): Int {
        return R.layout.activity_sell_summary
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item uses the base class's `MENU_ITEM_DEFAULT_ID`, which `onOptionsItemSelected`
        // matches to open the filter.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        item.setIcon(R.drawable.ic_search_white_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns false for the base class's resume-load switch, so loads come from the base's other
     * triggers and from the filter result.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> FilterActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0: result of the filter screen
        if (requestCode == 0 && data != null) {
            // The returned object replaces the whole filter, and `resultCode` is not checked, only
            // that `data` exists.
            search = data.getSerializableExtra("search") as SellSummarySearch
            // Passing false reloads from the first page under the new filter.
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Only the tapped product and the date range are passed on; the other filter fields do not
        // carry over.
        SellSummaryOrderActivity.start(this, list[position],
                search.beginDate,
                search.endDate)
    }
}
