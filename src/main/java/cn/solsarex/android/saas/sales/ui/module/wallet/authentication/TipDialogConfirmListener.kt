package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

import kotlin.jvm.internal.Ref

/**
 * description: 提示信息
 */
class TipDialogConfirmListener (dialog: Ref.ObjectRef<CommonConfirmDialog>) : CommonConfirmDialog.OnClickListener {

    private val dialog: Ref.ObjectRef<CommonConfirmDialog> = dialog


    /**
     * The ref's element is read on confirm, so the dialog must be stored in it first.
     */
    override fun onConfirm() {
        dialog.element.dismiss()
    }
}
