/*
 * Sends a new product release notice for the current customer using the code typed into the input
 * dialog. The result goes to NewProductNoticeObserver.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog

class NewProductNoticeConfirmListener(private val activity: StoreCustomerDetailActivity,private val dialog: StoreInputDialog):StoreInputDialog.OnClickListener {
    override fun onConfirm(code: String) {
        dialog.dismiss()
        // custom_user_id must already be set, because the !! throws if it is null.
        StoreService.newProductReleaseNotice(activity.custom_user_id!!,code)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(NewProductNoticeObserver(activity))
    }
}
