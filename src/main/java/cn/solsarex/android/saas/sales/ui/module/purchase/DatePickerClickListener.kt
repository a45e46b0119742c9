/*
 * Opens a date picker that starts from the text in the activity's date field, and writes the
 * chosen date back into that field. Each click creates a new DateSetListener, which keeps this
 * listener so the callback can reach the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

internal class DatePickerClickListener(private val activity: PurchaseOrderDetailNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = DateSetListener(this)
        // The field's current text is passed as the picker's starting value, and the !! throws if
        // tv_date_input is missing from the layout.
        DatePickerDialogUtils.show(activity, listener, (activity.findViewById<TextView>(R.id.tv_date_input)!!).text.toString())
    }

    internal class DateSetListener(private val listener: DatePickerClickListener) : OnDateSetListener() {

        override fun onDateSet(date: String) {
            val tvDateInput = listener.activity.findViewById<TextView>(R.id.tv_date_input)
            tvDateInput!!.text = date
        }
    }
}
