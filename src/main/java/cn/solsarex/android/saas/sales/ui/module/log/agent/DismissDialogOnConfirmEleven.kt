/*
 * Confirm listener for a CommonConfirmDialog that does nothing except dismiss the dialog passed at
 * construction.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class DismissDialogOnConfirmEleven(private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {

    override fun onConfirm() {
        dialog.dismiss()
    }
}
