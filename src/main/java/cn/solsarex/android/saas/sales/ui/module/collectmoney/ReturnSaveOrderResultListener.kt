/*
 * Routes the button chosen in the collect-money result dialog. Type 0 asks the activity for print
 * settings, and 1 closes the activity with RESULT_OK. Type 2 dismisses the dialog and then opens
 * the share-type dialog for the order.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog

class ReturnSaveOrderResultListener(
        private val dialog: CollectMoneyResultDialog,
        private val order: SalesOrder,
        private val activity: CollectMoneyNewActivity,
        private val isException: Boolean,
        private val salesOrder: SalesOrder,
        private val isOnlineOrder: Boolean
) : CollectMoneyResultDialog.OnClickListener {
    override fun onClick(type: Int) {
        // Any other type value matches no branch and does nothing.
        when (type) {
            // Printing leaves this dialog open; getPrintSet on the activity handles the rest.
            0 -> {
                //打印
                activity.getPrintSet()
            }
            1 -> {
                //完成
                activity.setResult(Activity.RESULT_OK)
                // setResult comes before finish so the caller receives RESULT_OK.
                activity.finish()
            }
            2 -> {
                //分享
                dialog.dismiss()
                // The share dialog is given sell_id and total_amount from order.
                activity.showShareTypeDialog(order.sell_id, order.total_amount)
            }
        }
    }
}
