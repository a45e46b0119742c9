/*
 * Shows a searchable, paged list of suppliers and returns the one the user taps to the screen that
 * opened it. Text typed in the search field is debounced and turned into a first-page request.
 * Pull-to-refresh and load-more go through onLoad instead. Both paths stamp the page start on the
 * response and deliver it through Ob to onLoadSuccess. The keyword field is the state the two
 * paths share, so paging continues the latest search. A tap sets RESULT_OK with the supplier in
 * the "supplier" extra and finishes, which is why start launches this screen for a result.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.SupplierAdapter
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class SupplierListActivity : PullToRefreshActivity<SupplierAdapter, Supplier>() {

    /**
     * Last search text, written by the search stream and read by onLoad so that later pages keep
     * the same filter; it stays empty until the user types.
     */
    private var keyword = ""

    override fun onInit(savedInstanceState: Bundle?) {
        // skipInitialValue avoids a request when the screen opens. debounce waits
        // TEXT_CHANGE_TIME_SPAN ms after the last keystroke. LATEST keeps only the newest text if
        // downstream lags. switchMap drops a pending request when newer text arrives.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    // Stored before the request is built so that a following load-more uses this
                    // same text.
                    keyword = it.toString()
                    // A new keyword always starts a fresh list, so this asks for start 0 with 20
                    // items, and the response is stamped with start 0 below.
                    SupplierService.list(0, 20, keyword, "0")
                }
                .compose(ResponseTransformer.transform())
                .flatMap { it.start = 0; Flowable.just(it)}
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    /**
     * Shared by the search stream and onLoad; a null payload is ignored, and page state is shown
     * through pageView.
     */
    private inner class Ob : HttpObserver<ListData<Supplier>>(){
        override fun onSucceed(t: ListData<Supplier>?) = if(t != null) onLoadSuccess(t) else Unit
        override fun showPageView(): IPageView = pageView
    }

    override fun onCreateAdapter() = SupplierAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {

        // The start comes from listData for either a refresh or a load-more; it is copied onto the
        // response so onLoadSuccess can tell which page arrived.
        val start = listData.getPageStart(isLoadMore)
        SupplierService.list(start, 20, keyword, "0")
                .compose(ResponseTransformer.transform())
                .flatMap { it.start = start; Flowable.just(it)}
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    override fun getToolbarTitle(): CharSequence = "请选择供应商"

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // list is the same list handed to SupplierAdapter, so position indexes the row that was
        // tapped.
        val supplier = list[position]
        val intent = Intent().apply {
            putExtra("supplier", supplier)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The add item uses MENU_ITEM_DEFAULT_ID, which onOptionsItemSelected matches on, and is
        // always shown as an icon.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "添加").apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setIcon(R.drawable.ic_add_white_24dp)
    }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == MENU_ITEM_DEFAULT_ID){
            // Started without a request code, so a supplier created there is not returned through
            // this screen's result.
            startActivity(Intent(activity, SupplierDetailActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    companion object {
        /**
         * The context must be an Activity, or the cast throws; the caller matches request code
         * 4131 in its own onActivityResult to receive the "supplier" extra.
         */
        fun start(context: Context) {
            (context as Activity).startActivityForResult(Intent(context, SupplierListActivity::class.java), 4131)
        }
    }

}
