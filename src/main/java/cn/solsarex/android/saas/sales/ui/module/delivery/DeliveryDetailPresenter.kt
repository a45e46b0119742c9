/*
 * Runs the delivery detail network calls for a DeliveryDetailActivity and passes their results
 * back to it. Every request uses the same pipeline: ResponseTransformer unwraps the response, and
 * bindUntilDestroy ties the subscription to the activity's lifetime. An HttpObserver then receives
 * the result and is given the activity as the Context for its progress dialog. The activity
 * creates the presenter and holds no state in it, so the calls can be made in any order.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

class DeliveryDetailPresenter(private val activity: DeliveryDetailActivity) {
    fun getDeliveryDetail(deliveryId: String?, step: String?) {
        DeliveryService.getDeliveryDetail(deliveryId, step)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<DeliveryDetailEntity>() {
                    // t is passed on even when null, so returnDeliveryDetailResult must handle a
                    // missing result.
                    override fun onSucceed(t: DeliveryDetailEntity?) {
                        activity.returnDeliveryDetailResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun revokeDeliveryDetail(deliveryId: String?) {
        DeliveryService.revokeDeliveryDetail(deliveryId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // On success the detail screen closes itself after the toast.
                        ToastUtils.showShort("作废成功")
                        activity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun shareDeliveryOrder(deliveryId: String?) {
        DeliveryService.shareDeliveryOrder(deliveryId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        // If t is null, the title and image arrive as null; the share link uses
                        // the caller's deliveryId, not a value from the response.
                        ShareUtil.shareDeliveryOrderProgram(activity, t?.title, t?.image_base64, deliveryId)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun approvedDelivery(params: DeliveryAddSaveParams) {
        DeliveryService.approvedDelivery(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The response body is ignored; only success is reported back to the
                        // activity.
                        activity.approvedDeliveryResult()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }
}
