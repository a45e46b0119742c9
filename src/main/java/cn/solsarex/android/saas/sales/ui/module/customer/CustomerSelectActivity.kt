/*
 * Lets the user pick customers for a batch maintainer setting. Picks live in checked, keyed by
 * custom_id, apart from the paged list. Each loaded page sets every row's tick from that map, so
 * picks survive search, refresh and load-more. Confirm sends the picked customers to
 * BatchSettingMaintainerActivity. When that screen answers 4120 with RESULT_OK, this screen
 * returns RESULT_OK to its own caller (4121) and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.widget.CustomerSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_customer_select.*

/**
 * 批量设置维护人: pick customers (ticks stay across pages and searches), then choose their
 * maintainers in BatchSettingMaintainerActivity.
 */
class CustomerSelectActivity : PullToRefreshActivity<CustomerSelectAdapter, Customer>() {

    // Insertion order is the order of ticking and is passed on in that order; a null custom_id is
    // also a key, so customers without an id share one entry.
    private val checked = LinkedHashMap<String?, Customer>()

    override fun onCreateAdapter() = CustomerSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择客户")
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                refresh()
                true
            } else false
        }
        adapter.setOnItemClickListener { _, _, position ->
            val customer = list[position]
            customer.isChecked = !customer.isChecked
            // The entity's flag and the map change together, so the row and the count stay in
            // step.
            if (customer.isChecked) checked[customer.custom_id] = customer else checked.remove(customer.custom_id)
            adapter.notifyItemChanged(position)
            showCount()
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
        tv_confirm.setOnClickListener {
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择客户")
            } else {
                // Passes a copy of the picked customers in ticking order; the third argument is
                // null.
                BatchSettingMaintainerActivity.start(this, ArrayList(checked.values), null)
            }
        }
        showCount()
    }

    private fun showCount() {
        // Example: three picked customers show "确定(3)".
        tv_confirm.text = String.format("确定(%d)", checked.size)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        // The keyword is read when the page loads, so load-more uses whatever the box holds at
        // that moment.
        CustomerService.list(pageStart, 20, keyword = et_search.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(t: ListData<Customer>?) {
                        // Rows fresh from the server get their ticks from checked before they are
                        // shown.
                        t?.list?.forEach { it.isChecked = checked.containsKey(it.custom_id) }
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // BatchSettingMaintainerActivity answers 4120 once the maintainers are saved.
        if (requestCode == 4120 && resultCode == Activity.RESULT_OK) {
            // Passes the success on, so the caller of this screen can react to the finished batch.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getContentResId() = R.layout.activity_customer_select

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CustomerSelectActivity::class.java), 4121)
        }
    }
}
