/*
 * Lists customers filtered by typed text and by a CustomerSearch chosen on a filter screen, with
 * paging. Each row can call or message the customer, and a tap opens the customer's details. The
 * search stream debounces text and requests a first page, while onLoad handles refresh and
 * load-more. Both pass the current keyword and search.customerTypeId to CustomerService.list and
 * deliver results through Ob. The filter screen's result comes back through onActivityResult and
 * replaces search. The new criteria are used by the next request from either path.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerSearch
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.widget.CustomerManagerAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SystemActionUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class CustomerManagerListActivity : PullToRefreshActivity<CustomerManagerAdapter, Customer>() {

    /**
     * Null until the first keystroke, and passed as is to CustomerService.list from both the
     * search stream and onLoad.
     */
    private var keyword: String? = null
    /**
     * Filter criteria, of which only customerTypeId is sent with requests here; it is replaced
     * wholesale when the filter screen returns.
     */
    private var search = CustomerSearch()

    override fun onInit(savedInstanceState: Bundle?) {
        // Same debounce and switchMap chain as the supplier search, but errors are handled inside
        // each inner request.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    keyword = it.toString()
                    // Reads search.customerTypeId when the text arrives. A failed request is
                    // replaced by an empty flow, so it emits nothing and the outer subscription
                    // survives to serve the next keystroke.
                    CustomerService.list(0, 20, customerTypeId = search.customerTypeId, keyword = keyword)
                            .compose(ResponseTransformer.transform())
                            .onErrorResumeWith(Flowable.empty<ListData<Customer>>())
                }
                .flatMap { it.start = 0; Flowable.just(it)}
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    /**
     * Receives pages from both the search stream and onLoad; null payloads are skipped, and page
     * state goes through pageView.
     */
    private inner class Ob : HttpObserver<ListData<Customer>>(){
        override fun onSucceed(t: ListData<Customer>?) = if(t != null) onLoadSuccess(t) else Unit
        override fun showPageView(): IPageView = pageView
    }

    override fun onCreateAdapter() = CustomerManagerAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {

        // The page start comes from listData and is written back onto the response. The request
        // also passes through RxHelper.ioMainThread before ResponseTransformer unwraps it.
        val start = listData.getPageStart(isLoadMore)
        CustomerService.list(start, 20, customerTypeId = search.customerTypeId, keyword = keyword)
                .compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .flatMap {it.start = start; Flowable.just(it) }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    override fun getToolbarTitle(): CharSequence = "客户管理"

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "添加").apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setIcon(R.drawable.ic_add_white_24dp)
    }

        // Second toolbar item, told apart from the add item by MENU_ITEM_SEARCH_ID.
        menu.add(Menu.NONE, MENU_ITEM_SEARCH_ID, 0, "搜索").apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setIcon(R.drawable.ic_search_white_24dp)
    }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == MENU_ITEM_DEFAULT_ID){
            startActivity(Intent(activity, CustomerAddActivity::class.java))
        }
        if (item.itemId == MENU_ITEM_SEARCH_ID){
            // Hands the current criteria to FilterActivity.start; the answer is read in
            // onActivityResult under request code 0.
            FilterActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 is handled, and resultCode is not checked. Any non-null data
        // replaces search, and nothing reloads here, so the change shows on the next load or
        // keystroke.
        when (requestCode) {
            0 -> {
                if (data != null) {
                    search = data.getSerializableExtra("search") as CustomerSearch
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // The phone is read before the view id is checked. iv_call dials it, iv_message sends to
        // it, and other child views do nothing.
        val phone = list[position].phone
        if (view.id == R.id.iv_call){
            SystemActionUtils.dial(phone)
        }else if(view.id == R.id.iv_message){
            SystemActionUtils.sendTo(phone)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val customer: Customer = list[position]
        // Opens the detail screen for the tapped row without expecting a result.
        CustomerDetailActivity.start(this, customer)
    }

    override fun getContentResId() = R.layout.activity_customer_manager_list

    companion object {
        /**
         * Id for the search toolbar item; onOptionsItemSelected compares item ids, so it must
         * differ from MENU_ITEM_DEFAULT_ID.
         */
        const val MENU_ITEM_SEARCH_ID = 0x3C
    }

}
