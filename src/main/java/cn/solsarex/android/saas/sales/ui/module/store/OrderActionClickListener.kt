/*
 * Handles the main action button on the order detail screen by checking the order's action list.
 * TAKE or SEND opens the order confirm screen. Any other case asks for confirmation using the
 * button's own label, and only a CONFIRM action then triggers a confirm request followed by a
 * reload.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 订单动作监听
 */
internal class OrderActionClickListener(val activity: StoreOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Branches are tested in order, so an order listing both TAKE and SEND takes the first.
        // The actions must be non-null, or the !! throws.
        when {
            activity.orderDetail?.actions!!.contains("TAKE") -> { //抢单
                StoreOrderConfirmActivity.star(activity, activity.order_id)
            }
            activity.orderDetail?.actions!!.contains("SEND") -> { //配送
                StoreOrderConfirmActivity.star(activity, activity.order_id)
            }
            else -> {
                // The prompt is built from the button's current text, so it follows whatever label
                // that button shows.
                val dialog = CommonConfirmDialog.newInstance("", "是否${activity.findViewById<RoundTextView>(R.id.tv_confirm_storeOrderDetailActivity).text.toString()}？")
                dialog.show(activity.supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        // Confirming when there is no CONFIRM action just closes the dialog and
                        // sends nothing.
                        if (activity.orderDetail?.actions!!.contains("CONFIRM")) { //确认订单
                            StoreService.orderConfirm(activity.order_id).compose(ResponseTransformer.transform())
                                    .compose(activity.bindUntilDestroy())
                                    .subscribe(object : HttpObserver<Any>() {
                                        override fun onSucceed(data: Any?) {
                                            activity.onLoad()
                                        }
                                    })
                        }
                    }
                })
            }
        }
    }
}
