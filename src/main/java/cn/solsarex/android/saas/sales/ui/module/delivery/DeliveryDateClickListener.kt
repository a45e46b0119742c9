/*
 * Opens a date-time picker for the delivery date on each click. The picker starts from the current
 * text of tv_delivery_date and uses the "yyyy-MM-dd HH:mm" format, and DeliveryDateSelectListener
 * writes the confirmed value back, reaching the activity through this listener.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class DeliveryDateClickListener(val activity: DeliveryAddActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val dateSelectUtils = DateSelectUtils2(activity, booleanArrayOf(true, true, true, true, true, false), "yyyy-MM-dd HH:mm")
        val deliveryDate = activity.findViewById<TextView>(R.id.tv_delivery_date)
        dateSelectUtils.showDateDialog(deliveryDate.text.toString(), DeliveryDateSelectListener(this), "交货日期")
    }
}
