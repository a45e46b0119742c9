/*
 * Applies the payment type picked in the pay-type dialog. The dialog is closed first. Only when
 * the shared flag is false (offline chosen) is the order's pay type changed on the server and the
 * detail screen reloaded.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlin.jvm.internal.Ref

/**
 * 设置支付类型确定
 */
internal class PayTypeConfirmClickListener(val activity: StoreOrderDetailActivity, val isOnlinePay: Ref.BooleanRef) : View.OnClickListener {
    override fun onClick(v: View) {
        // activity.dialog must be set before this runs, or the !! throws.
        activity.dialog!!.dismiss()
        if (!isOnlinePay.element) {
            StoreService.changePayType(activity.order_id).compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            activity.onLoad()
                        }
                    })
        }
    }
}
