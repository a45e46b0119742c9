/*
 * Stateless click listener whose onClick does nothing; one shared instance serves every caller.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
