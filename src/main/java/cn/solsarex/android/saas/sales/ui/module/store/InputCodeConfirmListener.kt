/*
 * When the store input dialog is confirmed, this closes the dialog and sends the entered code to
 * be saved as a remark for the customer the activity is showing.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog

class InputCodeConfirmListener(
        internal val activity: StoreCustomerDetailActivity,
        private val dialog: StoreInputDialog
) : StoreInputDialog.OnClickListener {
    override fun onConfirm(code: String) {
        dialog.dismiss()

        // The view id comes through a null-safe chain, so it is null when detail or its data is
        // unset. The response goes to ConfirmRemarkSubscriber, which is given this listener.
        StoreService.customerRemarkSave(activity.detail?.data?.view_id, code)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(ConfirmRemarkSubscriber(this))
    }
}
