/*
 * Shows one vehicle-service order and the actions the user can take on it. onInit reads the order
 * id from the launching intent and wires the buttons. onLoad fetches the order, stores it in
 * detailEntity and sets every section's text and visibility from it. The click handlers read
 * detailEntity and the address adapter's data, so before the first successful load they see nulls
 * or an empty list. Cancelling the order, or getting RESULT_OK back from either of the two request
 * codes in onActivityResult, sets this screen's result to RESULT_OK and calls onLoad again to
 * refresh it.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BillAppealEntity
import cn.solsarex.android.saas.sales.entity.CalculatePriceInfoEntity
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarCountPriceResultEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.DriverBillPayEntity
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CarServiceOrderDetailAddressAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PhoneUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * Pages lifecycle: onCreateContentResId supplies the layout, onInit binds views once, and onLoad
 * fetches and renders the order and is called again after each change that returns RESULT_OK.
 */
class CarServiceOrderDetailActivity : ProgressActivity() {

    /**
     * Order id taken from the "id" extra; it is passed unchanged to every request and to the
     * screens started from here, even when it is null.
     */
    private var orderId: String? = null
    /**
     * Last successfully loaded order. It stays null until the first onLoad succeeds, and it is
     * replaced only when a later response is non-null.
     */
    private var detailEntity: CarServiceOrderDetailEntity? = null
    /**
     * Holds the order's addresses in route order. The map dialog treats index 0 as the start
     * point, and copyOrder reads its city from index 0.
     */
    private var addressInfoAdapter = CarServiceOrderDetailAddressAdapter(null)

