/*
 * Opens a date picker seeded with the current text of tv_date and writes the chosen date string
 * back into that same TextView.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class DateClickListener(activity: PurchaseOrderNewActivity) : View.OnClickListener {
    private val activity = activity

    override fun onClick(view: View?) {
        val onDateSetListener = object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                activity.findViewById<TextView>(R.id.tv_date).text = date
            }
        }
        // The text is read at click time, so the picker opens on the most recently chosen date.
        DatePickerDialogUtils.show(activity, onDateSetListener, activity.findViewById<TextView>(R.id.tv_date).text.toString())
    }
}
