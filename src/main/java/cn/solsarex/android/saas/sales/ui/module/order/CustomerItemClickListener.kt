/*
 * Handles picking a customer from the order screen's search list. The customer is accepted only
 * after the server checks for overdue debt at the current warehouse. With no overdue debt, the
 * customer is applied at once. Otherwise a confirm dialog lets the user continue anyway or open
 * the overdue detail screen. Applying a customer hides the list, stores its id and name on the
 * activity, writes the name into the search field with searching switched off, and then refreshes
 * car-code visibility and credit data.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CheckCustomerOverDueResult
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.util.HttpObserver

class CustomerItemClickListener(

        private val orderActivity: SalesOrderActivityNew

) : CustomerListView.OnItemClickListener{

    override fun OnItemClick(customer: Customer) {
        // Nothing on the activity changes until onSucceed runs with a non-null result; until then
        // the list stays open and the previous customer stays in place.
        CustomerService.checkCustomOverdue(customer.custom_id, orderActivity.warehouseId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<CheckCustomerOverDueResult>() {

                    override fun onSucceed(t: CheckCustomerOverDueResult?) {
                        // A null result is ignored entirely.
                        t?.let {

                            // "0" means the customer has no overdue debt
                            if (it.is_overdue != "0") {

                                // The confirm button continues with this customer; the cancel
                                // button leads to the overdue detail instead.
                                val dialog = CommonConfirmDialog.newInstance("是否继续开单？", "客户当前有欠款已逾期，是否继续开单？", true,
                                        confirmText = "继续开单", cancelText = "查看逾期欠款", cancel = true)
                                dialog.show(orderActivity.supportFragmentManager, "common")
                                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                                    override fun onConfirm() {

                                        val editText = orderActivity.findViewById<ClearEditText>(R.id.et_customer_value)

                                        orderActivity.findViewById<CustomerListView>(R.id.clv).visibility = View.GONE
                                        orderActivity.isCheck = true
                                        orderActivity.customerId = customer.custom_id
                                        orderActivity.customerName = customer.name
                                        // The flag is off only while setText, requestFocus and
                                        // setSelection run, so code that reads it sees searching
                                        // disabled while the chosen name is written in.
                                        orderActivity.onCustomSearchEnable = false
                                        editText.setText(orderActivity.customerName)
                                        editText.requestFocus()
                                        // Puts the cursor after the last character of the name.
                                        editText.setSelection(editText.length())
                                        orderActivity.onCustomSearchEnable = true

                                        // Both calls come after customerId is set, so they work
                                        // with the newly chosen customer.
                                        orderActivity.freshCarCodeVisibility()
                                        orderActivity.getCustomCreditData()

                                        dialog.dismiss()
                                    }
                                })
                                dialog.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
                                    override fun onCancel() {
                                        // Opens the overdue detail for this customer at the shop
                                        // returned by the check. The customer is not applied on
                                        // this path.
                                        CustomerAmountsDetailActivity.start(orderActivity, customer, it.shop_id, type = "3")
                                    }
                                })

                            } else {

                                // These are the same steps as in onConfirm above, run directly
                                // when there is no overdue debt; a change to one block must be
                                // repeated in the other.
                                val editText = orderActivity.findViewById<ClearEditText>(R.id.et_customer_value)

                                orderActivity.findViewById<CustomerListView>(R.id.clv).visibility = View.GONE
                                orderActivity.isCheck = true
                                orderActivity.customerId = customer.custom_id
                                orderActivity.customerName = customer.name
                                orderActivity.onCustomSearchEnable = false
                                editText.setText(orderActivity.customerName)
                                editText.requestFocus()
                                editText.setSelection(editText.length())
                                orderActivity.onCustomSearchEnable = true

                                orderActivity.freshCarCodeVisibility()
                                orderActivity.getCustomCreditData()
                            }
                        }
                    }

                    // Supplies the activity as the Context that HttpObserver asks for.
                    override fun showProgressDialog(): Context {
                        return orderActivity
                    }
                })
    }
}
