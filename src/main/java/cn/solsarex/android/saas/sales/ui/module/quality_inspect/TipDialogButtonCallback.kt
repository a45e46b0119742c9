/*
 * Provides a dialog button callback whose onClick ignores both the dialog and the action, so a
 * press triggers no extra work.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object TipDialogButtonCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {}
}
