/*
 * Each click switches the customer field between two states, tracked by the activity's isCheck
 * flag.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import cn.solsarex.android.common.ui.view.ClearEditText

class CustomerSearchToggleListener(

        private val editText: ClearEditText,
        private val orderActivity: SalesOrderActivityNew

) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This branch runs when no customer is confirmed or the field is empty: the cursor only
        // moves to the end, and the flag flips.
        if (!orderActivity.isCheck || editText.text.isNullOrEmpty()) {

            if (!editText.text.isNullOrEmpty()) {
                editText.setSelection(editText.length())
            }
            orderActivity.isCheck = !orderActivity.isCheck

        } else {
            // Otherwise the whole text is selected; searching is off while the same text is set
            // again, so that reset does not start a search.
            orderActivity.onCustomSearchEnable = false
            editText.requestFocus()
            editText.setSelectAllOnFocus(true)
            editText.setText(editText.text)
            editText.selectAll()
            orderActivity.onCustomSearchEnable = true
            orderActivity.isCheck = !orderActivity.isCheck
        }
    }

}
