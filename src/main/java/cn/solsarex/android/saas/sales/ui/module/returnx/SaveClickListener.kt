/*
 * Opens the return cashier dialog for the current cart and saves what it returns. A click first
 * checks that products are chosen. It then reads the customer name shown on screen and builds the
 * dialog from the activity's products, boxes and customer id. The dialog is stored on the activity
 * so other activity code can reach it. The save request runs only when the dialog calls back.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesReturnCashierDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * "结算" of the sales-return goods screen: opens the return cashier dialog for the cart; its
 * choice (state "3" draft or a saved return, customer, date, refund amount, account) is saved and
 * handed to activity.returnSaveOrderResult.
 */
class SaveClickListener(private val activity: SalesReturnGoodListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only products count. A cart holding boxes alone still shows the toast and opens no
        // dialog.
        if (activity.productList.isEmpty()) {
            ToastUtils.show("请选择退货商品")
            return
        }
        val customName = activity.findViewById<TextView>(R.id.tv_custom_name).text.toString()
        activity.salesReturnCashierDialog = SalesReturnCashierDialog(activity, activity.productList, activity.boxList,
                activity.customId, customName, object : SalesReturnCashierDialog.OnViewClickListener {
            override fun onClick(state: String?, customId: String?, returnDate: String?, returnAmount: String?, accountId: String?) {
                // Null dialog values are replaced before building the params. The date becomes ""
                // and every other value becomes "0". For example, a null accountId is sent as "0".
                val params = activity.buildParams(state ?: "0", customId ?: "0", returnDate ?: "", returnAmount ?: "0", accountId ?: "0")
                SalesReturnOrderService.saveSalesRetrun(params)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrderReturn>() {
                            override fun showProgressDialog(): Context = activity

                            override fun onSucceed(t: SalesOrderReturn?) {
                                // The saved order may be null and is passed on as it is.
                                activity.returnSaveOrderResult(t)
                            }
                        })
            }
        })
        activity.salesReturnCashierDialog?.show()
    }
}
