/*
 * Closes the given bottom dialog when the view this listener is attached to is clicked.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomDialog

internal class AmountDetailDismissListener(private val dialog: BottomDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
