/*
 * Confirms a freight order from the CarCountPriceParams passed in by the caller, with the vehicle
 * from "carInfo" copied into it. The params object is the shared state. The time picker writes
 * order_time into it, carCountPrice sends it and writes coupon_pay_price back, and saveOrder
 * copies it, together with the last price result, into CarServiceOrderParams. onLoad runs the
 * first price count. saveOrder needs a price result, and on success it opens the cashier URL and
 * finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarCountPriceResultEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderParams
import cn.solsarex.android.saas.sales.entity.CarServiceOrderResultEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.module.car_service.PayWebViewActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.CarServiceConfirmAddressInfoAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_car_service_confirm_order_new.*

import kotlin.jvm.internal.Ref

/**
 * 确认订单 (freight): the route, vehicle and goods chosen on the deliver page, the use time and a
 * remark. The price is counted by the server on open and after each time change; the order is then
 * saved and paid on the cashier page.
 */
class CarServiceConfirmOrderNewActivity : ProgressActivity() {

    /**
     * Every read here uses ?., so a missing extra gives nulls in the page rather than a crash at
     * this point.
     */
    private var params: CarCountPriceParams? = null
    private var carInfo: CityCarNewEntity? = null
    /**
     * The last successful price count; saveOrder refuses to send until it is set.
     */
    private var priceResult: CarCountPriceResultEntity? = null
    var mPickView: OptionsPickerView<String>? = null

    override fun onCreateToolbarTitle(): CharSequence = "确认订单"

    override fun getContentResId() = R.layout.activity_car_service_confirm_order_new

    override fun onInit(savedInstanceState: Bundle?) {
        params = intent.getSerializableExtra("params") as CarCountPriceParams?
        carInfo = intent.getSerializableExtra("carInfo") as CityCarNewEntity?
        params?.order_vehicle_id = carInfo?.id
        params?.order_vehicle_img = carInfo?.img
        params?.car_name = carInfo?.name
        // Nulls are dropped before joining. For example, name "A" with vehicle_std ["x", "y"]
        // shows "A x、y", and with vehicle_std null it shows just "A".
        tv_vehicle_name.text = listOfNotNull(carInfo?.name, params?.vehicle_std?.joinToString("、")).joinToString(" ")
        Glide.with(this).load(carInfo?.img).into(iv_img)
        tv_goods_info.text = intent.getStringExtra("goodsInfo") ?: ""
        rcy_address_info.layoutManager = LinearLayoutManager(this)
        rcy_address_info.adapter = CarServiceConfirmAddressInfoAdapter(params?.addr_info)
        // An empty order_time and "0" both show as 现在用车, which matches the "0" the picker writes
        // for now.
        tv_time.text = if (params?.order_time.isNullOrEmpty() || params?.order_time == "0") "现在用车" else params?.order_time
        ll_time.setOnClickListener { showCustomerDateDialog() }
        tv_confirm.setOnClickListener { saveOrder() }
    }

    override fun onLoad() {
        carCountPrice()
    }

    private fun showCustomerDateDialog() {
        val days = listOf("今天", "明天", "后天")
        // Builds one list per day of 10-minute slots, 144 each (24 hours × 6). Only today starts
        // with 现在, so today's indices are shifted by one.
        val hours = days.indices.map { day ->
            val list = arrayListOf<String>()
            if (day == 0) list.add("现在")
            for (h in 0..23) for (m in 0..5) list.add(String.format("%02d:%02d", h, m * 10))
            list
        }
        // A mutable holder given to the layout object below and updated by the change listener, so
        // both hold the same text.
        val selectText = Ref.ObjectRef<String?>()
        selectText.element = "现在用车"
        mPickView = OptionsPickerBuilder(this, CarServiceConfirmOrderNewActivityShowCustomerDateDialog1)
                .setLayoutRes(R.layout.dialog_car_service_time_select, CarServiceConfirmOrderNewActivityShowCustomerDateDialog2(this, selectText))
                .setOptionsSelectChangeListener { options1, options2, _ ->
                    val hour = hours[options1].getOrNull(options2)
                    if (hour == null || hour == "现在") {
                        selectText.element = "现在用车"
                        params?.order_time = "0"
                    } else {
                        selectText.element = days[options1] + " " + hour
                        // For example, tomorrow (options1 1) at options2 15 gives slot 15, which
                        // is hour 2, minute 30, so order_time is the date for day 1 plus "
                        // 02:30:00". Today at options2 15 gives "02:20" instead, because of the 现在
                        // entry.
                        params?.order_time = TimeUtil.getOldDate(options1, "yyyy-MM-dd") + " " + hour + ":00"
                    }
                }
                .build<String>()
        // There is no third column: the picker shows days and times only.
        mPickView?.setPicker(days, hours, null)
        mPickView?.show()
    }

