/*
 * Opens a date picker seeded with the date currently shown on the detail screen;
 * AllotOrderDetailDateSetListener writes the chosen date back to that same view.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.view.View

import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_allot_order_detail_new.*

class AllotOrderDetailDateClickListener(
        val activity: AllotOrderDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        DatePickerDialogUtils.show(activity.fragmentManager,
                AllotOrderDetailDateSetListener(this),
                activity.tv_date.text.toString())
    }
}
