/*
 * Applies the confirmed change by reading the state again at confirm time and sending its
 * opposite: "1" for "0", and "0" for anything else.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class CustomerStateConfirmListener(private val activity: StoreCustomerDetailActivity,private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        val state = activity.detail?.data?.state
        activity.adjustCustomer(if (state == "0") "1" else "0")
        dialog.dismiss()
    }
}
