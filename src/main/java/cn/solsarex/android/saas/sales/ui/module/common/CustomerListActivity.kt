/*
 * Shows a paged, searchable customer list and returns the tapped customer to the activity that
 * started it. A caller opens it through start, optionally setting isNoCustomer, which onInit reads
 * from the intent and onLoad passes to the adapter before each request. Typing in the search box
 * stores the text as keyword and reloads from the first page. Each load fetches 15 rows from
 * CustomerService at the offset listData gives, and a tap puts the chosen Customer in the result
 * and closes the screen.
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
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CustomerAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_customer_manager_list.*

import java.io.Serializable

class CustomerListActivity : PullToRefreshActivity<CustomerAdapter, Customer>() {

    private var isNoCustomer: Boolean = false
    /**
     * Holds the adapter built in onCreateAdapter so onLoad can reach it; it stays null until then,
     * and the safe call in onLoad skips the flag while it is null.
     */
    private var customerAdapter: CustomerAdapter? = null
    private var keyword: String? = null

    companion object {
        /**
         * Both overloads cast context to Activity, so they fail for any other Context, and both
         * use request code 4096, which the caller's onActivityResult must match.
         */
        fun start(context: Context) {
            val intent = Intent(context, CustomerListActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4096)
        }
        fun start(context: Context, isNoCustomer: Boolean) {
            val intent = Intent(context, CustomerListActivity::class.java)
            intent.putExtra(Constant.IS_NO_CUSTOMER, isNoCustomer)
            (context as Activity).startActivityForResult(intent, 4096)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择客户")
        et_search.hint = "请输入客户名称/手机号"
        // Defaults to false when the extra is absent, as it is with the one-argument start.
        isNoCustomer = intent.getBooleanExtra(Constant.IS_NO_CUSTOMER, false)
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Every text change starts again from the first page with the new keyword instead
                // of appending to the list.
                onLoad(false)
            }

        })
    }

    override fun onCreateAdapter(): CustomerAdapter {
        customerAdapter = CustomerAdapter(list)
        return customerAdapter as CustomerAdapter
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Passed again on every load, because the adapter may not exist yet when onInit reads the
        // flag.
        customerAdapter?.setIsNoCustomer(isNoCustomer)
        val pageStart = listData.getPageStart(isLoadMore)
        CustomerService.getList(pageStart, 15, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap({
                    // Writes the offset this request used onto the response, so the response
                    // carries the offset that was actually asked for.
                    it.start = pageStart
                    Flowable.just(it)
                }).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun showPageView(): IPageView {
                        return this@CustomerListActivity
                    }

                    // A null body is ignored and the list is left as it was.
                    override fun onSucceed(t: ListData<Customer>?) {
                        t?.let {
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_manager_list
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        val customer = list[position]
        // Returned with RESULT_OK under the key intent_customer, so the receiving side must read
        // that key and cast the value back to Customer.
        intent.putExtra("intent_customer", customer as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
