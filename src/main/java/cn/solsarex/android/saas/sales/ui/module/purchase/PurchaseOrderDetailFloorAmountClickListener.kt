/*
 * Opens the floor-amount keypad for the detail activity, with its starting values taken from
 * getTotalAmount(0.0) and the current tv_floor_amount text. A confirm listener holding this object
 * writes the result back and triggers a recount.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

class PurchaseOrderDetailFloorAmountClickListener(val activity: PurchaseOrderDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The confirm listener is attached before setGoodAttr and show, so the dialog is fully
        // wired when it appears.
        KeyBoardHelper_Floor_Amount()
                .createDialog(activity, 1)
                .setOnClickListener(PurchaseOrderDetailFloorAmountConfirmListener(this))
                .setGoodAttr(activity.getTotalAmount(0.0).toString(), activity.findViewById<TextView>(R.id.tv_floor_amount).text.toString()).show()
    }
}
