/*
 * Opens a date picker preset to the text in tv_date and writes the picked date string back into
 * that same view, so the field is both the picker's starting value and its result.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class BuyDateClickListener(
    private val buyOrderActivity: BuyOrderActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        DatePickerDialogUtils.show(
            buyOrderActivity.fragmentManager,
            object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    buyOrderActivity.findViewById<TextView>(R.id.tv_date).text = date
                }
            },
            buyOrderActivity.findViewById<TextView>(R.id.tv_date).text.toString()
        )
    }
}
