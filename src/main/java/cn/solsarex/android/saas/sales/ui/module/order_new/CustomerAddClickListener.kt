/*
 * Responds to the add action in the customer list popup by hiding the popup and opening
 * CustomerAddActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView

class CustomerAddClickListener(
        private val view: CustomerListView,
        private val orderActivity: SalesOrderActivity_New
) : CustomerListView.OnAddClickListener {

    override fun OnAddClick() {
        view.visibility = View.GONE
        val activity = orderActivity.activity
        val text = orderActivity.findViewById<ClearEditText>(R.id.et_customer_value)
        // The text typed in the customer field so far is passed to CustomerAddActivity.start.
        CustomerAddActivity.start(activity, text.text.toString())

    }
}
