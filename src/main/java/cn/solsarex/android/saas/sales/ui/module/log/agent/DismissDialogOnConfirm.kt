/*
 * Confirm listener for CommonConfirmDialog whose only effect is dismissing the dialog it was
 * given.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class DismissDialogOnConfirm(private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {

    override fun onConfirm() {
        dialog.dismiss()
    }
}
