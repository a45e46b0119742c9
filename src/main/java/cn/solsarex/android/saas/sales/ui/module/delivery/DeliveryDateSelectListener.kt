/*
 * Writes the date confirmed in the picker into tv_delivery_date, finding the activity through the
 * click listener that opened the dialog. A null date clears the field's text.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class DeliveryDateSelectListener(private val clickListener: DeliveryDateClickListener) : DateSelectUtils2.Listener {

    override fun onConfirm(date: String?) {
        val deliveryDate = clickListener.activity.findViewById<TextView>(R.id.tv_delivery_date)
        deliveryDate.text = date
    }
}
