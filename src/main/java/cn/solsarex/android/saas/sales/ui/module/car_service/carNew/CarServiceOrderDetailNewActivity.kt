/*
 * Shows one freight order, fetched by the id extra, and lets the user cancel it when the server
 * allows. start puts the id into the intent. onInit reads it and wires the cancel button, and
 * onLoad fetches the detail and fills the text views. A successful cancel sets RESULT_OK and calls
 * onLoad again, so the status and the cancel button's visibility come from the server's new state.
 * The id is the only state the load and cancel calls share.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CarApi
import cn.solsarex.android.saas.sales.entity.CarServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_car_service_order_detail_new.*

/**
 * 叫车订单详情: the freight order's state, vehicle, route, driver and price; an order the server
 * marks can_order_cancel == "1" can be cancelled here.
 */
class CarServiceOrderDetailNewActivity : ProgressActivity() {

    private var id: String? = null

    // A getter rather than a stored field, so each use calls HttpUtils.retrofit and create again
    // instead of keeping one service instance.
    private val api: CarApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)

    override fun onCreateToolbarTitle(): CharSequence = "订单详情"

    override fun onInit(savedInstanceState: Bundle?) {
        // The extra may be absent; a null id is passed as it is to both the detail and cancel
        // requests.
        id = intent.getStringExtra("id")
        tv_cancel.setOnClickListener { cancel() }
    }

    override fun onLoad() {
        api.getCarServiceOrderDetail(id).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CarServiceOrderDetailEntity>() {
                    override fun onSucceed(t: CarServiceOrderDetailEntity?) {
                        // A null body leaves every view as it was.
                        t ?: return
                        // listOfNotNull drops a missing line, so a status of "已完成" with a null
                        // description shows just "已完成", with no empty second line.
                        tv_status.text = listOfNotNull(t.order_status_text, t.order_status_text_desc).joinToString("\n")
                        // Null fields become empty strings so the formatted text never shows
                        // "null".
                        tv_order_no.text = String.format("订单号：%s\n下单时间：%s", t.order_no ?: "", t.order_create_time ?: "")
                        tv_vehicle.text = String.format("车型：%s %s", t.vehicle_type_name ?: "", t.vehicle_std ?: "")
                        tv_address.text = t.addr_info
                        tv_driver.text = t.driver_info
                        tv_price.text = String.format("总价：%s元  待付：%s元", NumberUtils.toStringDecimal(t.total_price),
                                NumberUtils.toStringDecimal(t.unpaid_price))
                        tv_remark.text = String.format("备注：%s", t.remark ?: "")
                        // Only the exact string "1" shows the button; null or any other value
                        // hides it.
                        tv_cancel.visibility = if (t.can_order_cancel == "1") View.VISIBLE else View.GONE
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun cancel() {
        // Only the order id is given here; the other two arguments of cancelOrder are null.
        api.cancelOrder(id, null, null).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("订单已取消")
                        // The result is set, but the screen stays open, so the caller receives
                        // RESULT_OK only when the user leaves.
                        setResult(Activity.RESULT_OK)
                        // Reloading replaces the old status and lets can_order_cancel decide again
                        // whether the cancel button stays.
                        onLoad()
                    }
                })
    }

    override fun getContentResId() = R.layout.activity_car_service_order_detail_new

    companion object {
        fun start(context: Context?, id: String?) {
            // A null context returns quietly and starts nothing.
            context ?: return
            val intent = Intent(context, CarServiceOrderDetailNewActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
