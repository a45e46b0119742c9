/*
 * Drives customer lookup from the customer input box, and only while owner.on_custom_action_enable
 * is set. Empty text clears owner.check and hides the customer list. Any other text sets
 * owner.check. If owner.on_custom_search_enable is also set, it then queries CustomerService with
 * the text and passes the returned list to owner.showCustomerList.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 客户输入框文本变化监听器
 */
class CustomerTextWatcher(private val owner: SalesOrderActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (owner.on_custom_action_enable) {
            if (TextUtils.isEmpty(s.toString())) { // 文本为空时
                owner.check = false
                (owner.findViewById(R.id.rcy_customer) as CustomerListView).visibility = View.GONE

            } else {
                owner.check = true
                if (owner.on_custom_search_enable) {
                    // A request is sent on every text change, because nothing here delays or
                    // merges them. The response is unwrapped by ResponseTransformer and bound to
                    // the owner through bindUntilDestroy before the subscription starts.
                    CustomerService.getList(0, Int.MAX_VALUE, s.toString()).compose(ResponseTransformer.transform()).compose(owner.bindUntilDestroy()).subscribe(object : HttpObserver<ListData<Customer>>() {
                        override fun onSucceed(data: ListData<Customer>?) {
                            owner.showCustomerList(data!!.list)
                        }
                    })
                }
            }
        }
    }
}
