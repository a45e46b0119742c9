/*
 * After a price level is saved, requests the level list again so PriceLevelListObserver can update
 * the open dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context

import cn.solsarex.android.saas.sales.util.HttpObserver

class SavePriceLevelObserver(private val activity: StoreCustomerDetailActivity) : HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
        activity.getPriceLevelList()
    }

    override fun showProgressDialog(): Context = activity
}
