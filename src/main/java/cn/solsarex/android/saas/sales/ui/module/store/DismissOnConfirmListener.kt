/*
 * Confirm listener that dismisses the dialog held in the Ref, which must be set before confirm is
 * pressed.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import kotlin.jvm.internal.Ref

class DismissOnConfirmListener(private val dialog: Ref.ObjectRef<CommonConfirmDialog?>) : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.element!!.dismiss()
    }
}
