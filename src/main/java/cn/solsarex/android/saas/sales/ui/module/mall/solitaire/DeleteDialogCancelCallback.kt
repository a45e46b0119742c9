/*
 * Empty callback for the negative button of a dialog, so pressing it does nothing extra.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DeleteDialogCancelCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {

    }
}
