/*
 * On confirm, dismisses the dialog stored in the shared Ref; an unset Ref makes onConfirm throw.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import kotlin.jvm.internal.Ref

class DismissOnConfirmListener2(private val dialog: Ref.ObjectRef<CommonConfirmDialog?>) : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.element!!.dismiss()
    }
}
