/*
 * Guards a step forward in the collect-money flow: a click asks HomeActivity to check its data for
 * the given precision type and advances only if that check passes.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.view.View

import cn.solsarex.android.saas.sales.entity.SalesOrder

internal class HomeActivityCheckClickListener internal constructor(private val precisionType: Int, private val homeActivity: HomeActivity, private val detail: SalesOrder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (homeActivity.checkData(precisionType)) {
            homeActivity.goToNext(precisionType)
        }
    }


}
