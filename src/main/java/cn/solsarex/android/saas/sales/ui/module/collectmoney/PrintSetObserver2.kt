/*
 * Reacts to a finished print-settings request. It shows a SaleResultDialog, stored on the
 * activity, only when the activity is not finishing and direct printing is enabled. That dialog's
 * finish callback returns RESULT_OK and closes the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class PrintSetObserver2(val activity: CollectMoneyNewActivity): HttpObserver<Any>() {
    override fun onSucceed(o: Any) {
        // Both conditions must hold; otherwise the reply is ignored apart from onFinish.
        if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
            activity.saleResultDialog = SaleResultDialog.newInstance()
            activity.saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                override fun onFinish() {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
            activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
        }
    }

    override fun onFinish() {
        // Clearing cloudPrintFlag in onFinish releases it whether or not the dialog branch ran.
        activity.cloudPrintFlag = false
    }
}
