/*
 * Receives the price level list and either opens the adjust dialog or refreshes the one already
 * showing. The dialog is stored in activity.priceLevelDialog, so a later list request made after a
 * level is saved updates that same dialog rather than opening another.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context

import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

class PriceLevelListObserver(private val activity: StoreCustomerDetailActivity) : HttpObserver<ArrayList<StorePriceLevelEntity>>() {
    override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {
        t?.let {
            // A new dialog is built when none exists or the old one is not both added and visible.
            // It starts with the customer's current level_id selected. A null list does nothing.
            if ((activity.priceLevelDialog == null || !activity.priceLevelDialog!!.isAdded || !activity.priceLevelDialog!!.isVisible)) {
                activity.priceLevelDialog = StoreAdjustPriceLevelDialog.newInstance(t, null, activity.detail?.data?.level_id)
                activity.priceLevelDialog?.setOnClickListener(PriceLevelAdjustListener(activity))
                activity.priceLevelDialog?.show(activity.supportFragmentManager, "price")
            } else {
                activity.priceLevelDialog!!.updateLevelList(t)
            }
        }
    }

    override fun onFailed(e: Throwable?, errMsg: String?) {
        super.onFailed(e, errMsg)
    }

    override fun showProgressDialog(): Context = activity
}
