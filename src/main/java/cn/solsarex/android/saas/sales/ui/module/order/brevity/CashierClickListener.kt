/*
 * Opens the cashier dialog from the activity's current order state and keeps it in the activity's
 * salesBrevityCashierDialog field. Every value is read from the activity at click time, so each
 * open reflects the latest cart, customer and payment fields. The dismiss listener attached here
 * writes the edited payment fields back when the dialog closes.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesBrevityCashierDialog

class CashierClickListener(val activity: SalesBrevityGoodListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A new dialog replaces any earlier one on each click. The customer name comes from the
        // tv_custom_name view's displayed text, not from a field, so that view must already show
        // the chosen customer.
        activity.salesBrevityCashierDialog = SalesBrevityCashierDialog(
                activity,
                activity.warehouseId,
                activity.roundingType,
                activity.roundingMethod,
                activity.precision,
                activity.productList,
                activity.customId,
                activity.findViewById<TextView>(R.id.tv_custom_name).text.toString(),
                activity.isOpenPlasticBox,
                activity.isOpenExtraCharge,
                activity.boxList,
                activity.otherList,
                activity.isOpenFloorAmount,
                activity.mFloorAmount,
                activity.advancePaymentAmount,
                activity.isMultipleAccount,
                activity.accountId,
                activity.accountFee,
                activity.accountTypeId,
                activity.accountList,
                activity.saleFeeAmount)

        // The dismiss listener receives this click listener and reaches the activity through its
        // activity property.
        activity.salesBrevityCashierDialog?.setDismissListener(CashierDismissListener(this))
        // This is called only after the dismiss listener is attached.
        activity.salesBrevityCashierDialog?.getDefaultAccount()
    }

}
