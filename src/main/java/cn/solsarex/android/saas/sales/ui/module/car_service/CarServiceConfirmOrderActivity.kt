/*
 * Shows a confirmation screen for a car service order built from the CarCountPriceParams in the
 * launching intent, lets the user change the use time, invoice type, extra services and coupon,
 * and submits the order. The params object is the shared state: each picker, pop-up or returned
 * activity result writes into it and then calls onLoad, which runs carCountPrice to fetch a new
 * quote into carCountPriceResultEntity. saveOrder copies fields from both params and that quote
 * into a CarServiceOrderParams, and runs only once the agreement toggle is on. A successful save
 * opens a payment web page, and a CarServicePayEvent with pay_success, delivered through EventBus
 * on the main thread, closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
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
import cn.solsarex.android.saas.sales.entity.CarServicePayEvent
import cn.solsarex.android.saas.sales.entity.CarTypeEntity
import cn.solsarex.android.saas.sales.entity.CityCarEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OtherServiceEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CarServiceAddressInfoPop
import cn.solsarex.android.saas.sales.ui.view.pop.CarServiceInvoiceSelectPop
import cn.solsarex.android.saas.sales.ui.widget.CarServiceConfirmAddressInfoAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarTypeSelectAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_car_service_confirm_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: 叫车服务订单确认
 */
class CarServiceConfirmOrderActivity : ProgressActivity() {
    /**
     * Mutable order state read from the intent; the time picker, invoice pop-up, coupon result and
     * price reply all write into it, and both the price request and saveOrder read from it.
     */
    private var params: CarCountPriceParams? = null
    /**
     * Latest quote from carCountPrice; it supplies total_price to the coupon screen and the
     * expense detail, and total_price, price_calculate_id and distance_total to saveOrder, which
     * stay null until a quote has succeeded.
     */
    private var carCountPriceResultEntity: CarCountPriceResultEntity? = null
    /**
     * Agreement toggle state; the confirm button refuses to save while it is false, and it starts
     * false on every launch.
     */
    private var mAgreementFlag = false
    /**
     * Kept as a field because the finish and cancel handlers are attached inside the builder,
     * before the picker exists, and must reach it later to dismiss it.
     */
    private var mPickView: OptionsPickerView<String>? = null
    private lateinit var carTypeSelectAdapter: CarTypeSelectAdapter
    /**
     * Selected extra services; it is filled from params on init and replaced on the 4456 result,
     * and each price request and order submission turns it into the spec_req id list.
     */
    private val otherServiceList = arrayListOf<OtherServiceEntity>()

    companion object {
        // The caller receives this screen's result under request code 4469; with a null context
        // nothing is started.
        fun start(context: Activity?, params: CarCountPriceParams) {
            val intent = Intent(context, CarServiceConfirmOrderActivity::class.java)
            intent.putExtra("params", params)
            context?.startActivityForResult(intent, 4469)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so the pay-success event can only reach
        // this screen while it is alive.
        EventBus.getDefault().register(this)
        setToolbarTitle("确认订单")
        // The cast yields null when the extra is missing, and every later access goes through
        // params?, so fields are simply left blank in that case.
        params = intent.getSerializableExtra("params") as CarCountPriceParams?
        tv_vehicle_name.text = params?.car_name
        Glide.with(this).load(params?.order_vehicle_img).into(iv_img)
        carTypeSelectAdapter = CarTypeSelectAdapter(null)
        // The vehicle type chips are shown read-only here.
        carTypeSelectAdapter.isNotEdit = true
        rcy_car_type.adapter = carTypeSelectAdapter
        // A 12-span grid: names of five or more characters take 4 spans, three to a row, and
        // shorter names take 3 spans, four to a row.
        val carGridLayoutManager = GridLayoutManager(this, 12)
        carGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val name = carTypeSelectAdapter.data[position]?.name
                return if (name != null && name.length >= 5) 4 else 3
            }
        }
        rcy_car_type.layoutManager = carGridLayoutManager
        // Each name in vehicle_std becomes one CarTypeEntity chip; a null or empty list hides the
        // grid completely.
        if (params?.vehicle_std.isNullOrEmpty()) {
            rcy_car_type.visibility = View.GONE
        } else {
            rcy_car_type.visibility = View.VISIBLE
            val ts = arrayListOf<CarTypeEntity>()
            params?.vehicle_std?.let {
                for (name in it) {
                    ts.add(CarTypeEntity().apply { this.name = name })
                }
            }
            carTypeSelectAdapter.setNewData(ts)
        }
        tv_vehicle_select.setOnClickListener {
            getCityVehicleData()
        }//车辆选择

