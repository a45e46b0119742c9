package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.view.View

import androidx.appcompat.app.AlertDialog


/**
 * The dialog handed in is the one dismissed on click.
 */
internal class SampleCloseClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
