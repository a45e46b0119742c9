/*
 * Shows a picker screen with goods categories in a left column and a paged, searchable list of
 * product summaries on the right. onInit reads the warehouse, wires the search box and the
 * category taps, then calls onLoad(), which fetches every category. Once categories arrive,
 * refresh() leads to onLoad(isLoadMore), which pages products using the shared keyword, categoryId
 * and warehouseId fields. Tapping a product returns it to the caller as an activity result and
 * closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.SellSummaryService
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSummaryRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_goods_list.*

class GoodListActivity :PullToRefreshActivity<GoodsSummaryRightAdapter,ProductSummary>(){

    // keyword and categoryId are the filters read by every product page request; categoryId stays
    // empty until a category is tapped.
    private var keyword = ""
    // Replaced in onInit by the intent extra, so it becomes null when the caller passed no
    // warehouseId.
    private var warehouseId: String? = ""
    private var categoryId = ""
    private var categoryList = ArrayList<GoodsCategory>()
    // The adapter wraps this same categoryList instance, so clearing and refilling the list in
    // onLoad, then calling notifyDataSetChanged, updates the left column.
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    var goodsList = ArrayList<GoodsItem>()

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    @SuppressLint("CheckResult")
    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        adapter.notifyDataSetChanged()

        // skipInitialValue keeps setup from starting a reload; LATEST keeps only the newest text
        // under backpressure; the RxJava 2 stream is wrapped as an RxJava 3 Flowable so the
        // activity's bindUntilDestroy transformer can be applied.
        RxTextView.textChanges(et_search).skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe{
                    keyword = it.toString()
                    refresh()
                }

        AdapterUtils.bindEmpty(this, leftAdapter)
        // A tap highlights the row, stores its cat_id as the product filter and reloads the
        // product list.
        leftAdapter.setOnItemClickListener { _, _, i ->
            leftAdapter.setCurrentSelectIndex(i)
            categoryId = categoryList[i].cat_id
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter

        // Only categories are requested here; products wait until the category list has arrived.
        onLoad()
    }

    companion object {

        /**
         * context must be an Activity or the cast throws; the chosen product comes back to its
         * onActivityResult with request code 4116.
         */
        fun start(context: Context, warehouseId: String?) {
            val intent = Intent(context, GoodListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    override fun onCreateAdapter(): GoodsSummaryRightAdapter {
        return GoodsSummaryRightAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // With no categories loaded, no product request is made and the spinner just stops; this
        // happens after an empty or failed category load.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page offset comes from listData, depending on whether this is a load-more; pages are
        // fixed at 20 rows.
        val start = listData.getPageStart(isLoadMore)
        SellSummaryService.getProductSelelctList(start, 20, warehouseId, categoryId, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductSummary>>() {
                    override fun onSucceed(t: ListData<ProductSummary>?) {
                        // The requested offset is stamped on the response so onLoadSuccess
                        // receives where this page belongs.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }

                })

    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun onBefore() {
                        showLoadingView()
                    }

                    // The old categories are replaced, not appended, so a repeat call does not
                    // duplicate rows.
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        categoryList.addAll(t!!)

                        leftAdapter.notifyDataSetChanged()
                        // Products are refreshed only when at least one category exists, matching
                        // the guard in onLoad(isLoadMore).
                        if (categoryList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val summary = list[position]
        val intent = Intent()
        // The selected summary goes back under the key salesOrderItem with RESULT_OK, and finish()
        // returns to the screen that called start().
        intent.putExtra("salesOrderItem", summary)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