        ll_address_info.setOnClickListener { showAddressInfoPop() }//地址
        rcy_address_info.layoutManager = LinearLayoutManager(this)
        // The address list and its pop-up both read params.addr_info, and tapping any row or the
        // whole section opens the pop-up.
        val addressInfoAdapter = CarServiceConfirmAddressInfoAdapter(params?.addr_info)
        addressInfoAdapter.setType(0)
        rcy_address_info.adapter = addressInfoAdapter
        addressInfoAdapter.setOnItemClickListener(OnItemClickListener { _, _, _ -> showAddressInfoPop() })

        // An order_time of "0" means "use now", the same value the time picker stores for its
        // first row; any other value is shown as it stands.
        if (params?.order_time == "0") {//用车时间
            tv_time.text = "现在用车"
        } else {
            tv_time.text = params?.order_time
        }
        ll_time.setOnClickListener {
            showCustomerDateDialog()//用车时间
        }
        otherServiceList.clear()
        // Copied into the field list so later edits from the other-service screen do not have to
        // go back through params.
        params?.other_service?.let { otherServiceList.addAll(it) }
        setOtherServiceData()
        ll_other_service.setOnClickListener {
            //其他服务
            OtherServiceActivity.start(this, params?.city_id, otherServiceList)
        }
        // Notes are limited to 100 characters and pass through EmojiInputFilter as well.
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        ll_coupon.setOnClickListener {//优惠券
                // The first argument is true when params.is_use_coupon is "0"; the location sent
                // is that of the first address in addr_info.
                CouponSelectActivity.start(
                    this,
                    params?.is_use_coupon == "0",
                    params?.coupon_id,
                    params?.city_id,
                    carCountPriceResultEntity?.total_price,
                    params?.order_vehicle_id,
                    params?.order_time,
                    params?.addr_info?.get(0)?.lat_lon?.lat,
                    params?.addr_info?.get(0)?.lat_lon?.lon
                )
        }
        // Invoice type "1" and "2" map to the two named kinds, and any other value, including
        // null, shows the no-invoice label; showInvoiceSelectPop uses the same mapping.
        if (params?.invoice_type == "1") {//发票类型
            tv_invoice.text = "电子普票"
        } else if (params?.invoice_type == "2") {
            tv_invoice.text = "专享发票"
        } else {
            tv_invoice.text = "无需发票"
        }
        ll_invoice.setOnClickListener { showInvoiceSelectPop() }//发票页面

        rl_right.setOnClickListener {
            //费用明细
            ExpenseDetailActivity.start(this, 1, carCountPriceResultEntity)
        }

