/*
 * Writes the picked date into the detail screen's date view through the creating click listener;
 * buildBody later saves that text.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import kotlinx.android.synthetic.main.activity_allot_order_detail_new.*

class AllotOrderDetailDateSetListener(private val clickListener: AllotOrderDetailDateClickListener) : OnDateSetListener() {
    override fun onDateSet(date: String) {
        clickListener.activity.tv_date.text = date
    }
}
