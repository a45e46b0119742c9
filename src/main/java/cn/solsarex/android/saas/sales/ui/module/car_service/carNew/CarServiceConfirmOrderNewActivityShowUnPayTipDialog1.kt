/*
 * Confirm handler for the unpaid-order tip dialog; confirming only dismisses the dialog it was
 * built with.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class CarServiceConfirmOrderNewActivityShowUnPayTipDialog1(private val dialog: CommonConfirmDialog) :
    CommonConfirmDialog.OnClickListener {
     override fun onConfirm() {
        dialog.dismiss()
    }
}
