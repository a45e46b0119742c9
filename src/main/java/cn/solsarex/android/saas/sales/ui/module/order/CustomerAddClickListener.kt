/*
 * Reacts to the add button in the customer drop-down by hiding the list and opening the customer
 * creation screen, prefilled with whatever is typed in the order's customer field.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView

class CustomerAddClickListener (
        private val listView: CustomerListView,
        private val orderActivity: SalesOrderActivityNew
        ) : CustomerListView.OnAddClickListener
{
    override fun OnAddClick() {
        // The list is hidden before the new screen starts, so it is no longer open when the user
        // comes back.
        listView.visibility = View.GONE
        CustomerAddActivity.start(orderActivity.activity, orderActivity.findViewById<ClearEditText>(R.id.et_customer_value).text.toString())
    }
}
