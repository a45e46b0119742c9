package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog


/**
 * description: 提示信息
 */
class TipDialogClickListener (dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {

    private val dialog: CommonConfirmDialog = dialog


    /**
     * The dialog handed in is the one dismissed on confirm.
     */
    override fun onConfirm() {
        dialog.dismiss()
    }
}
