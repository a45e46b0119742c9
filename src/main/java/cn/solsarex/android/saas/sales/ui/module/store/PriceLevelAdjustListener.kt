/*
 * Handles the price level dialog's buttons. Confirm applies the chosen level ids to the customer
 * and closes the dialog held in activity.priceLevelDialog. Add opens an input dialog whose confirm
 * is handled by PriceLevelCodeListener.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.saas.sales.ui.view.dialog.StoreAdjustPriceLevelDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog

class PriceLevelAdjustListener(private val activity: StoreCustomerDetailActivity) : StoreAdjustPriceLevelDialog.OnClickListener {
    override fun onConfirm(price_level_ids: String?) {
        // The !! throws if the dialog reports null ids.
        activity.adjustCustomer(level_id = price_level_ids!!)
        activity.priceLevelDialog?.dismiss()
    }

    override fun add() {
        val dialog = StoreInputDialog.newInstance("添加类型/等级", "", "请输入类型/等级名称", 6)
        dialog.show(activity.supportFragmentManager,"common")
        dialog.setOnClickListener(PriceLevelCodeListener(activity,dialog))
    }
}
