/*
 * A single shared click listener whose onClick ignores every click.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) { }
}
