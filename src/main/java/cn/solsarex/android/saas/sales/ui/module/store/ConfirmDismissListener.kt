/*
 * Dismisses a confirm dialog taken from a shared holder, which is read only on confirm, so it may
 * be filled later.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

import kotlin.jvm.internal.Ref

class ConfirmDismissListener(private val dialog: Ref.ObjectRef<*>) : CommonConfirmDialog.OnClickListener{
    override fun onConfirm() {
        (dialog.element as CommonConfirmDialog).dismiss()
    }
}
