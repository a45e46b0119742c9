/*
 * Handles taps on the customer name field. After a customer has been chosen, a tap selects the
 * whole name; otherwise the cursor moves to the end.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View

import cn.solsarex.android.common.ui.view.ClearEditText

class EditTextClickListener(
        private val editText: ClearEditText,
        private val orderActivity: SalesOrderActivity_New
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (orderActivity.isCheck && editText.text?.isNotEmpty() == true) {
            // Select the whole customer name without triggering a customer search
            orderActivity.onCustomSearchEnable = false
            editText.requestFocus()
            editText.setSelectAllOnFocus(true)
            editText.text = editText.text
            editText.selectAll()
            orderActivity.onCustomSearchEnable = true
        } else if (editText.text?.isNotEmpty() == true) {
            editText.setSelection(editText.length())
        }
        // isCheck flips on every tap. Starting from true, tap one selects all and sets it false,
        // tap two moves the cursor to the end and sets it true.
        orderActivity.isCheck = !orderActivity.isCheck
    }
}
