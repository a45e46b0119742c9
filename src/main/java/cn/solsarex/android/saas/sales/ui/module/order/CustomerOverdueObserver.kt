/*
 * Receives the overdue-debt check result for a list of customers and warns with a confirm dialog
 * when the customer is overdue. Unlike the item-click path, confirming here only closes the dialog
 * and changes nothing on the activity. Cancelling opens the overdue detail for the first customer
 * in the list.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context
import cn.solsarex.android.saas.sales.entity.CheckCustomerOverDueResult
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

class CustomerOverdueObserver(

        private val orderActivity: SalesOrderActivityNew,
        private val list : List<Customer>

) : HttpObserver<CheckCustomerOverDueResult>() {

    override fun onSucceed(t: CheckCustomerOverDueResult?) {
        // A null result, or one marked not overdue, shows nothing at all.
        t?.let {
            // "0" means the customer has no overdue debt
            if (it.is_overdue != "0") {
                val dialog = CommonConfirmDialog.newInstance("是否继续开单？", "客户当前有欠款已逾期，是否继续开单？", true,
                        confirmText = "继续开单", cancelText = "查看逾期欠款", cancel = true)
                dialog.show(orderActivity.supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
                    override fun onCancel() {
                        // The list must hold at least one customer, since only its first entry is
                        // used. No type argument is passed here, unlike the item-click path.
                        CustomerAmountsDetailActivity.start(orderActivity, list[0], it.shop_id)

                    }
                })
            }
        }
    }

    override fun showProgressDialog(): Context {
        return orderActivity
    }
}
