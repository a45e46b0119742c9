/*
 * Routes the confirm button of the sales order dialog, reading and writing state on the
 * SalesOrderActivity it is given. In the default order state it first requires a settlement
 * account. A POS-type account then asks for a collection type, and the multiple-account id opens
 * the split-account dialog with the list. Every other case saves the built order directly.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.Constant
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal class AccountButtonCallback(
        private val salesOrder: SalesOrderActivity,
        private val list: java.util.ArrayList<MultipleAccountSaleEntity>
) :  MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        // In the default state a missing account stops here with a toast and leaves the dialog
        // open, so the user can still pick one.
        if (salesOrder.salesOrderState == SalesOrderActivity.SALES_ORDER_STATE_DEFAULT && salesOrder.account == null) {
            ToastUtils.show("请选择结算账户")
            return
        }
        dialog.dismiss()
        if (salesOrder.salesOrderState == SalesOrderActivity.SALES_ORDER_STATE_DEFAULT && salesOrder.account?.accountTypeId == Constant.ACCOUNT_TYPE_POS) {
            MaterialDialog.Builder(salesOrder.activity)
                    .title("请选择收款类型")
                    .items("扫码支付（支付宝、微信）", "POS刷卡")
                    .itemsCallback { dialog, view, which, text ->
                        salesOrder.payType = if (which == 0) Constant.PAY_TYPE_FUIOUS else Constant.PAY_TYPE_POS
                        salesOrder.sellSave(salesOrder.buildSalesOrder())
                    }
                    .show()
            return
        }
        // This runs only when the POS branch did not return.
        if (salesOrder.salesOrderState == SalesOrderActivity.SALES_ORDER_STATE_DEFAULT && salesOrder.account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            salesOrder.initMultipleAccountDialog(list)
            return
        }
        // Non-default states skip all three checks and reach save even when account is null.
        salesOrder.save(salesOrder.buildSalesOrder())
    }
}
