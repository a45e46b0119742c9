/*
 * Shows a paged, pull-to-refresh list of stock warnings fetched from
 * StockService.getBuyProductList, filtered by a keyword and a goods category and ordered by a
 * chosen sort. Typing, the sort popup and the category popup only update fields, and getPrimaryApi
 * reads those fields each time it builds a request. Typing drives its own debounced request
 * stream, sort and category changes call refresh(), and paging goes through onLoad. Both request
 * paths set the page's start offset and pass the result through Ob to onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.StockAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class StockWarnListActivity : PullToRefreshActivity<StockAdapter, Stock>() {

    /**
     * The selected category. Its cat_id is sent with every list request, and it marks the checked
     * row in the category popup.
     */
    private var category = GoodsCategory("", "全部")

    private var keyWord = ""

    private var sort = "默认"
    /**
     * These are the popup labels. updateOrderByAndOrderType matches these exact strings, so a
     * label without a matching branch keeps the previous ordering.
     */
    private val sorts = arrayOf("默认", "数量高到低", "数量低到高", "重量高到低", "重量低到高", "价格高到低", "价格低到高")

    /**
     * The server sort field and direction, derived from sort. When both are null, no ordering is
     * sent.
     */
    private var orderBy: String? = null
    private var orderType: String? = null

    override fun onCreateAdapter(): StockAdapter {
        return StockAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("商品库存预警")

        // skipInitialValue stops the screen from firing a keyword search as soon as it opens.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    // switchMap drops the in-flight request when newer text arrives, so only
                    // results for the latest keyword reach the list. The keyword is stored first
                    // so that later pages and refreshes reuse it.
                    keyWord = it.toString()
                    getPrimaryApi(0)
                }
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .flatMap<ListData<Stock>> {
                    // A keyword result always starts a new list, so its start offset is forced to
                    // 0.
                    it.start = 0
                    Flowable.just(it)
                }
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe(Ob())

        findViewById<TextView>(R.id.tv_sort).setOnClickListener { showSortsList(sorts) }

        findViewById<TextView>(R.id.tv_filter).setOnClickListener { requestCategoryList() }
    }

    private fun showSortsList(items: Array<String>) {
        PopupListView.Builder(this)
                .setItems(*items)
                .setCheck(sort)
                .setOnItemClickListener { popupWindow, _, position ->
                    sort = items[position]
                    // The order is recomputed before refresh() so that any request it triggers
                    // reads the new values. For example, choosing 数量低到高 gives orderBy "package"
                    // and orderType "asc".
                    updateOrderByAndOrderType()
                    refresh()
                }
                .show(findViewById(R.id.tv_filter), 0, UiUtils.dp2px(2f))
    }

    private fun updateOrderByAndOrderType() {
        when (sort) {
            "默认" -> {
                orderBy = null
                orderType = null
            }
            "数量高到低" -> {
                orderBy = "package"
                orderType = "desc"
            }
            "数量低到高" -> {
                orderBy = "package"
                orderType = "asc"
            }
            "重量高到低" -> {
                orderBy = "weight"
                orderType = "desc"
            }
            "重量低到高" -> {
                orderBy = "weight"
                orderType = "asc"
            }
            "价格高到低" -> {
                orderBy = "selling_price"
                orderType = "desc"
            }
            "价格低到高" -> {
                orderBy = "selling_price"
                orderType = "asc"
            }
        }
    }

    private fun requestCategoryList() {
        // Categories are fetched each time the filter is tapped, with a progress dialog on this
        // activity. The popup opens only after they arrive.
        StockService.catStat("")
                .compose(ResponseTransformer.transform<List<GoodsCategory>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showCategoryList(t!!)
                    }
                })
    }

    private fun showCategoryList(categories: List<GoodsCategory>) {
        PopupListView.Builder(this)
                .setItems(categories)
                .setCheck(category)
                .setOnItemClickListener { popupWindow, _, position ->
                    category = categories[position]
                    // The category field is updated before refresh(), so the next getPrimaryApi
                    // call sends the new cat_id.
                    refresh()
                }
                .show(findViewById(R.id.tv_filter), 0, UiUtils.dp2px(2f))
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is taken once from listData using isLoadMore, and the same value is written
        // into the response below.
        val pageStart = listData.getPageStart(isLoadMore)
        getPrimaryApi(pageStart)
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .flatMap<ListData<Stock>> { it ->
                    it.start = pageStart
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    private fun getPrimaryApi(start: Int): io.reactivex.rxjava3.core.Flowable<ResponseData<ListData<Stock>>> {
        // The page size is fixed at 20. The keyword, category id and ordering come from the
        // current field values, and the other three filters are sent as null.
        return StockService.getBuyProductList(start, 20, keyWord, null, category.cat_id, null,
                orderBy, orderType)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_stock_warn_list
    }

    private inner class Ob : HttpObserver<ListData<Stock>>() {
        override fun showPageView(): IPageView? {
            return this@StockWarnListActivity
        }

        override fun onSucceed(t: ListData<Stock>?) {
            // A null body is ignored, and the list stays as it was.
            if (t == null) return
            onLoadSuccess(t)
        }
    }

}
