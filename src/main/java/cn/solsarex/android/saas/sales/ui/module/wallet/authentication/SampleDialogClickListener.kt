package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.view.View

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * The ref's element is read at click time, so the dialog must be stored before any click.
 */
internal class SampleDialogClickListener(private val dialog: Ref.ObjectRef<AlertDialog>) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.element.dismiss()
    }
}