    /**
     * Only sets up views and listeners here; the data arrives later through onLoad.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("订单详情")

        orderId = intent.getStringExtra("id")
        findViewById<RoundLinearLayout>(R.id.ll_grievance_progress).setOnClickListener {
            GrievanceProgressActivity.start(this, detailEntity?.order_no, detailEntity?.bill_appeal)
        }
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            detailEntity?.driver_info?.driver_phone_no?.let { it1 -> PhoneUtil.callPhone(this, it1) }
        }
        // Builds a price-result entity from the loaded order so the expense-detail screen can
        // reuse it; mode 2 is passed through as is.
        findViewById<TextView>(R.id.tv_expend_detail).setOnClickListener {
            val calculatePriceInfoEntity = CarCountPriceResultEntity()
            calculatePriceInfoEntity.total_price = detailEntity?.total_price
            calculatePriceInfoEntity.need_pay_price = detailEntity?.total_price
            calculatePriceInfoEntity.distance_total = detailEntity?.distance_total
            calculatePriceInfoEntity.calculate_price_info = detailEntity?.pay_amount_list
            calculatePriceInfoEntity.unpay_amount_list = detailEntity?.unpay_amount_list
            calculatePriceInfoEntity.car_info = detailEntity?.vehicle_type_std_name
            ExpenseDetailActivity.start(this, 2, calculatePriceInfoEntity)
        }

        // The address list takes its data from setNewData in onLoad, so it is empty until the
        // first load succeeds.
        findViewById<RecyclerView>(R.id.rcy_address).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_address).adapter = addressInfoAdapter

        // The navigation label in each address row is registered as a child click target, so the
        // adapter passes its row position to showMapSelectDialog.
        addressInfoAdapter.addChildClickViewIds(R.id.tv_navigation_flag)
        addressInfoAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_navigation_flag -> {
                    showMapSelectDialog(position)
                }
            }
        })

        // Asks for confirmation first; the request goes out only when the user taps the positive
        // button.
        findViewById<RoundTextView>(R.id.tv_add_common_route).setOnClickListener {
            showAddCommonDialog()
        }
        findViewById<RoundTextView>(R.id.tv_load_img).setOnClickListener {
            CarServiceLoadImageActivity.start(this, detailEntity?.receipt_url as ArrayList<String>)
        }
        findViewById<RoundTextView>(R.id.tv_go_to_pay).setOnClickListener {
            billPay()
        }
        findViewById<RoundTextView>(R.id.tv_again).setOnClickListener {
            //重新下单
            copyOrder()
        }
        findViewById<RoundTextView>(R.id.tv_complaint).setOnClickListener {
            OrderAppealActivity.start(this, detailEntity?.order_no, orderId, detailEntity?.can_bill_appeal_list  as ArrayList<BillAppealEntity>?)
        }
        findViewById<RoundTextView>(R.id.tv_logistics_tracking).setOnClickListener {
            LogisticsTrackingActivity.start(this, orderId)
        }
        // The server decides how a cancel works. When need_to_cancel_reason is "1" a reason-picker
        // screen opens; any other value, including a null order, shows the confirm dialog, and
        // cancelOrder then sends a null reason.
        findViewById<RoundTextView>(R.id.tv_cancel).setOnClickListener {
            if (detailEntity?.need_to_cancel_reason == "1") {
                //跳转选择页面
                ReasonSelectActivity.start(activity, orderId)
            } else {
                //取消
                showCancelDialog()
            }
        }
    }

    /**
     * Fetches the order and binds every section. bindUntilDestroy ties the subscription to this
     * activity, so a response that arrives after the activity is destroyed does not touch its
     * views.
     */
    override fun onLoad() {
        CarService.getCarServiceOrderDetail(orderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CarServiceOrderDetailEntity>() {
                override fun onSucceed(t: CarServiceOrderDetailEntity?) {
                    // A null body leaves both the screen and detailEntity as they were.
                    if (t != null) {
                        detailEntity = t
                        //设置订单状态
                        findViewById<TextView>(R.id.tv_status).text = t.order_status_text
                        findViewById<TextView>(R.id.tv_status_detail).text = t.order_status_text_desc
                        // Chooses the status icon from order_status. For example "11" and "2" both
                        // give the complete icon, and "3", "4", "5", "8" and "9" all give the
                        // cancel icon. A code with no branch leaves whatever icon was set before.
                        when(t.order_status) {
                            "0" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_matching_flag)
                            "1" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_wait_load_flag)
                            "10" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_delivery_completed_flag)
                            "11","2" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_complete_flag)
                            "3","4","5","8","9" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_cancel_flag)
                            "7" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_transport_flag)
                            "13","14" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_confirm_bill_flag)
                            "15" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_loading_flag)
                            "16" -> this@CarServiceOrderDetailActivity.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_order_discharge_cargo_flag)
                        }

                        // The refund row shows only when total_return_amount parses to a nonzero
                        // number, so "0" or "0.00" hides it. The amount is shown as the raw
                        // string, not reformatted.
                        if (NumberUtils.toDouble(t.total_return_amount) != 0.0) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_refund_amount).text ="退款成功，" + t.total_return_amount +"元"
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_refund).visibility = View.GONE
                        }

                        //设置申诉进度
                        if (t.bill_appeal?.appeal_time.isNullOrEmpty()) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_grievance_progress).visibility = View.GONE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_grievance_progress).visibility = View.VISIBLE
                            // The progress row appears only when the appeal has an appeal_time.
                            // Status "1" to "4" pick a text, and any other status shows the same
                            // text as "1".
                            findViewById<TextView>(R.id.tv_grievance_progress).text = when(t.bill_appeal?.status) {
                                "1" -> "申诉正在处理中"
                                "2" -> "申诉成功"
                                "3" -> "申诉失败"
                                "4" -> "申诉超时"
                                else -> "申诉正在处理中"
                            }
                        }

                        //设置司机信息
                        if (t.driver_info?.name.isNullOrEmpty()) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_driver).visibility = View.GONE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_driver).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_driver_name).text = t.driver_info?.name
                            findViewById<TextView>(R.id.tv_vehicle_name).text =  t.driver_info?.license_plate + "  " + t.driver_info?.physics_vehicle_name
                        }

                        // The fee card is hidden only when both lists are null or empty. Otherwise
                        // the pending part and the paid part are each shown or hidden on their
                        // own.
                        val unpayAmountList = t.unpay_amount_list
                        val payAmountList = t.pay_amount_list
                        //费用信息
                        if (unpayAmountList.isNullOrEmpty() && payAmountList.isNullOrEmpty()) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_expend).visibility = View.GONE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundLinearLayout>(R.id.ll_expend).visibility = View.VISIBLE
                            // 待支付
                            if (unpayAmountList.isNullOrEmpty()) {
                                this@CarServiceOrderDetailActivity.findViewById<View>(R.id.view_additional_fee_line).visibility = View.GONE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_additional_fee_label).visibility = View.GONE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_additional_fee).visibility = View.GONE
                            } else {
                                this@CarServiceOrderDetailActivity.findViewById<View>(R.id.view_additional_fee_line).visibility = View.VISIBLE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_additional_fee_label).visibility = View.VISIBLE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_additional_fee).visibility = View.VISIBLE
                                // The pending total is the sum of each amount parsed to a double,
                                // for example "10.5" and "4.5" give 15.0. It is formatted by
                                // toStringDecimal and the yuan sign is appended.
                                findViewById<TextView>(R.id.tv_additional_total_fee).text = NumberUtils.toStringDecimal(unpayAmountList?.map { it.amount }?.map { NumberUtils.toDouble(it) }?.sum()) + "元"
                                setFeeView(true, t.unpay_amount_list)
                            }

                            //已支付信息
                            if (payAmountList.isNullOrEmpty()) {
                                this@CarServiceOrderDetailActivity.findViewById<View>(R.id.view_paid_fee_line).visibility = View.GONE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_paid_fee_label).visibility = View.GONE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_paid_fee).visibility = View.GONE
                            } else {
                                this@CarServiceOrderDetailActivity.findViewById<View>(R.id.view_paid_fee_line).visibility = View.VISIBLE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_paid_fee_label).visibility = View.VISIBLE
                                this@CarServiceOrderDetailActivity.findViewById<LinearLayout>(R.id.ll_paid_fee).visibility = View.VISIBLE
                                //设置费用详情
                                setFeeView(false, t.pay_amount_list)
                                // The paid total is worked out the same way as the pending one,
                                // but from pay_amount_list.
                                findViewById<TextView>(R.id.tv_paid_total_fee).text = NumberUtils.toStringDecimal(payAmountList?.map { it.amount }?.map { NumberUtils.toDouble(it) }?.sum()) + "元"
                            }
                        }

                        //派送信息
                        addressInfoAdapter.setNewData(t.addr_info)
                        //其他信息
                        findViewById<TextView>(R.id.tv_order_no).text = t.order_no
                        // These fields are copied straight from the response with no null
                        // fallback.
                        findViewById<TextView>(R.id.tv_create_time).text = t.order_create_time
                        findViewById<TextView>(R.id.tv_vehicle_type_name).text = t.vehicle_type_std_name
                        findViewById<TextView>(R.id.tv_contact_phone).text = t.contact_phone_no
                        findViewById<TextView>(R.id.tv_spec_req).text = t.spec_req_text
                        findViewById<TextView>(R.id.tv_invoice_type).text = t.invoice_type_text
                        findViewById<TextView>(R.id.tv_note).text = t.remark

                        // The receipt button is shown only when receipt_url has at least one
                        // entry.
                        val receiptUrl = t.receipt_url
                        if (receiptUrl.isNullOrEmpty()) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_load_img).visibility = View.GONE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_load_img).visibility = View.VISIBLE
                        }
                        //订单状态
                        if (t.order_status == "13") {
                            // Paying is offered only in status "13". In that status the complaint
                            // button follows appeal_enabled_status "2", and in every other status
                            // it is hidden.
                            if (t.appeal_enabled_status == "2") {
                                this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_complaint).visibility = View.VISIBLE
                            } else {
                                this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_complaint).visibility = View.GONE
                            }
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_go_to_pay).visibility = View.VISIBLE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_go_to_pay).visibility = View.GONE
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_complaint).visibility = View.GONE
                        }

                        // Reordering is offered for the statuses that show the complete icon or
                        // the cancel icon, and also for "10".
                        if (setOf("2", "10", "11", "3", "4", "5", "8", "9").contains(t.order_status)) {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_again).visibility = View.VISIBLE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_again).visibility = View.GONE
                        }

                        // This check runs after the status-13 block, so it alone sets the final
                        // visibility of the complaint button: hidden for "0" and shown for every
                        // other value, null included.
                        if (t.appeal_enabled_status == "0") {
                            //不允许申诉
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_complaint).visibility = View.GONE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_complaint).visibility = View.VISIBLE
                        }

                        // Route tracking shows only when is_have_path_track is exactly "1".
                        if (t.is_have_path_track == "1") {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_logistics_tracking).visibility = View.VISIBLE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_logistics_tracking).visibility = View.GONE
                        }

                        // The cancel button shows only when can_order_cancel is exactly "1". After
                        // a cancel succeeds, the reload in onLoad sets this again from the new
                        // response.
                        if (t.can_order_cancel == "1") {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.VISIBLE
                        } else {
                            this@CarServiceOrderDetailActivity.findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.GONE
                        }
                    }
                }

                // Gives the observer this activity as the Context it needs.
                override fun showProgressDialog(): Context {
                    return this@CarServiceOrderDetailActivity
                }

            })
    }

    /**
     * 设置费用详情
     */
    private fun setFeeView(isUnPay: Boolean, feeList: List<CalculatePriceInfoEntity>?) {
        // The container is emptied first, so calling this again on a reload replaces the rows and
        // does not add copies.
        findViewById<LinearLayout>(if (isUnPay) R.id.ll_additional_fee else R.id.ll_paid_fee).removeAllViews()
        feeList?.forEach {
            val ll = LinearLayout(this)
            val llParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each fee row gets a 6dp top margin, converted to pixels, to space it from the row
            // above.
            llParams.setMargins(0, SizeUtils.dp2px(6f), 0, 0)
            ll.layoutParams = llParams

            val tvLabel = TextView(this)
            // The label has weight 1 and fills the free width, which pushes the amount to the
            // right end of the row.
            tvLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            tvLabel.textSize = 14f
            tvLabel.setTextColor(ContextCompat.getColor(this, R.color.color_aa))
            tvLabel.text = it.bill_type_name
            val tvValue = TextView(this)
            tvValue.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvValue.textSize = 14f
            tvValue.setTextColor(ContextCompat.getColor(this, R.color.color_36))
            tvValue.text = "${it.amount}元"
            ll.addView(tvLabel)
            ll.addView(tvValue)
            // Pending fees go to ll_additional_fee and paid fees to ll_paid_fee. The container is
            // emptied before the rows are added.
            if (isUnPay) {
                findViewById<LinearLayout>(R.id.ll_additional_fee).addView(ll)
            } else {
                findViewById<LinearLayout>(R.id.ll_paid_fee).addView(ll)
            }
        }
    }

    /**
     * 地图选择弹框
     */
    private fun showMapSelectDialog(clickPosition: Int) {
        // Lists only the navigation apps found installed by package name, so if neither is
        // installed the list is empty.
        val mapSelectDialog = ProductMultiUnitSelectPop(activity)
        val data = ArrayList<GoodLevelEditEntity>()
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            val entity = GoodLevelEditEntity()
            entity.name = "百度地图"
            data.add(entity)
        }
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            val entity = GoodLevelEditEntity()
            entity.name = "高德地图"
            data.add(entity)
        }
        val adapter = ProductLevelSelectAdapter(data)
        mapSelectDialog.setAdapter(adapter)
        // The start point is always the first address. The destination is the last address when
        // the first or last row was tapped, and the tapped row otherwise. With three addresses,
        // tapping 0 or 2 routes to index 2 and tapping 1 routes to index 1. With a single address,
        // start and destination are the same point.
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as GoodLevelEditEntity
            val slat = NumberUtils.toDouble(addressInfoAdapter.data[0].lat_lon?.lat)
            val slon = NumberUtils.toDouble(addressInfoAdapter.data[0].lat_lon?.lon)
            var dlat = .0
            var dlon = .0
            var dname = ""
            if (clickPosition == 0 || clickPosition == addressInfoAdapter.data.size - 1) {
                dlat = NumberUtils.toDouble(addressInfoAdapter.data[addressInfoAdapter.data.size - 1].lat_lon?.lat)
                dlon = NumberUtils.toDouble(addressInfoAdapter.data[addressInfoAdapter.data.size - 1].lat_lon?.lon)
                dname = addressInfoAdapter.data[addressInfoAdapter.data.size - 1].name
            } else {
                dlat = NumberUtils.toDouble(addressInfoAdapter.data[clickPosition].lat_lon?.lat)
                dlon = NumberUtils.toDouble(addressInfoAdapter.data[clickPosition].lat_lon?.lon)
                dname = addressInfoAdapter.data[clickPosition].name
            }
            // The chosen app is matched by its display name, so these names must stay the same as
            // the names added above. Place names are URI-encoded before they are put into the
            // query strings.
            if (entity.name == "百度地图") {
                val mDname = addressInfoAdapter.data[0].name
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.baidu.BaiduMap")
                intent.data = Uri.parse("baidumap://map/direction?mode=driving&origin=latlng:$slat,$slon|name:${Uri.encode(mDname)}&destination=latlng:$dlat,$dlon|name:${Uri.encode(dname)}")
                startActivity(intent)
            } else if (entity.name == "高德地图") {
                var mSname = addressInfoAdapter.data[0].name
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.autonavi.minimap")
                intent.data = Uri.parse("amapuri://route/plan?sname=${Uri.encode(mSname)}&slat=$slat&slon=$slon&dlat=$dlat&dlon=$dlon&dname=${Uri.encode(dname)}&dev=0&t=0")
                startActivity(intent)
            }
            // The dialog is dismissed after every choice, whether or not a route was opened.
            mapSelectDialog.dismiss()
        }
        mapSelectDialog.setLabel("选择地图")
        // The popup is anchored to the bottom action bar.
        mapSelectDialog.show(findViewById(R.id.ll_bottom))
    }

    /**
     * Same confirm pattern as showCancelDialog: the request is sent only from the positive button.
     */
    private fun showAddCommonDialog() {
        MaterialDialog.Builder(this)
            .title("温馨提示")
            .content("确定添加至常用路线？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                saveCommonRoute()
            }.show()
    }

    /**
     * Sends only the order id; the server reads the addresses from the order. Success only shows a
     * toast and nothing on screen is reloaded.
     */
    private fun saveCommonRoute() {
        CarService.saveOrderAddressToCommonWay(orderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("添加成功")
                }

                override fun showProgressDialog(): Context {
                    return this@CarServiceOrderDetailActivity
                }
            })
    }

    /**
     * Only reached when the order does not require a cancel reason.
     */
    private fun showCancelDialog() {
        MaterialDialog.Builder(this)
            .title("温馨提示")
            .content("确定取消订单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                cancelOrder()
            }.show()
    }

    /**
     * The reason is sent as null because this path never collects one.
     */
    private fun cancelOrder() {
        CarService.cancelOrder(orderId, null)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // Sets RESULT_OK so a caller that used startActivityForResult can refresh its own
                // view, then reloads so the status and buttons match the cancelled order.
                override fun onSucceed(t: Any?) {
                    setResult(Activity.RESULT_OK)
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@CarServiceOrderDetailActivity
                }
            })
    }

    /**
     * Fills in a new-order request from the loaded order and opens the confirm screen with it;
     * nothing is sent to the server from here. The city is read from the first address, so the
     * address list must not be empty.
     */
    private fun copyOrder() {
        val carCountPriceParams = CarCountPriceParams()
        carCountPriceParams.city_id = addressInfoAdapter.data[0].city_id
        carCountPriceParams.city_name = addressInfoAdapter.data[0].city_name
        carCountPriceParams.order_vehicle_img = detailEntity?.vehicle_image_url
        carCountPriceParams.order_vehicle_id = detailEntity?.order_vehicle_id
        carCountPriceParams.order_time = "0"
        carCountPriceParams.car_name = detailEntity?.vehicle_type_name
        if (!detailEntity?.vehicle_std.isNullOrEmpty()) {
            carCountPriceParams.vehicle_std = detailEntity?.vehicle_std
        }
        // Replaces each address's lat_lon with a new entity that holds only lat and lon. This
        // changes the adapter's own items, not copies of them.
        addressInfoAdapter.data.forEach {
            val latLon = LatLonEntity()
            latLon.lat = it.lat_lon?.lat
            latLon.lon = it.lat_lon?.lon
            it.lat_lon = latLon
        }
        // The request uses the adapter's list itself, so the confirm screen gets the same address
        // objects that this screen shows.
        carCountPriceParams.addr_info = addressInfoAdapter.data
        carCountPriceParams.coupon_id = "0"
        carCountPriceParams.is_use_coupon = "1"
        carCountPriceParams.invoice_type = detailEntity?.invoice_type
        carCountPriceParams.other_service = detailEntity?.spec_req

        CarServiceConfirmOrderActivity.start(this, carCountPriceParams)
    }

    /**
     * Asks the server for a payment session for the unpaid amount. On success it opens the
     * returned cashier URL in a web view. A null body or a null URL does nothing.
     */
    private fun billPay() {
        CarService.billPay(orderId, NumberUtils.toString(detailEntity?.unpaid_price))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<DriverBillPayEntity>() {
                override fun onSucceed(t: DriverBillPayEntity?) {
                    if (t != null) {
                        t.cashier_url?.let { PayWebViewActivity.start(this@CarServiceOrderDetailActivity, R.style.AppTheme, it, "账单支付") }
                    }
                }

                override fun showProgressDialog(): Context {
                    return this@CarServiceOrderDetailActivity
                }

            })
    }

    /**
     * Both request codes are handled the same way: on RESULT_OK this screen passes RESULT_OK on to
     * its own caller and reloads. Other codes and other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 0x1173 && resultCode == RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                onLoad()
            }
            requestCode == 0x1171 && resultCode == RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                onLoad()
            }
        }
    }

    /**
     * Layout that ProgressActivity inflates as this screen's content.
     */
    override fun onCreateContentResId(): Int {
        return R.layout.activity_car_service_order_detail
    }

    companion object {
        /**
         * An Activity argument selects this overload, since it is the more specific type. It
         * starts the screen for result with 0x1146, so the caller receives the RESULT_OK this
         * screen sets after a change. A null context does nothing.
         */
        fun start(context: Activity?, id: String?) {
            val intent = Intent(context, CarServiceOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivityForResult(intent, 0x1146)
        }

        /**
         * The plain start for any other Context. Here the result set by this screen has nobody to
         * receive it.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, CarServiceOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

}