        tv_confirm.setOnClickListener {
            // Without agreement the page scrolls to the bottom, where the agreement row is, and a
            // toast is shown instead of saving.
            if (!mAgreementFlag) {
                nsv_view.fullScroll(View.FOCUS_DOWN)
                ToastUtils.showShort("请先同意协议！")
                return@setOnClickListener
            }
            saveOrder()
        }
        setAgreement()
    }

    /**
     * Re-run after every change of time, invoice type, services or coupon, so the shown amount
     * always follows the current params.
     */
    override fun onLoad() {//价格计算
        carCountPrice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CarServicePayEvent) {//支付成功后关闭
        // Events without pay_success leave the screen open so the user can try again.
        if (event.pay_success) {
            finish()
        }
    }

    private fun setAgreement() {
        // Each title below is located with indexOf, and its colour and click spans cover the title
        // including both book-title brackets: 12 characters for the first title and 13 for each of
        // the other two, so the offsets must change with the title text.
        val text = "我已阅读并同意《货物托运居间服务协议》及《货拉拉软件信息服务协议》及《芝麻地物流服务聚合协议》"
        val spannableString = SpannableString(text)
        var first = text.indexOf("《货物托运居间服务协议》")
        val foregroundColorSpan1 = ForegroundColorSpan(Color.parseColor("#f40c0c"))

        // Colour and click spans are set over the same range so the red text is exactly the
        // tappable part.
        spannableString.setSpan(foregroundColorSpan1, first, first + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) { //点击事件
                //跳转到协议页面
                WebViewActivity.start(this@CarServiceConfirmOrderActivity, R.style.AppTheme, Constant.HLL_CONTRABAND_INDEX, "货物托运居间服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                //去除链接的下划线
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickableSpan1, first, first + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        first = text.indexOf("《货拉拉软件信息服务协议》")
        val foregroundColorSpan2 = ForegroundColorSpan(Color.parseColor("#f40c0c"))

        spannableString.setSpan(foregroundColorSpan2, first, first + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) { //点击事件
                //跳转到协议页面
                WebViewActivity.start(this@CarServiceConfirmOrderActivity, R.style.AppTheme, Constant.HLL_AGREEMENT, "货拉拉软件信息服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                //去除链接的下划线
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickableSpan2, first, first + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        first = text.indexOf("《芝麻地物流服务聚合协议》")
        val foregroundColorSpan5 = ForegroundColorSpan(Color.parseColor("#f40c0c"))

        spannableString.setSpan(foregroundColorSpan5, first, first + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan5 = object : ClickableSpan() {
            override fun onClick(widget: View) { //点击事件
                //跳转到协议页面
                WebViewActivity.start(this@CarServiceConfirmOrderActivity, R.style.AppTheme, Constant.LOGISTICS_AGREEMENT, HttpUtils.headParams,  "芝麻地物流服务聚合协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                //去除链接的下划线
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(clickableSpan5, first, first + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is needed for ClickableSpan taps to fire, and the transparent
        // highlight hides the press background.
        tv_car_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_car_agreement.highlightColor = Color.TRANSPARENT
        tv_car_agreement.text = spannableString

        rl_agreement.setOnClickListener { //同意协议
            // Each tap flips the flag and swaps the checkbox image between the selected and
            // unselected icons.
            mAgreementFlag = !mAgreementFlag
            iv_agreement.setImageResource(if (mAgreementFlag) R.mipmap.button_select_02 else R.mipmap.button_select_01)
        }
    }

    private fun getCityVehicleData() {//获取车辆选择
        // Fetches the car list for the current city with a progress dialog on this screen and
        // passes a non-null list on to showCityVehicleSelectPop.
        CarService.getCityCarList(params?.city_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<CityCarEntity>?>() {
                override fun showProgressDialog(): Context {
                    return this@CarServiceConfirmOrderActivity
                }

                override fun onSucceed(t: ListData<CityCarEntity>?) {
                   t?.list?.let {
                       showCityVehicleSelectPop(it)
                   }
                }
            })
    }

    private fun showCityVehicleSelectPop(vehicleList: ArrayList<CityCarEntity>){

    }

    private fun showAddressInfoPop() {//地址信息
        val pop = CarServiceAddressInfoPop(this)
        val layoutParams = pop.rcyAddressInfo.layoutParams as LinearLayout.LayoutParams
        // With six or more addresses the pop-up list is capped at 480dp so it scrolls; fewer
        // addresses wrap their content.
        if ((params?.addr_info?.size ?: 0) >= 6) layoutParams.height = DensityUtil.dip2px(this, 480.0f) else layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.setData(params?.addr_info)
        pop.show(tv_confirm)
    }

    private fun showCustomerDateDialog() {
        // Data for a three-level picker: timeList holds the days, options2Items holds each day's
        // hour rows, and options3Items holds the minute rows for each day and hour.
        val timeList: MutableList<String> = arrayListOf()
        var listView: ArrayList<ArrayList<String>>
        val options2Items = arrayListOf<ArrayList<String>>()
        val options3Items = arrayListOf<ArrayList<ArrayList<String>>>()
        // Text shown in tv_time on finish; the change listener updates it together with
        // params.order_time.
        var hourData = "现在用车"
        val listener = OnOptionsSelectListener { _, _, _, _ ->
        }
        // The selection listener passed in is empty, because the result is built in the change
        // listener and applied by the custom finish button.
        mPickView = OptionsPickerBuilder(this, listener)
            .setLayoutRes(R.layout.dialog_car_service_time_select) { v: View ->
                v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                    // The label and order_time are otherwise updated by the selection-change listener.
                    // Finishing without scrolling shows "现在用车" and stores "0" as order_time.
                    if (hourData == "现在用车") params?.order_time = "0"
                    tv_time.text = hourData
                    mPickView?.dismiss()
                    // Re-quotes the price for the chosen time.
                    onLoad()
                }
                v.findViewById<View>(R.id.iv_cancel).setOnClickListener {
                    mPickView?.dismiss()
                }
            }
            .setOptionsSelectChangeListener { options1: Int, options2: Int, options3: Int ->
                when {
                    // Row 0 of day 0 is the "现在" entry, so choosing it stores order_time "0",
                    // matching the check in onInit.
                    options1 == 0 && options2 == 0 -> {
                        hourData = "现在用车"
                        params?.order_time = "0"
                    }
                    else -> {
                        val date: String
                        val dayName: String
                        // Day index 1 is tomorrow and 2 the day after; the third row's label is a
                        // month-day date, but the text put in tv_time uses the relative day name.
                        when (options1) {
                            1 -> {
                                date = TimeUtil.getOldDate(1, "yyyy-MM-dd")
                                dayName = "明天"
                            }
                            2 -> {
                                date = TimeUtil.getOldDate(2, "yyyy-MM-dd")
                                dayName = "后天"
                            }
                            else -> {
                                date = TimeUtil.getDate()
                                dayName = "今天"
                            }
                        }
                        val timeData: ArrayList<String> = options2Items[options1]
                        // Hour labels such as "9点" become "09", and minute labels such as "0分"
                        // become "00"; with 2 and 9 and 30 the result is the date two days ahead
                        // plus " 09:30", shown as "后天09:30".
                        var hour = timeData[options2].replace("点", "")
                        if (NumberUtils.toInt(hour) < 10) hour = "0" + hour
                        val minutesList: ArrayList<String> = options3Items[options1][options2]
                        var minute = minutesList[options3].replace("分", "")
                        if (NumberUtils.toInt(minute) < 10) minute = "0" + minute
                        params?.order_time = date + " " + hour + ":" + minute
                        hourData = dayName + hour + ":" + minute
                    }
                }
            }
            .setContentTextSize(18)
            .setItemVisibleCount(3) //显示的条目个数
            .isAlphaGradient(true) //透明度渐变
            .setLineSpacingMultiplier(3.5f) //条目间距
            .setOutSideCancelable(false) //点击外部不关闭
            .build<String>()
        timeList.add("今天")
        timeList.add("明天")
        timeList.add(TimeUtil.getOldDate(2, "MM月dd日"))
        for (i in timeList.indices) {
            listView = arrayListOf()
            val list: ArrayList<String> = arrayListOf()

            // 当天只显示当前时间之后的时分
            val nowHour = NumberUtils.toInt(TimeUtil.getHour()) // 获取当前时
            val nowMinute = NumberUtils.toInt(TimeUtil.getMinute()) // 获取当前分
            if (i == 0) {
                list.add("现在")
                // When nowHour is 23 no hour rows are added, so today offers only the "现在" row.
                if (nowHour < 23) {
                    var minSta: Int = nowHour
                    // Fewer than 20 minutes left in the hour skips the current hour: at 14:45 the
                    // first hour row is "15点", while at 14:23 it is "14点".
                    if ((60 - nowMinute) < 20) minSta++
                    for (j in minSta..23) {
                        list.add("${j}点")
                    }
                }
                for (item in list) {
                    val minutesList = arrayListOf<String>()
                    when (item) {
                        "现在" -> minutesList.add("现在")
                        "${nowHour}点" -> {
                            val time = nowMinute + 10
                            val time1 = NumberUtil.toDouble(time.toDouble() / 10, 0, 0) //向上取整
                            for (k in time1.toInt()..5) {
                                minutesList.add("${k * 10}分")
                            }
                        }
                        "${nowHour + 1}点" -> {
                            // For the next hour, past minute 50 the "0分" row is dropped, so at
                            // 14:55 the hour "15点" starts at "10分".
                            if (nowMinute > 50) {
                                for (k in 1..5) {
                                    minutesList.add("${k * 10}分")
                                }
                            } else {
                                for (k in 0..5) {
                                    minutesList.add("${k * 10}分")
                                }
                            }
                        }
                        else -> {
                            for (k in 0..5) {
                                minutesList.add("${k * 10}分")
                            }
                        }
                    }
                    listView.add(minutesList)
                }
            } else {
                // Tomorrow and the day after always offer every hour from 0 to 23, each with
                // minute rows 0 to 50.
                for (j in 0..23) {
                    val minutesList = arrayListOf<String>()
                    list.add("${j}点")
                    for (k in 0..5) {
                        minutesList.add("${k * 10}分")
                    }
                    listView.add(minutesList)
                }
            }
            // Index i in both lists must match index i in timeList, because the change listener
            // looks up hours and minutes by the picker's day index.
            options2Items.add(list)
            options3Items.add(listView)
        }
        mPickView?.setPicker(timeList, options2Items, options3Items) //添加数据源
        mPickView?.show()
    }

    private fun showInvoiceSelectPop() {//发票选择
        val pop = CarServiceInvoiceSelectPop(this)
        pop.setOnClickListener(object : CarServiceInvoiceSelectPop.OnClickListener {
            override fun onClick(type: String?) {
                var invoiceName = ""
                when (type) {
                    "1" -> invoiceName = "电子普票"
                    "2" -> invoiceName = "专享发票"
                    else -> invoiceName = "无需发票"
                }
                tv_invoice.text = invoiceName
                // The chosen type is stored as it comes, null included, and the price is
                // re-quoted, because the invoice type is sent in the price request.
                params?.invoice_type = type
                onLoad()
            }
        })
        pop.setData(params?.invoice_type)
        pop.show(tv_confirm)
    }

    private fun carCountPrice() {
        // Clearing every service sets spec_req to null, so the quote never keeps an old service
        // list.
        if (otherServiceList.isNotEmpty()) {
            params?.spec_req = arrayListOf<String>().apply {
                for (entity in otherServiceList) {
                    // The cast throws ClassCastException if an id is not a String. Clearing every
                    // service sets spec_req to null.
                    this.add(entity.id as String)
                }
            }
        } else {
            params?.spec_req = null
        }

        CarService.carCountPrice(params)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CarCountPriceResultEntity?>() {
                override fun showProgressDialog(): Context {
                    return this@CarServiceConfirmOrderActivity
                }

                override fun onSucceed(t: CarCountPriceResultEntity?) {
                    t?.let {
                        carCountPriceResultEntity = it
                        // Copied into params so saveOrder sends the coupon amount from this same
                        // quote.
                        params?.coupon_pay_price = it.coupon_pay_price
                        tv_amount.text = it.need_pay_price
                        // The coupon amount is shown only when the returned coupon id is
                        // non-empty, not "0", and the user has not opted out with is_use_coupon
                        // "1"; in that case the returned id also replaces params.coupon_id.
                        if (it.coupon_item?.coupon_id.isNullOrEmpty()) {
                            tv_coupon.text = null
                        } else {
                            if (it.coupon_item?.coupon_id != "0") {
                                if (params?.is_use_coupon == "1") {
                                    params?.coupon_id = it.coupon_item?.coupon_id
                                    tv_coupon.text = "- ¥" + NumberUtils.toString(it.coupon_pay_price)
                                } else tv_coupon.text = null
                            } else tv_coupon.text = null
                        }
                        if (NumberUtils.toDouble(it.return_amount) > 0) {
                            tv_refund_amount.visibility = View.VISIBLE
                            tv_refund_amount.text = "返 ¥ " + NumberUtils.toString(it.return_amount)
                        } else {
                            tv_refund_amount.visibility = View.GONE
                        }
                    }
                }
            })
    }

    private fun saveOrder() {
        val orderParams = CarServiceOrderParams()
        orderParams.city_id = params?.city_id
        orderParams.city_name = params?.city_name
        orderParams.order_vehicle_id = params?.order_vehicle_id
        orderParams.order_time = params?.order_time
        orderParams.vehicle_std = params?.vehicle_std
        orderParams.addr_info = params?.addr_info
        orderParams.coupon_id = params?.coupon_id
        orderParams.coupon_pay_price = params?.coupon_pay_price
        orderParams.invoice_type = params?.invoice_type
        // When no services are selected, spec_req is not set here, unlike carCountPrice, which
        // sets it to null.
        if (otherServiceList.isNotEmpty()) {
            orderParams.spec_req = arrayListOf<String>().apply {
                for (entity in otherServiceList) {
                    this.add(entity.id as String)
                }
            }
        }
        // The notes text is taken at submit time, already filtered to 100 characters without
        // emoji.
        orderParams.remark = et_note.text.toString()
        orderParams.total_price = carCountPriceResultEntity?.total_price
        orderParams.price_calculate_id = carCountPriceResultEntity?.price_calculate_id
        orderParams.distance_total = carCountPriceResultEntity?.distance_total
        CarService.saveOrder(orderParams)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CarServiceOrderResultEntity?>() {
                override fun showProgressDialog(): Context {
                    return this@CarServiceConfirmOrderActivity
                }

                override fun onSucceed(t: CarServiceOrderResultEntity?) {
                    t?.let {

                        // Payment is only opened when cashier_url is present; the screen closes
                        // later through onEventMainThread.
                        it.cashier_url?.let { it1 -> PayWebViewActivity.start(this@CarServiceConfirmOrderActivity, R.style.AppTheme, it1, "订单支付") }
                    }
                }
            })
    }

    private fun setOtherServiceData() {
        if (otherServiceList.isEmpty()) {
            tv_other_service.text = null
        } else {
            // Service names are joined with "、", so services named A and B show as "A、B" with no
            // separator after the last one.
            val buffer = StringBuffer()
            for (i in otherServiceList.indices) {
                buffer.append(otherServiceList[i].name)
                if (i != otherServiceList.size - 1) {
                    buffer.append("、")
                }
            }
            tv_other_service.text = buffer
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4456 carries the other-service selection; a null or empty list clears both
        // the field list and the label.
        if (requestCode == 4456 && resultCode == Activity.RESULT_OK) {
            //其他服务
            if (data == null) return
            val selectList = (data.getSerializableExtra("selectList") as ArrayList<OtherServiceEntity>?)
            otherServiceList.clear()
            if (selectList == null || selectList.isEmpty()) {
                tv_other_service.text = null
            } else {
                val buffer = StringBuffer()
                for (i in selectList.indices) {
                    otherServiceList.add(selectList[i])
                    buffer.append(selectList[i].name)
                    if (i != selectList.size - 1) {
                        buffer.append("、")
                    }
                }
                tv_other_service.text = buffer
            }
            // Re-quotes so the price reflects the new services.
            onLoad()
        } else if (requestCode == 4466 && resultCode == Activity.RESULT_OK) {
            //优惠券
            if (data == null) return
            // Request code 4466 carries the coupon choice: isNoCoupon true sets is_use_coupon to
            // "0", which the price reply uses to hide the coupon amount, and couponId may be null.
            val isNoCoupon = data.getBooleanExtra("isNoCoupon", false)
            params?.coupon_id = data.getStringExtra("couponId")
            params?.is_use_coupon = if (isNoCoupon) "0" else "1"
            onLoad()
        }
    }

    override fun onDestroy() {
        // Matches the register call in onInit and runs before the superclass is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_car_service_confirm_order
    }


}
