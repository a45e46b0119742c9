/*
 * Left-button listener for an OpenFileDialog whose click only dismisses that dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog

class ConfirmOpenFileDialogListener(private val dialog: OpenFileDialog) : OpenFileDialog.LeftListener {
    override fun onClick() {
        dialog.dismiss()
    }
}
