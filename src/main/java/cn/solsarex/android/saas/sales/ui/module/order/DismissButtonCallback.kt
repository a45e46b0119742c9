/*
 * A stateless, shared button callback that only closes the dialog it was clicked in.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissButtonCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }
}
