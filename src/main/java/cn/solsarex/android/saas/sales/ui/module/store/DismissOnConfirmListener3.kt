/*
 * Dismisses the Ref's dialog when confirm is clicked; the Ref has to hold the dialog by then.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import kotlin.jvm.internal.Ref

class DismissOnConfirmListener3(private val dialog: Ref.ObjectRef<CommonConfirmDialog?>) : CommonConfirmDialog.OnClickListener {
    override fun onConfirm() {
        dialog.element!!.dismiss()
    }
}
