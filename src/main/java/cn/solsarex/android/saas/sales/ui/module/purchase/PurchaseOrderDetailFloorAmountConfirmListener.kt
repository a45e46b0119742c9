/*
 * Copies the confirmed floor amount into the detail activity's tv_floor_amount and then recounts.
 * The amount's type argument is ignored.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

class PurchaseOrderDetailFloorAmountConfirmListener(private val owner: PurchaseOrderDetailFloorAmountClickListener) : KeyBoardHelper_Floor_Amount.OnClickListener {

    override fun onConfirm(amount: String?, type: String?) {
        // A lone "-" is shown as "0". Any other value, null included, is passed straight to the
        // TextView.
        if ("-" == amount)
            owner.activity.findViewById<TextView>(R.id.tv_floor_amount).text = "0"
        else
            owner.activity.findViewById<TextView>(R.id.tv_floor_amount).text = amount
        // Runs on both branches, so totals always reflect the new floor amount.
        owner.activity.count()
    }
}
