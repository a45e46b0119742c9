/*
 * Click listener that dismisses the AlertDialog given to its constructor whenever its view is
 * clicked.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class DismissDialogOnClickListener(private val dialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
