/*
 * Left button handler for an OpenFileDialog that only dismisses the dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog

class ConfirmOpenFileLeftListener(private val dialog: OpenFileDialog) : OpenFileDialog.LeftListener {

    override fun onClick() {
        dialog.dismiss()
    }
}
