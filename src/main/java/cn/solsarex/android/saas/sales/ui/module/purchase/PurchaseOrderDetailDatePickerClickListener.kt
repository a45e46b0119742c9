/*
 * Opens a date picker on click for the detail activity, seeded with the current text of tv_date.
 * The picker reports back through a PurchaseOrderDetailDatePickerListener holding this listener,
 * so the result returns to the same screen.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class PurchaseOrderDetailDatePickerClickListener (val activity: PurchaseOrderDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        DatePickerDialogUtils.show(
            activity.fragmentManager,
            PurchaseOrderDetailDatePickerListener(this),
            activity.findViewById<TextView>(R.id.tv_date).text.toString()
        )
    }
}
