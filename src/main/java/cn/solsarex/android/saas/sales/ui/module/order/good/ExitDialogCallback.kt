package cn.solsarex.android.saas.sales.ui.module.order.good

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * This is a single shared stateless instance that every exit dialog can reuse.
 */
internal object ExitDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        // Nothing to do; the dialog just closes.
    }
}
