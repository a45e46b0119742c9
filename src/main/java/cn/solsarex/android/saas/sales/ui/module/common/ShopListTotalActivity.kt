/*
 * Shows a paged list of shops for picking, with an extra "all" entry at the top of the first page.
 * Each load asks FinanceService for 15 shops, passing the inherited disabled-shop and filter
 * switches. The offset actually sent is written onto the response before it reaches the inherited
 * onLoadSuccess. Because the synthetic entry is not a server row, the isReduce flag links the
 * first page's success to the next load, shifting that one offset back.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.util.HttpObserver

import io.reactivex.Flowable

class ShopListTotalActivity : ShopListActivity() {

    // Set when the first page got the extra "all" entry, so the next page offset is shifted back by one
    private var isReduce = false

    override fun onLoad(isLoadMore: Boolean) {
        // The entry added to page one is counted in the next offset, so that request is reduced by
        // one. Clearing the flag keeps later pages unshifted.
        val start = listData.getPageStart(isLoadMore).let {
            if (it > 0 && isReduce) {
                isReduce = false
                it - 1
            } else {
                it
            }
        }
        // Disabled shops are filtered with "0" unless they are to be shown, when null is sent; the
        // filter switch becomes "1" or "0".
        FinanceService.getStoreList(start, 15, null, if (isShowDisableShop) null else "0", if(isFilterShop) "1" else "0")
                .compose(ResponseTransformer.transform())
                .flatMap {
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun showPageView(): IPageView = this@ShopListTotalActivity

                    override fun onSucceed(t: ListData<Shop>?) {
                        t?.let {
                            // Only the first page gets the entry, whose id is "-1".
                            if (it.pageStart == 0) {
                                isReduce = true
                                it.list.add(0, Shop("-1","全部"))
                            }
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    companion object {
        /**
         * The context must be an Activity, or the cast throws; the result arrives with request
         * code 0x1015.
         */
        fun start(context: Context) {
            val intent = Intent(context, ShopListTotalActivity::class.java)
            (context as Activity).startActivityForResult(intent, 0x1015)
        }
    }

}
