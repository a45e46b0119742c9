package cn.solsarex.android.saas.sales.ui.module.returnx

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

/** Picks the return date, starting from the shown one, and writes it back into tv_order_date. */
class DateClickListener(private val activity: SalesReturnOrderDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val tvDate = activity.findViewById<TextView>(R.id.tv_order_date)
        DatePickerDialogUtils.show(activity, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                tvDate.text = date
            }
        }, tvDate.text.toString())
    }
}
