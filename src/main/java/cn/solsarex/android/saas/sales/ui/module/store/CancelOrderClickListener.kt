/*
 * Asks the user to confirm cancelling the current order in a confirmation dialog; only after
 * confirm does it call the store service to cancel the activity's order_id, then reloads the
 * detail screen through onLoad on success.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 取消订单
 */
internal class CancelOrderClickListener(val activity: StoreOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = CommonConfirmDialog.newInstance("", "是否取消订单？")
        dialog.show(activity.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
                // The response is unwrapped by ResponseTransformer, and the call is bound to the
                // activity lifecycle through bindUntilDestroy.
                StoreService.cancelOrder(activity.order_id).compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(data: Any?) {
                                activity.onLoad()
                            }
                        })
            }
        })
    }
}
