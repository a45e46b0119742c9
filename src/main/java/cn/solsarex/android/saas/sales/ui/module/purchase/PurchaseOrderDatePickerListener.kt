/*
 * Writes the picked date string into the owning activity's tv_date, reaching that activity through
 * the click listener that opened the picker.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

class PurchaseOrderDatePickerListener(private val owner: PurchaseOrderDatePickerClickListener) : OnDateSetListener() {

    override fun onDateSet(date: String) {
        owner.activity.findViewById<TextView>(R.id.tv_date).text = date
    }
}
