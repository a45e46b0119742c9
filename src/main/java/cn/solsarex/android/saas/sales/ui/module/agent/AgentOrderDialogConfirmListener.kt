/*
 * On confirm, closes the given confirmation dialog; no other action is taken.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class AgentOrderDialogConfirmListener(private val dialog: CommonConfirmDialog) :
        CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.dismiss()
    }

}
