/*
 * Starts customer creation from the popup's add action by passing the name currently typed in
 * et_custom_name to CustomerAddActivity.start, then hides the popup list. Unlike an item pick, it
 * records no customer on the delivery form.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.view.View

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView

class CustomerAddClickListener(private val view: CustomerListView, private val activity: DeliveryAddActivity) : CustomerListView.OnAddClickListener {

    override fun OnAddClick() {
        val nameEditText = activity.findViewById<ClearEditText>(R.id.et_custom_name)
        CustomerAddActivity.start(activity.activity, nameEditText.text.toString())
        view.visibility = View.GONE
    }
}
