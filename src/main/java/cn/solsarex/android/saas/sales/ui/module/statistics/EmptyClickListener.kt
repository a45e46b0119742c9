/*
 * Click handler that ignores clicks.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }

}
