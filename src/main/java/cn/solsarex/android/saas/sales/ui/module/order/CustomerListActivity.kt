/*
 * Shows a paged, searchable list of customers and returns the tapped one to the calling activity.
 * Text typed into the search box is kept in keyword, switches the adapter into search mode and
 * reloads from the first page. onLoad asks CustomerApi for one page using the current page start,
 * the keyword and the no-customer flag from the launch intent, then feeds that page to
 * onLoadSuccess. setUsualCustom posts a pin change and reloads the same way, and a row tap ends
 * the screen with that customer as the result.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.entity.CustomSettingSetParams
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CustomerNewOrderAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_customer_manager_list.*

import java.io.Serializable

/**
 * Customer picker of the sales flow: usual (pinned) customers first, a swipe on a row pins or
 * unpins it. The pick goes back under "intent_customer" with request code 4096.
 */
class CustomerListActivity : PullToRefreshActivity<CustomerNewOrderAdapter, Customer>() {

    /**
     * Null until the first text change. After that it holds the box's text, which is empty once
     * the box is cleared, and every load sends it as the search term.
     */
    private var keyword: String? = null

    companion object {
        /**
         * Every start overload launches with startActivityForResult, so context must be an
         * Activity or the cast throws ClassCastException.
         */
        fun start(context: Context) {
            start(context, false, null)
        }

        fun start(context: Context, isNoCustomer: Boolean) {
            start(context, isNoCustomer, null)
        }

        /**
         * isNoCustomer is the flag onLoad later reads to choose show_all, and warehouseId is
         * stored under "warehouse_id".
         */
        fun start(context: Context, isNoCustomer: Boolean, warehouseId: String?) {
            val intent = Intent(context, CustomerListActivity::class.java)
            intent.putExtra(Constant.IS_NO_CUSTOMER, isNoCustomer)
            intent.putExtra("warehouse_id", warehouseId)
            (context as Activity).startActivityForResult(intent, 4096)
        }

        /** customer: the one chosen so far (may be null). */
        fun start(context: Context, customer: Customer?) {
            // This overload sets no IS_NO_CUSTOMER extra, so onLoad reads false and sends show_all
            // "0".
            val intent = Intent(context, CustomerListActivity::class.java)
            intent.putExtra("intent_customer", customer as Serializable?)
            (context as Activity).startActivityForResult(intent, 4096)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择客户")
        et_search.hint = "请输入客户名称/手机号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // A non-empty keyword puts the adapter in search mode, and clearing the box turns
                // it back off.
                adapter.isSearch(keyword!!.isNotEmpty())
                // Each keystroke reloads with isLoadMore false, so the result replaces the list
                // instead of being appended to it.
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): CustomerNewOrderAdapter {
        return CustomerNewOrderAdapter(this, list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Taken before the request so that onSucceed can stamp the same offset onto the returned
        // page.
        val pageStart = listData.getPageStart(isLoadMore)
        // show_all "1" lists the walk-in (无客户) entry too.
        val showAll = if (intent.getBooleanExtra(Constant.IS_NO_CUSTOMER, false)) "1" else "0"
        // Asks for 15 customers per page, and the request is dropped when the activity is
        // destroyed.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                .getUsualList(pageStart, 15, showAll, keyword)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    // Hands the activity to HttpObserver as its IPageView for this list request.
                    override fun showPageView(): IPageView {
                        return this@CustomerListActivity
                    }

                    override fun onSucceed(t: ListData<Customer>?) {
                        // A null body is ignored, which leaves the current list as it was.
                        t?.let {
                            it.start = pageStart
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    /** Pins (state "1") or unpins (state "0") the customers of params, then reloads the list. */
    fun setUsualCustom(params: CustomSettingSetParams) {
        // Shows a progress dialog while posting. On success the list is reloaded from the first
        // page so that the new pin state shows.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                .setUsualCustom(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return this@CustomerListActivity
                    }

                    override fun onSucceed(t: Any?) {
                        onLoad(false)
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_manager_list
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        // The tapped customer is cast to Serializable and returned with RESULT_OK to the caller
        // that used request code 4096.
        intent.putExtra("intent_customer", list[position] as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
