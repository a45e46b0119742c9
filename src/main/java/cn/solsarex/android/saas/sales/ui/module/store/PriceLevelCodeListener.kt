/*
 * Creates a new price level from the entered name. The input dialog is dismissed first, then
 * savePriceLevel is called with null and the name, and SavePriceLevelObserver fetches the level
 * list again on success.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog

class PriceLevelCodeListener(private val activity: StoreCustomerDetailActivity,private val dialog: StoreInputDialog) : StoreInputDialog.OnClickListener {
    override fun onConfirm(levelName: String) {
        dialog.dismiss()
        StoreService.savePriceLevel(null,levelName)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(SavePriceLevelObserver(activity))
    }
}
