/*
 * Confirm listener that just dismisses the CommonConfirmDialog passed in, with no other side
 * effects.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class DismissDialogListener3(private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.dismiss();
    }

}
