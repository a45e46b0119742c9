/*
 * Lists stores page by page from FinanceService in the shared pull-to-refresh screen and returns
 * the tapped store to the caller. onInit reads the two filter flags from the launching intent.
 * onLoad turns those flags into request parameters and feeds each page to onLoadSuccess through
 * updateView. onItemClick puts the chosen Shop in the result Intent and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.ShopAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

open class ShopListActivity : PullToRefreshActivity<ShopAdapter, Shop>() {
    /**
     * Read in onInit; when true the last request parameter is "1", otherwise "0".
     */
    var isFilterShop: Boolean = false     // 是否过滤店铺
    /**
     * When true the disabled-status parameter is sent as null, when false as "0"; the defaults
     * (false, true) therefore send null and "0".
     */
    var isShowDisableShop: Boolean = true // 是否需要显示被禁用的店铺

    override fun onCreateAdapter(): ShopAdapter {
        return ShopAdapter(list)
    }

    override fun onLoad(loadMore: Boolean) {
        // The offset comes from the base class's listData for either a refresh or the next page;
        // pages hold 15 stores.
        val start = listData.getPageStart(loadMore)
        FinanceService.getStoreList(start,
                15,
                null,
                if (isShowDisableShop) null else "0",
                if (isFilterShop) "1" else "0")
                .compose(ResponseTransformer.transform())
                .flatMap { listData: ListData<Shop> ->
                    listData.setStart(start)
                    // The requested offset is written onto the response, so the ListData passed on
                    // carries the position it was asked for.
                    Flowable.just(listData)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    // Hands this activity to HttpObserver as its page view.
                    override fun showPageView(): IPageView {
                        return this@ShopListActivity
                    }

                    override fun onSucceed(listData: ListData<Shop>?) {
                        updateView(listData)
                    }
                })
    }

    /**
     * Open so subclasses can treat a page differently; a null page is ignored.
     */
    open fun updateView(listData: ListData<Shop>?) {
        if (listData != null) {
            onLoadSuccess(listData)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择门店")
        // The defaults match the field initializers, so a plain start(context) keeps both flags
        // unchanged.
        isFilterShop = intent.getBooleanExtra("isFilterShop", false)
        isShowDisableShop = intent.getBooleanExtra("isShowDisableShop", true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The tapped shop goes back under the "shop" extra with RESULT_OK.
        val shop = list[position]
        val intent = Intent()
        intent.putExtra("shop", shop)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {
        /**
         * The context must be an Activity, because the cast fails otherwise and the result returns
         * to it with request code 4117.
         */
        fun start(context: Context) {
            val intent = Intent(context, ShopListActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4117)
        }
    }
}
