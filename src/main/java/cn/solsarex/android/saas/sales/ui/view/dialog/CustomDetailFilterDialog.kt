/*
 * A bottom sheet that edits a working copy of a customer-document search. Order number and pay
 * state are read from their views only when confirm is pressed. The salesman and related customer
 * are written into the copy straight away, whenever the host calls setEmployeeData or
 * setRelatedCustomersData. Reset sends both of those back to "all" through the same two setters,
 * clears the text and selects the all-states button. Confirm then passes the copy to the listener
 * and closes the sheet.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.RelatedCustomersSelectActivity

/**
 * Filter of a customer's documents: order number, payment state, salesman and, for linked
 * customers, which of them. The salesman and linked customer are picked on other screens whose
 * results the host hands back through setEmployeeData / setRelatedCustomersData. Confirm passes
 * a new CustomerDocSearch; the one given is left as it was.
 */
class CustomDetailFilterDialog(
        private val activity: Activity,
        private val customId: String?,
        search: CustomerDocSearch,
        isShowRelatedCustomer: Boolean,
        private val listener: OnViewClickListener
) : Dialog(activity) {

    interface OnViewClickListener {
        fun onConfirm(search: CustomerDocSearch)
    }

    /**
     * Only the fields listed here are carried over; any other field of CustomerDocSearch keeps its
     * default value in the copy.
     */
    private val edited = CustomerDocSearch().apply {
        order_no = search.order_no
        pay_state_id = search.pay_state_id
        sell_user_id = search.sell_user_id
        employeeId = search.employeeId
        relatedCustomerId = search.relatedCustomerId
        relatedCustomerName = search.relatedCustomerName
        word = search.word
        deal_type_id = search.deal_type_id
        create_user_id = search.create_user_id
        beginDate = search.beginDate
        endDate = search.endDate
        shopId = search.shopId
        accountId = search.accountId
        accountsTypeId = search.accountsTypeId
    }
    private val tvEmployee: TextView
    private val tvRelated: TextView

    init {
        setContentView(R.layout.dialog_custom_detail_filter)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val etOrderNo = findViewById<EditText>(R.id.et_order_no)
        etOrderNo.setText(edited.order_no)
        val rgState = findViewById<RadioGroup>(R.id.rg_pay_state)
        // "1", "2" and "3" select unpaid, partly paid and paid; any other value, including null,
        // selects all.
        rgState.check(when (edited.pay_state_id) {
            "1" -> R.id.rb_unpaid
            "2" -> R.id.rb_part_paid
            "3" -> R.id.rb_paid
            else -> R.id.rb_all
        })
        tvEmployee = findViewById(R.id.tv_employee)
        // Only whether a salesman id is set is known here, not the name, so a preset salesman
        // shows as 已选择.
        tvEmployee.text = if (edited.sell_user_id.isNullOrEmpty()) "全部" else "已选择"
        // Hands the current salesman id to the list screen.
        tvEmployee.setOnClickListener { EmployeeListActivity.start(activity, null, edited.sell_user_id) }
        tvRelated = findViewById(R.id.tv_related_customer)
        // Hiding the row does not clear a preset related customer, which stays in the copy and is
        // passed on at confirm.
        findViewById<View>(R.id.ll_related_customer).visibility = if (isShowRelatedCustomer) View.VISIBLE else View.GONE
        tvRelated.text = edited.relatedCustomerName ?: "全部"
        tvRelated.setOnClickListener { RelatedCustomersSelectActivity.start(activity, customId, edited.relatedCustomerId) }
        findViewById<View>(R.id.tv_reset).setOnClickListener {
            etOrderNo.setText(null)
            rgState.check(R.id.rb_all)
            setEmployeeData(null, null)
            setRelatedCustomersData(null, null)
        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Blank or space-only text becomes null, not an empty string.
            edited.order_no = etOrderNo.text.toString().trim().ifEmpty { null }
            // The reverse of the mapping used at construction; the all button, or no checked
            // button, gives null.
            edited.pay_state_id = when (rgState.checkedRadioButtonId) {
                R.id.rb_unpaid -> "1"
                R.id.rb_part_paid -> "2"
                R.id.rb_paid -> "3"
                else -> null
            }
            listener.onConfirm(edited)
            dismiss()
        }
    }

    /**
     * A null id and name mean all related customers; reset relies on this.
     */
    fun setRelatedCustomersData(id: String?, name: String?) {
        edited.relatedCustomerId = id
        edited.relatedCustomerName = name
        tvRelated.text = name ?: "全部"
    }

    fun setEmployeeData(id: String?, name: String?) {
        // Clearing sets sell_user_id to an empty string but employeeId to null; the salesman text
        // at construction treats both the same, as 全部.
        edited.sell_user_id = id ?: ""
        edited.employeeId = id
        tvEmployee.text = name ?: "全部"
    }
}
