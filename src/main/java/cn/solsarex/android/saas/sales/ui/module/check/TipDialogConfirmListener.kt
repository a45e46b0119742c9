/*
 * Confirm-button handler for a CommonConfirmDialog; all it does is dismiss that dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class TipDialogConfirmListener(private val dialog: CommonConfirmDialog)
    : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.dismiss()
    }

}