    fun carCountPrice() {
        CarService.carCountPrice(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CarCountPriceResultEntity>() {
                    override fun showProgressDialog(): Context = this@CarServiceConfirmOrderNewActivity

                    override fun onSucceed(t: CarCountPriceResultEntity?) {
                        t ?: return
                        priceResult = t
                        // Stored in params so saveOrder sends the coupon amount from the latest
                        // count.
                        params?.coupon_pay_price = t.coupon_pay_price
                        // Shows need_pay_price, or total_price when need_pay_price is null.
                        tv_amount.text = "¥" + NumberUtils.toStringDecimal(t.need_pay_price ?: t.total_price)
                        // The coupon line is cleared unless the coupon value is above 0.
                        tv_coupon.text = if (NumberUtils.toDouble(t.coupon_pay_price) > 0) "- ¥" + NumberUtils.toString(t.coupon_pay_price) else null
                        // Unpaid fees only raise a notice with their count; the price stays shown.
                        if (!t.unpay_amount_list.isNullOrEmpty()) showUnPayTipDialog(t.unpay_amount_list?.size ?: 0)
                    }
                })
    }

    private fun showUnPayTipDialog(count: Int) {
        val dialog = CommonConfirmDialog.newInstance("温馨提示", "您有${count}笔未支付的费用，请先完成支付。", showNegative = false, confirmText = "知道了")
        dialog.setOnClickListener(CarServiceConfirmOrderNewActivityShowUnPayTipDialog1(dialog))
        dialog.show(supportFragmentManager, "unPayTip")
    }

    private fun saveOrder() {
        // With no price yet, for example because the first count failed or is still running, it
        // shows a toast and counts again instead of saving.
        if (priceResult == null) {
            ToastUtils.showShort("价格计算中，请稍后")
            carCountPrice()
            return
        }
        val orderParams = CarServiceOrderParams()
        orderParams.city_id = params?.city_id
        orderParams.city_name = params?.city_name
        orderParams.order_vehicle_id = params?.order_vehicle_id
        orderParams.order_time = params?.order_time
        orderParams.vehicle_std = params?.vehicle_std
        orderParams.addr_info = params?.addr_info
        orderParams.coupon_id = params?.coupon_id
        // The coupon comes from params, set by the last count, while the price fields come from
        // priceResult.
        orderParams.coupon_pay_price = params?.coupon_pay_price
        orderParams.invoice_type = params?.invoice_type
        orderParams.spec_req = params?.spec_req
        // goodsInfo and a non-empty note are joined by a space. For example, goodsInfo "A" with
        // note "B" gives "A B", and an empty note gives just "A".
        orderParams.remark = listOfNotNull(intent.getStringExtra("goodsInfo"), et_note.text.toString().ifEmpty { null }).joinToString(" ")
        orderParams.store_order_id = intent.getStringExtra("storeOrderId")
        orderParams.total_price = priceResult?.total_price
        orderParams.price_calculate_id = priceResult?.price_calculate_id
        orderParams.distance_total = priceResult?.distance_total
        CarService.saveOrder(orderParams)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CarServiceOrderResultEntity>() {
                    override fun showProgressDialog(): Context = this@CarServiceConfirmOrderNewActivity

                    override fun onSucceed(t: CarServiceOrderResultEntity?) {
                        // RESULT_OK is set before finish, whether or not a cashier URL came back.
                        setResult(Activity.RESULT_OK)
                        t?.cashier_url?.let { PayWebViewActivity.start(this@CarServiceConfirmOrderNewActivity, R.style.AppTheme, it, "订单支付") }
                        finish()
                    }
                })
    }

    companion object {
        fun start(context: Context?, params: CarCountPriceParams?, carInfo: CityCarNewEntity?, goodsInfo: String?,
                  weightRecommend: String?, cargoName: String?, packingTypeName: String?, storeOrderId: String? = null) {
            // A null or non-Activity context starts nothing; otherwise the result comes back under
            // 4467.
            val activity = context as? Activity ?: return
            val intent = Intent(activity, CarServiceConfirmOrderNewActivity::class.java)
            intent.putExtra("params", params)
            intent.putExtra("carInfo", carInfo)
            intent.putExtra("goodsInfo", goodsInfo)
            intent.putExtra("weightRecommend", weightRecommend)
            intent.putExtra("cargoName", cargoName)
            intent.putExtra("packingTypeName", packingTypeName)
            intent.putExtra("storeOrderId", storeOrderId)
            activity.startActivityForResult(intent, 4467)
        }
    }
}
