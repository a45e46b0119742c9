/*
 * Applies a customer picked from the popup list to the delivery form. It hides the popup, stores
 * the customer on the activity with isCheck set and shows the name in et_custom_name, then asks
 * the presenter for that customer's default quotation and address.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView

class CustomerItemClickListener(private val view: CustomerListView, private val activity: DeliveryAddActivity) : CustomerListView.OnItemClickListener {

    override fun OnItemClick(customer: Customer) {
        view.visibility = View.GONE

        activity.isCheck = true
        activity.customerId = customer.custom_id
        activity.customerName = customer.name

        val customNameView = activity.findViewById<ClearEditText>(R.id.et_custom_name)
        // Suppress the search while the chosen name is written into the field
        activity.onSearchEnable = false
        customNameView.setText(activity.customerName)
        customNameView.requestFocus()
        customNameView.setSelection(customNameView.length())
        activity.onSearchEnable = true

        val quotationView = activity.findViewById<TextView>(R.id.tv_quotation)
        // Cleared before the request because getCustomDefaultQuotation reports back only when
        // quotation_id is non-empty, and nothing else in this method would replace an earlier
        // customer's quotation text.
        quotationView.text = null
        activity.presenter.getCustomDefaultQuotation(activity.customerId)
        activity.presenter.getAddressSelectList(activity.customerId)
    }
}
