/*
 * Lets the user pick a delivery state from a three-item single-choice dialog and writes the choice
 * back into SalesOrderActivity: the remembered index, the label shown in tv_delivery, and the
 * deliveryState code.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import com.afollestad.materialdialogs.MaterialDialog

internal class DeliveryStatusClickListener(
        val salesOrderActivity: SalesOrderActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog preselects selectDeliveryDialogIndex, so reopening it shows the last choice.
        MaterialDialog.Builder(salesOrderActivity)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(salesOrderActivity.selectDeliveryDialogIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?): Boolean {
                        salesOrderActivity.selectDeliveryDialogIndex = which
                        val tvDelivery = salesOrderActivity.findViewById<TextView>(R.id.tv_delivery)
                        tvDelivery.text = text
                        // Maps the label to a code: "无" gives "0", "已配送" gives "2", and any other
                        // label, here "未配送", gives "1".
                        salesOrderActivity.deliveryState = when (text) {
                            "无" -> "0"
                            "已配送" -> "2"
                            else -> "1"
                        }
                        return true
                    }
                })
                .show()
    }
}
