/*
 * Loads a store sales order by id, shows its customer, products and totals, and lets the user pick
 * a warehouse and edit the out-stock weight of standard (calibration) items before submitting a
 * sell request. onCreate reads order_id, builds the views, then onLoad fetches the order detail
 * and the store detail as two independent requests. Weight edits in ProductAdapter flow back
 * through its listener into refreshTotalView. The confirm button either opens the cashier dialog,
 * whose results are stored in the payment fields and then checked by checkData and sent through
 * saveOrder and confirmOrder, or submits a paid order at once. A successful sell opens the
 * scan-pay screen for online orders, or a success dialog whose print and call-car actions end the
 * screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.entity.StoreOrderSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderSellReqProduct
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderNewActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesBrevityCashierDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreSellOrderSucceedDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

//商超新建销售单推送成功  确认出库页面
class StoreOrderConfirmActivity : ToolbarActivity() {

    /**
     * Id of the order being confirmed, taken from the launch intent in onCreate (empty when the
     * extra is absent). It is used for the detail fetch, the sell request, cloud printing and the
     * call-car screen.
     */
    var order_id = ""
    /**
     * Filled by onLoad. Its pay_state and pay_type choose the confirm path, its payable_amount
     * drives the amounts sent, and showSucceedDialog requires its order_type to be non-null.
     */
    var orderDetail: StoreOrderDetailResult? = null

    /**
     * Payment state shared with SalesBrevityCashierDialog: passed in each time the dialog opens
     * and overwritten from its dismiss callback, so reopening the dialog starts from the last
     * choices. confirmOrder reads these fields when it builds the request.
     */
    var accountFee: String? = null
    var accountId: String? = null
    var accountTypeId: String? = null
    var advancePaymentAmount: String? = null
    /**
     * Set from the detail's custom_id. checkData rejects null or empty, while "0" passes
     * validation and only shows the generic customer label.
     */
    var customId: String? = null
    var isMultipleAccount = false
    var accountList = arrayListOf<Account>()
    /**
     * Fee returned by the cashier dialog; it is sent as total_service_amount only when
     * isOpenSaleFee is true, otherwise "0" is sent.
     */
    var saleFeeAmount = 0.0
    /**
     * True while a cloud print request is in flight, so repeated print taps send only one request;
     * onFinish clears it.
     */
    private var cloudPrintFlag = false
    /**
     * Read once when the activity object is constructed, not per submit.
     */
    var sell_user_id: String = SpUtils.getString(Constant.SP_USER_ID)
    var salesBrevityCashierDialog: SalesBrevityCashierDialog? = null
    /**
     * The same list instance is handed to productAdapter, so it is changed in place (clear,
     * addAll, removeAt) rather than reassigned, keeping the adapter and the totals on one list.
     */
    var productList = arrayListOf<StoreOrderDetailResultProduct>()
    var productAdapter = ProductAdapter(productList)
    /**
     * Starts null; set from the store's default warehouse in onLoad or from the picker result in
     * onActivityResult. Both submit paths require it.
     */
    var warehouseId: String? = null
    /**
     * Both flags are read once at construction from the cached "sp_shop_settings" entity, with "1"
     * meaning enabled; a missing entity gives false.
     */
    val isOpenSaleFee: Boolean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"
    val isOpenFeeChange: Boolean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change == "1"


    companion object {
        /**
         * Starts the screen with order_id as its only extra.
         */
        fun star(context: Context, order_id: String) {
            val intent = Intent(context, StoreOrderConfirmActivity::class.java)
            intent.putExtra("order_id", order_id)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same colour as the header background set in initToolBarView, so the status bar and
        // toolbar look continuous.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FEE5E5"))
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_store_order_confirm)

        order_id = intent?.getStringExtra("order_id") ?: ""

        // initView runs first so the adapter and its listener exist before onLoad's result fills
        // productList.
        initView()
        onLoad()
    }

    fun initView() {
        initToolBarView()
        // The current id is passed to the picker; the chosen warehouse comes back through
        // onActivityResult.
        findViewById<RoundLinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.start(this, warehouseId)
        }

        findViewById<TextView>(R.id.tv_weight_title).text = "出库重量(${UnitUtils.getWeightUnit()})"
        findViewById<RecyclerView>(R.id.rv_product).apply {
            adapter = productAdapter
        }
        // Every keystroke in an editable weight field recomputes the footer totals.
        productAdapter.listener = object : ProductAdapter.TextChangedListener {
            override fun onChange(s: CharSequence) {
                refreshTotalView()
            }
        }

        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Unpaid orders, or any order with pay_type "3", go through the cashier dialog and
            // full validation. Any other paid order is submitted offline at once with only a
            // warehouse check, skipping checkData. For example, pay_state "1" with pay_type "2"
            // takes the else branch.
            if (orderDetail?.pay_state != "1" || orderDetail?.pay_type == "3") {
                // This local list shadows the field. Each product is copied into a GoodsItem
                // (package, weight, price, amount, fixed flag, diff_amount) for the dialog.
                var productList = arrayListOf<GoodsItem>()
                this@StoreOrderConfirmActivity.productList.forEach {
                    productList.add(GoodsItem().apply {
                        packageValue = it.`package`
                        weight = it.weight
                        price = it.price
                        amount = it.amount
                        ifFixed = it.is_fixed
                        diff_amount = it.diff_amount
                    })
                }

                // Plastic boxes, extra charges and floor amount are passed as off or empty. The
                // delivery amount is passed only for order_type "1"; distance and coupon are
                // always taken from the detail.
                salesBrevityCashierDialog = SalesBrevityCashierDialog(
                    this@StoreOrderConfirmActivity,
                    warehouseId,
                    null,
                    roundingMethod = SystemSettingsUtils.roundingMethod,
                    precision = SystemSettingsUtils.precision,
                    productList = productList,
                    customId = customId,
                    customName = findViewById<TextView>(R.id.tv_custom_name).text.toString(),
                    isOpenPlasticBox = false,
                    isOpenExtraCharge = false,
                    boxList = arrayListOf(),
                    otherList = arrayListOf(),
                    isOpenFloorAmount = false,
                    mFloorAmount = null,
                    advancePaymentAmount = advancePaymentAmount,
                    isMultipleAccount = isMultipleAccount,
                    accountId = accountId,
                    accountFee = accountFee,
                    accountTypeId = accountTypeId,
                    accountList = accountList,
                    saleFeeAmount = saleFeeAmount,
                    delivery_amount = if (orderDetail?.order_type == "1") orderDetail?.freight_amount else null,
                    delivery_distance = orderDetail?.distance,
                    coupon_amount = orderDetail?.coupon_amount
                )
                salesBrevityCashierDialog?.setDismissListener(object :
                    SalesBrevityCashierDialog.DismissListener {
                    override fun onDismiss(
                        clickType: Int,
                        mFloorAmount: String?,
                        advancePaymentAmount: String?,
                        isMultipleAccount: Boolean,
                        accountId: String?,
                        accountFee: String?,
                        accountTypeId: String?,
                        accountList: ArrayList<Account>,
                        saleFeeAmount: Double
                    ) {
                        // The choices are stored before validation, so checkData and confirmOrder
                        // see them, and they survive even when validation fails.
                        this@StoreOrderConfirmActivity.advancePaymentAmount = advancePaymentAmount
                        this@StoreOrderConfirmActivity.isMultipleAccount = isMultipleAccount
                        this@StoreOrderConfirmActivity.accountId = accountId
                        this@StoreOrderConfirmActivity.accountFee = accountFee
                        this@StoreOrderConfirmActivity.accountTypeId = accountTypeId
                        this@StoreOrderConfirmActivity.accountList = accountList
                        this@StoreOrderConfirmActivity.saleFeeAmount = saleFeeAmount
                        // clickType 0 submits online with state "10"; clickType 1 submits offline
                        // with state "0". Any other value only keeps the stored choices.
                        when (clickType) {
                            0 -> {
                                if (checkData(true, "10"))
                                    saveOrder(true)
                            }
                            1 -> {
                                if (checkData(false, "0")) {
                                    saveOrder(false)
                                }
                            }
                        }

                    }
                })
                salesBrevityCashierDialog?.getDefaultAccount()
            } else {
                if (warehouseId.isNullOrEmpty()) {
                    ToastUtils.show("请选择仓库")
                } else {
                    // The paid path always submits offline, with today's date.
                    saveOrder(false, TimeUtil.getDate())
                }
            }
        }
    }

    fun initToolBarView() {
        // Inflates a custom header with a title and a back icon that finishes the activity.
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null).apply {
            setBackgroundColor(Color.parseColor("#FEE5E5"))
            (findViewById<View>(R.id.header_center_text) as TextView).text = "确认出库"
            (findViewById<View>(R.id.header_left_img) as ImageView).apply {
                setImageResource(R.mipmap.ic_back_black)
                setOnClickListener {
                    finish()
                }
            }
        }


        setToolbarContainer(headerView, false)
    }

    fun refreshTotalView() {
        var amount = 0.0
        var weight = 0.0
        productList.forEach {
            if (NumberUtils.toDouble(it.`package`) != 0.0) amount += NumberUtils.toDouble(it.`package`)
            if (NumberUtils.toDouble(it.weight) != 0.0) weight += NumberUtils.toDouble(it.weight)
        }

        SpanUtil.setTextSizeSpanContainTag(
            activity,
            findViewById(R.id.tv_total_package),
            "${NumberUtils.toStringDecimal(amount)}件",
            "件",
            12f
        )

        SpanUtil.setTextSizeSpanContainTag(
            activity,
            findViewById(R.id.tv_total_weight),
            "${NumberUtils.toStringDecimal(weight)}${UnitUtils.getWeightUnit()}",
            UnitUtils.getWeightUnit().toString(),
            12f
        )

    }

    /**
     * Checks, in order: products present, customer, warehouse, settlement account, then per-row
     * quantities. The first failure shows a toast and returns false. isOnlineOrder and state come
     * from the cashier click type.
     */
    private fun checkData(isOnlineOrder: Boolean, state: String): Boolean {
        if (productList.isEmpty()) {
            ToastUtils.show("请先选择商品")
            return false
        }

        if (customId.isNullOrEmpty()) {
            ToastUtils.show("请选择客户")
            return false
        }

        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        // An account is required only for an offline submit with no advance payment. In
        // multi-account mode at least one account needs a non-zero price; otherwise accountId must
        // be non-null. For example, advance "0", single mode and accountId null gives the
        // "请填写结算账户" toast.
        if (!isOnlineOrder && state == "0" && NumberUtils.toDouble(advancePaymentAmount) == 0.0) {
            var isValidAccount = if (isMultipleAccount) {
                var accountAmountValid = false
                accountList.forEach {
                    if (NumberUtils.toDouble(it.price) != 0.0) accountAmountValid = true
                }
                accountAmountValid
            } else {
                accountId != null
            }
            if (!isValidAccount) {
                ToastUtils.show("请填写结算账户")
                return false
            }
        }

        //商品数量校验
        val productName = arrayListOf<String>()
        val productPosition = arrayListOf<Int>()
        productName.clear()
        productPosition.clear()
        productList.forEachIndexed { index, product ->
            when {
                //计件不校验 金额
                (TransformUtil.isFixed(product.is_fixed) || TransformUtil.isFixedMultiUnit(product.is_fixed)) -> {
                    if (NumberUtils.toDouble(product.`package`) <= 0) {
                        productName.add(product.name ?: "")
                        productPosition.add(index)
                    }
                }
                //散装
                TransformUtil.isBulk(product.is_fixed) -> {
                    if (NumberUtils.toDouble(product.weight) <= 0) {
                        productName.add(product.name ?: "")
                        productPosition.add(index)
                    }
                }
                //标品 不校验金额，重量和件数不能同时为空
                TransformUtil.isCalibration(product.is_fixed) -> {
                    if (NumberUtils.toDouble(product.weight) == 0.0 && NumberUtils.toDouble(product.`package`) == 0.0) {
                        productName.add(product.name ?: "")
                        productPosition.add(index)
                    }
                }
            }

        }

        // Invalid rows are listed in a dialog instead of a toast, and false is returned so the
        // caller does not save. The dialog's positive action removes the rows, then re-validates
        // and saves by itself.
        if (productName.isNotEmpty()) {
            val commonNoDataDialog =
                SalesOrderNoDataDialog.newInstance(
                    productName,
                    false
                )
            commonNoDataDialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
                override fun OnClick() {
                    //从后往前删除，避免下标错位
                    for (index in productPosition.size - 1 downTo 0) {
                        if (productPosition[index] in 0 until productList.size) {
                            productList.removeAt(productPosition[index])
                        }
                    }
                    if (productList.isNotEmpty()) {
                        // The recursive call re-runs the customer, warehouse and account checks on
                        // the trimmed list. It uses the same mode and state as the first attempt.
                        if (checkData(isOnlineOrder, state)) saveOrder(isOnlineOrder)
                    } else {
                        ToastUtils.show("请先选择商品")
                    }
                }
            })
            commonNoDataDialog.show(supportFragmentManager, "dialog")

            return false
        }
        return true
    }

    /**
     * An online submit goes ahead only when "sp_open_online_pay" is "1". Otherwise no request is
     * sent, and ScanPayApplyActivity opens with the apply URL and the current HTTP headers. An
     * offline submit always confirms. tDate defaults to the current date.
     */
    private fun saveOrder(isOnlineOrder: Boolean, tDate: String = TimeUtil.getDate()) {
        if (isOnlineOrder) {
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                confirmOrder(true, tDate)
            } else {
                val intent = Intent()
                intent.setClass(this@StoreOrderConfirmActivity, ScanPayApplyActivity::class.java)
                intent.putExtra("url", Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
                intent.putExtra("title", "扫码收银")
                intent.putExtra("headers", HttpUtils.headParams)
                intent.putExtra("type", 0)
                startActivity(intent)
            }
        } else {
            confirmOrder(false, tDate)
        }
    }

    /**
     * Builds a StoreOrderSellReq from productList and the stored payment fields, then posts it
     * with orderSell. It assumes customId and warehouseId are non-null (both read with !!).
     * checkData ensures both on the cashier path, while the paid path checks only the warehouse.
     */
    fun confirmOrder(isOnlineOrder: Boolean = false, tDate: String) {
        val products = arrayListOf<StoreOrderSellReqProduct>()
        productList.forEach {
            StoreOrderSellReqProduct().apply {
                id = it.id
                product_id = it.product_id
                weight = it.weight
                `package` = it.`package`
                custom_product_id = it.custom_product_id
                // The amount sent for each line is amount plus diff_amount. For example, "10.5"
                // and "-0.5" give 10, formatted by toStringDecimal.
                this.amount = NumberUtils.toStringDecimal(
                    NumberUtils.add(
                        NumberUtils.toDouble(it.amount), NumberUtils.toDouble(
                            it.diff_amount
                        )
                    )
                )
                products.add(this)
            }

        }
        // Later assignments replace earlier ones: received_amount starts as "0", becomes
        // payable_amount below, and may then be replaced by the account branch.
        val req = StoreOrderSellReq().apply {
            this.products = products
            order_id = this@StoreOrderConfirmActivity.order_id
            custom_id = customId!!
            warehouse_id = this@StoreOrderConfirmActivity.warehouseId!!
            sell_user_id = this@StoreOrderConfirmActivity.sell_user_id
            sell_date = tDate
            sell_note = ""
            account_id = accountId
            received_amount = "0"
            total_service_amount = if(isOpenSaleFee)NumberUtils.toStringDecimal(saleFeeAmount) else "0"
            floor_amount = "0"
            total_amount =  orderDetail?.payable_amount
            total_prepare_used_amount = NumberUtils.toStringDecimal(advancePaymentAmount)
            // "10" for online and "0" for offline, the same states checkData was given.
            state = if (isOnlineOrder) "10" else "0"
            weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit
            is_online_order = if (isOnlineOrder) "1" else "0"
            received_amount = NumberUtils.toStringDecimal(NumberUtils.toDouble(orderDetail?.payable_amount))
            // Only accounts with a non-zero price become Choose entries, and received_amount
            // becomes their sum. For example, prices 50, 0 and 20 give two entries and 70
            // received.
            if (isMultipleAccount) {
                val chooseList = arrayListOf<SalesOrder.Choose>()
                this.moreAccountFlag = "1"
                accountList.forEach {
                    if (NumberUtils.toDouble(it.price) != 0.0) {
                        val choose = SalesOrder.Choose()
                        choose.accountId = it.accountId
                        choose.price = it.price
                        choose.service_amount = NumberUtils.toStringDecimal(it.service_amount)
                        chooseList.add(choose)
                    }

                }

                var total = 0.0
                chooseList.forEach {
                    total += NumberUtils.toDouble(it.price)
                }


                this.chooseList = chooseList
                this.received_amount = NumberUtils.toStringDecimal(total)
            } else {
                this.moreAccountFlag = "0"
                if (accountId.isNullOrEmpty().not()) {
                    account_type_id = accountTypeId

                    if (accountTypeId == "credit") {
                        this.account_id = "0"
                        this.received_amount = ""
                    } else {
                        account_id = accountId
                        this.received_amount = NumberUtils.toStringDecimal(
                            NumberUtils.sub(
                                NumberUtils.toDouble(orderDetail?.payable_amount),
                                NumberUtils.toDouble(
                                    advancePaymentAmount
                                )
                            )
                        )
                    }
                }
            }

        }
        StoreService.orderSell(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SalesOrder?>() {
                override fun onSucceed(order: SalesOrder?) {
                    order?.let {
                        // Keeps the server's order but overwrites received_amount with the value
                        // computed for this request, which is what the success dialog shows.
                        reqResult = order
                        reqResult?.received_amount = req.received_amount
                        // Online sells go on to ScanPayActivity with the new sell_id and the
                        // request's total_amount; offline sells show the success dialog.
                        if (isOnlineOrder) ScanPayActivity.start(
                            this@StoreOrderConfirmActivity,
                            order.sell_id,
                            req.total_amount,
                            6,
                            null,
                            true
                        ) else showSucceedDialog()
                    }
                }

                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    t: SalesOrder?
                ) {
                    super.onApiException(context, code, errMsg, t)
                    // Code 128 opens a confirm dialog instead of a toast. Confirm calls
                    // updateShopSet and cancel opens PurchaseOrderNewActivity; in neither case is
                    // the order resubmitted automatically.
                    if (code != null && code == 128) {
                        val dialog = CommonConfirmDialog.newInstance(
                            "库存不足",
                            "车厘子库存不足，是否开启负库存出库模式？如果不开启可采购入库补充库存。",
                            true,
                            0,
                            "确认开启",
                            null,
                            "采购入库",
                            null,
                            true
                        )
                        dialog.show(supportFragmentManager, "common")
                        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                            override fun onConfirm() {
                                dialog.dismiss()
                                updateShopSet()
                            }
                        })
                        dialog.setOnCancelClickListener(object :
                            CommonConfirmDialog.OnCancelClickListener {
                            override fun onCancel() {
                                dialog.dismiss()
                                PurchaseOrderNewActivity.start(this@StoreOrderConfirmActivity)
                            }
                        })
                    }
                }

                // Returns false only for code 128, the one case handled by the dialog above.
                override fun showToast(code: Int?): Boolean {
                    return code == null || code != 128
                }

                override fun showProgressDialog(): Context {
                    return this@StoreOrderConfirmActivity
                }
            })
    }

    /**
     * Kept as a field so the print paths and onActivityResult can reach or recreate the success
     * dialog.
     */
    var confirmDialog: StoreSellOrderSucceedDialog? = null
    var reqResult: SalesOrder? = null

    /**
     * Builds the summary from the labels currently on screen plus reqResult.received_amount, and
     * needs orderDetail to be loaded. Any dismissal finishes the activity, so both print and
     * call-car end this screen by dismissing the dialog.
     */
    fun showSucceedDialog() {
        confirmDialog = StoreSellOrderSucceedDialog.newInstance(
            findViewById<TextView>(R.id.tv_custom_name).text.toString(),
            findViewById<TextView>(R.id.tv_warehouse).text.toString(),
            findViewById<TextView>(R.id.tv_total_package).text.toString() + findViewById<TextView>(R.id.tv_total_weight).text.toString(),
            NumberUtils.toStringDecimal(
                reqResult?.received_amount
            ),
            orderDetail?.order_type!!,
            reqResult?.call_car_order_id
        )
        confirmDialog?.show(supportFragmentManager, "succeed")

        confirmDialog?.setOnClickListener(object : StoreSellOrderSucceedDialog.OnClickListener {
            override fun print() {
                this@StoreOrderConfirmActivity.print()
            }

            override fun callCar() {
                CarServiceHomeNewActivity.start(activity, this@StoreOrderConfirmActivity.order_id)
                confirmDialog?.dismiss()
            }
        })
        confirmDialog?.setOnDismissListener(object : StoreSellOrderSucceedDialog.OnDismissListener {
            override fun onDismiss() {
                finish()
            }
        })

    }

    /**
     * Starts two requests whose order of completion is not fixed. The order detail fills the
     * header, customer and products, and the store detail supplies the default warehouse.
     */
    fun onLoad() {
        StoreService.getOrderDetail(order_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreOrderDetailResult>() {
                override fun onSucceed(t: StoreOrderDetailResult?) {
                    t?.let {
                        orderDetail = it
                        Glide.with(this@StoreOrderConfirmActivity)
                            .load(it.face)
                            .error(R.mipmap.ic_store_customer_default_avatar)
                            .placeholder(R.mipmap.ic_store_customer_default_avatar)
                            .into(findViewById<RoundedImageView>(R.id.iv_avatar))

                        customId = t.custom_id
                        // An empty or "0" customer id shows the generic "顾客" label instead of a
                        // name.
                        if (customId.isNullOrEmpty() || customId == "0") {
                            findViewById<TextView>(R.id.tv_custom_name).text = "顾客"
                        } else {
                            findViewById<TextView>(R.id.tv_custom_name).text = t.custom_name
                        }

                        findViewById<TextView>(R.id.tv_phone).text = t.phone
                        findViewById<TextView>(R.id.tv_product_title).text =
                            "商品(${t.product_info?.list?.size})"

                        productList.clear()
                        val tempList = arrayListOf<StoreOrderDetailResultProduct>()
                        // For calibration items with a non-zero package_weight, the weight is
                        // recomputed as package × UnitUtils.getWeightWithUnit(package_weight),
                        // replacing the server weight. For example, package 3 gives three times
                        // the converted package weight.
                        t.product_info?.list!!.let { list ->
                            list.forEach {
                                if (TransformUtil.isCalibration(it.is_fixed) &&
                                    NumberUtils.toDouble(it.package_weight) != 0.0) {
                                    it.weight = NumberUtils.toStringDecimal(
                                        NumberUtils.mul(
                                            it.`package`,
                                            UnitUtils.getWeightWithUnit(it.package_weight)
                                        )
                                    )
                                }
                                tempList.add(it)
                            }
                        }
                        // The list is refilled in place and the rows are notified. Totals are
                        // refreshed directly, because binding attaches the watchers only after
                        // setting the text, so no onChange fires.
                        productList.addAll(tempList)
                        productAdapter.notifyDataSetChanged()
                        refreshTotalView()
                    }

                }

                override fun showProgressDialog(): Context {
                    return this@StoreOrderConfirmActivity
                }
            })

        StoreService.getStoreDetail()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreDetailResult>() {
                override fun onSucceed(t: StoreDetailResult?) {
                    t?.let {
                        // The store warehouse is applied only when it is non-empty and not "0";
                        // otherwise warehouseId keeps its value and the user must pick one.
                        if (!it.warehouse_id.isNullOrEmpty() && it.warehouse_id != "0") {
                            warehouseId = it.warehouse_id
                            findViewById<TextView>(R.id.tv_warehouse).text = it.warehouse_name
                        }
                    }

                }

                override fun showProgressDialog(): Context {
                    return this@StoreOrderConfirmActivity
                }
            })

    }

    /**
     * Sends a ShopSetEntity with only no_batch_cancel_stock set to "1", and shows a toast on
     * success. The cached shop settings are not touched here.
     */
    private fun updateShopSet() {
        val shopSetEntity = ShopSetEntity()
        shopSetEntity.no_batch_cancel_stock = "1"
        SystemConfigService.updateShopSet(shopSetEntity)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("开启成功")
                }

                override fun showProgressDialog(): Context {
                    return this@StoreOrderConfirmActivity
                }
            })
    }

    private fun print() {
        // Printer type "E" uses server-side printing; every other type goes through the local
        // Bluetooth path.
        val printType = SpUtils.getString("sp_printer_type")
        if ("E" == printType) {
            // The dialog is dismissed once cloud printing finishes; dismissing it also finishes
            // the activity.
            printStoreOrder()
        } else {
            localPrint()
        }
    }

    private fun printStoreOrder() {
        // Guard against a second request while one is pending; the flag is reset in onFinish
        // whether or not the call succeeded.
        if (cloudPrintFlag) return
        cloudPrintFlag = true

        PrintService.printStoreOrder(order_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false
                    confirmDialog?.dismissAllowingStateLoss()
                }
            })
    }

    /**
     * Continues only when checkBluetoothEnable returns true. It dismisses the success dialog
     * first, which finishes the activity through its dismiss listener, then prints orderDetail
     * with the "B" or "C" routine; any other type gets a toast.
     */
    private fun localPrint() {
        val type = SpUtils.getString("sp_printer_type")
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        val isEnable =
            PrintManyUtil.checkBluetoothEnable(
                activity,
                bluetoothAdapter,
                bluetoothDevice
            )

        if (isEnable) {
            confirmDialog?.dismiss()
            if ("B" == type) {
                orderDetail?.let {
                    PrintManyUtil.printStoreOrderRD(this, orderDetail!!)
                }
            } else if ("C" == type) {
                orderDetail?.let {
                    PrintManyUtil.printStoreOrderForC(this, orderDetail!!, type)
                }
            } else {
                ToastUtils.show("不支持的打印机类型")
            }
        }
    }


    /**
     * Binds one row per product. Only calibration rows have an editable weight; edits are written
     * back into item.weight and reported through listener.
     */
    class ProductAdapter(data: MutableList<StoreOrderDetailResultProduct>) :
        BaseQuickAdapter<StoreOrderDetailResultProduct, BaseViewHolder>(
            R.layout.item_store_order_confirm, data
        ) {

        interface TextChangedListener {
            fun onChange(s: CharSequence)
        }

        var listener: TextChangedListener? = null

        override fun convert(helper: BaseViewHolder, item: StoreOrderDetailResultProduct) {
            // A recycled row may still carry the watcher of its previous item, stored in the view
            // tag. It is removed before any setText; otherwise filling this row would write into
            // the old item and trigger a refresh.
            helper.getView<EditText>(R.id.reet_weight).let { et ->
                (et.getTag(R.id.reet_weight) as? TextWatcher)?.let { et.removeTextChangedListener(it) }
            }
            // Zero values show "-". The weight text set here is set again below depending on the
            // product kind.
            helper.setText(R.id.tv_product_name, item.name)
                .setText(
                    R.id.tv_amount,
                    if (NumberUtils.toDouble(item.`package`) == 0.0) "-" else NumberUtils.toStringDecimal(
                        item.`package`
                    )
                )
                .setText(
                    R.id.reet_weight,
                    if (NumberUtils.toDouble(item.weight) == 0.0) "-" else NumberUtils.toStringDecimal(
                        item.weight
                    )
                )

            val rllWeight = helper.getView<RoundLinearLayout>(R.id.rll_weight)
            val editText = helper.getView<EditText>(R.id.reet_weight)
            // A new filter configured with setDigits(2) is installed on every bind, replacing any
            // earlier filters.
            val filter = FloorValueFilter().setDigits(2)
            editText.filters = arrayOf<InputFilter>(filter)
            if (TransformUtil.isCalibration(item.is_fixed)) {
                editText.apply {
                    // The text is set before the watcher is attached, so binding never fires
                    // onChange. An empty weight shows an empty field rather than "-".
                    setText(
                        if (item.weight.isNullOrEmpty()) "" else NumberUtils.toStringDecimal(
                            item.weight
                        )
                    )
                    isEnabled = true
                }

                rllWeight.apply {
                    setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
                    setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
                }
                // Parses the input into item.weight and notifies the activity. The watcher is
                // stored in the tag under the same id so the next bind can remove it.
                val watcher = object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence) {
                        item.weight = NumberUtils.toStringDecimal(s)
                        listener?.onChange(s)
                    }
                }
                editText.addTextChangedListener(watcher)
                editText.setTag(R.id.reet_weight, watcher)
            } else {
                // Non-calibration rows are read-only, and the white background and stroke hide the
                // input box.
                editText.apply {
                    setText(
                        if (NumberUtils.toDouble(item.weight) == 0.0) "-" else NumberUtils.toStringDecimal(
                            item.weight
                        )
                    )
                    isEnabled = false
                }
                rllWeight.apply {
                    setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    setRvStrokeColor(ContextCompat.getColor(context, R.color.white))
                }
            }

        }
    }

    /**
     * 4097 with data replaces the warehouse with the Warehouse in "intent_warehouse". 4149 re-runs
     * print when "intent_printer_connecting" is true. 4368 reopens the success dialog from the
     * stored reqResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse")
            warehouse as Warehouse
            warehouseId = warehouse.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse).text = warehouse.name
        } else if (requestCode == 4149 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("intent_printer_connecting", false) == true) {
                print()
            }
        } else if (requestCode == 4368 && resultCode == Activity.RESULT_OK) {
            showSucceedDialog()
        }
    }
}
