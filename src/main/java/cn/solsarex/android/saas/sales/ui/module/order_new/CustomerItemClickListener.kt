/*
 * Applies a customer chosen from the popup list: it hides the list, stores the customer on the
 * activity and writes the name into the customer field.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView

class CustomerItemClickListener(
        private val view: CustomerListView,
        private val orderActivity: SalesOrderActivity_New
) : CustomerListView.OnItemClickListener {
    override fun OnItemClick(customer: Customer?) {
        view.visibility = View.GONE
        // isCheck marks that a customer was chosen; EditTextClickListener reads it to select the
        // whole name on the next tap.
        orderActivity.isCheck = true
        orderActivity.customer = customer

        val text = orderActivity.findViewById<ClearEditText>(R.id.et_customer_value)
        // Search is off while the name is set, so setText does not start a new customer search,
        // and it is turned back on afterwards.
        orderActivity.onCustomSearchEnable = false
        text.setText(orderActivity.customer?.name)
        text.requestFocus()
        text.setSelection(text.length())
        orderActivity.onCustomSearchEnable = true

        // Called after customer is set, so the car code visibility reflects the new choice.
        orderActivity.freshCarCodeVisibility()

    }

}
