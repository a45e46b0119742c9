/*
 * Loads one mall order by the "order_id" and "remind_id" extras, fills the detail views, and runs
 * the send and cancel actions. Both actions go through operate, which shows a progress dialog and
 * toasts on success. It then marks the result OK for the caller and calls onLoad again, so the
 * screen shows the order's new state. Every request is switched to the IO thread and back to the
 * main thread, unwrapped by ResponseTransformer, and bound to the activity's lifetime.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Context
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LujiaApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.entity.lujia.OrderDetailResult
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

import kotlinx.android.synthetic.main.activity_mall_order_detail.*

/**
 * 商城订单详情 of "order_id" (with the reminder "remind_id" it came from): customer, address,
 * products and gifts, coupon and total; the order can be sent (发货) or cancelled here.
 */
class OrderDetailActivity : ProgressActivity() {

    // The getter has no backing field, so each access calls HttpUtils.retrofit and create again.
    private val api: LujiaApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)

    override fun onCreateToolbarTitle(): CharSequence = "订单详情"

    override fun getContentResId() = R.layout.activity_mall_order_detail

    override fun onInit(savedInstanceState: Bundle?) {
        // Send and cancel share the same flow and differ only in the request and the toast text.
        tv_send.setOnClickListener { operate(api.sendProduct(intent.getStringExtra("order_id")), "发货成功") }
        tv_cancel.setOnClickListener { operate(api.cancelOrder(intent.getStringExtra("order_id")), "订单已取消") }
    }

    override fun onLoad() {
        // remind_id may be absent from the intent, in which case null is passed.
        api.getOrderDetail(intent.getStringExtra("order_id"), intent.getStringExtra("remind_id"))
                .compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetailResult>() {
                    override fun onSucceed(t: OrderDetailResult?) {
                        t ?: return
                        // The name falls back from custom_name to custom_data.name to
                        // company_name. If all three are null, the view is empty.
                        tv_custom_name.text = t.custom_name ?: t.custom_data?.name ?: t.company_name
                        tv_order_time.text = "下单时间：" + (t.order_tdate ?: "")
                        // The joined address part is never null, so it is always present, though
                        // possibly empty. For example, name "A", no phone, address "X" and detail
                        // "1" give "A X1".
                        tv_address.text = listOfNotNull(t.received_user_name, t.received_user_phone,
                                (t.receipt_address ?: "") + (t.received_address_detail ?: "")).joinToString(" ")
                        tv_products.text = productText(t.product_list)
                        tv_give_products.text = productText(t.give_product_list)
                        // The coupon is shown as a deduction, with a minus sign before the ¥.
                        tv_coupon.text = "优惠券：-¥" + NumberUtils.toStringDecimal(t.coupon_amount)
                        tv_amount.text = "合计：¥" + NumberUtils.toStringDecimal(t.total_amount)
                        tv_remark.text = "备注：" + (t.remark ?: "")
                    }

                    override fun showPageView() = pageView
                })
    }

    // Each product becomes one line of name, price text and amount, separated by two spaces. A
    // null list yields null, which leaves the TextView empty.
    private fun productText(list: List<OrderData.Product>?) = list?.joinToString("\n") {
        "${it.product_name ?: ""}  ${it.price_text ?: ""}  ¥${NumberUtils.toStringDecimal(it.amount)}"
    }

    private fun operate(request: Flowable<ResponseData<Any>>, tip: String) {
        request.compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@OrderDetailActivity

                    // RESULT_OK tells the opener that the order changed, and onLoad redraws it.
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show(tip)
                        setResult(Activity.RESULT_OK)
                        onLoad()
                    }
                })
    }
}
