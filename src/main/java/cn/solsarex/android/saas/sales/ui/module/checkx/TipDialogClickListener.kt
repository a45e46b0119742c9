/*
 * Confirm handler for a CommonConfirmDialog that only closes the dialog it was built with.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class TipDialogClickListener(private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {

    override fun onConfirm() {
        dialog.dismiss()
    }
}
