/*
 * Runs the sales order entry screen. onInit reads the action extra to pick an entry mode, fills
 * productList from the JSON cache or a stored draft, and wires each input to the handlers below. A
 * product edit goes through one of several keyboard dialogs into replaceProduct, which keeps the
 * plastic box tallies in box_list in step. UIRefresh then sorts and redraws the list and calls
 * count to recompute totals, fees and the received amount. Results from requests arrive through
 * the public return… and show… methods. Submitting runs checkData, then saveOrder and
 * buildSalesOrder, and showSaleOrderDialog either opens the success screen or shows a payment QR
 * code and polls for its status, while leaving with unsaved work stores a ParallelOrder draft
 * through saveDesignateData.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.sales.GoodsSalesAdapterNew
import cn.solsarex.android.saas.sales.util.ComparatorBoard
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import io.reactivex.disposables.Disposable
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import android.text.TextUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_sales_order_new.*
import android.view.Gravity
import android.view.LayoutInflater
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import com.orhanobut.dialogplus.ViewHolder
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee
import java.io.File
import java.util.Collections
import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.entity.StockChangeProductParams
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CostPriceAdjustDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.TransformUtil.isBulk
import cn.solsarex.android.saas.sales.util.TransformUtil.isCalibration
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixed
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.solsarex.android.saas.sales.entity.GoodItemParams
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Menu
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.util.QRCodeUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.google.gson.Gson
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import android.view.MenuItem
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import org.json.JSONObject
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.duomai_order.ScanActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import java.io.Serializable

/**
 * Builds sales-order payloads from the screen state and routes the result to online pay, a success
 * screen or scan pay. Both build functions change productList and otherList in place.
 *
 * Sales order entry screen. It holds the chosen products, customer, staff and fee lists, and takes
 * results back from the pickers it launches.
 */
// This excerpt holds one section of the order screen's class. It covers car code
// display and selection, the delivery status dialog, account choosing (single and
// multiple), and the plastic box dialog and its bookkeeping. It uses these members
// declared elsewhere in the class:
//   private fun addProductBox(position: Int)
//   private fun comparePlasticBox()
//   private fun UIRefresh()
//   private fun count()
//   private fun getOrderTotalAmount(b: Boolean? = null): Double
// This file shows part 6 of 11 of the SalesOrderActivityNew class. This part fills the
// screen from a copied sales order and refreshes the product, account and total figures.
// Members declared in other parts and used here:
//   fun getBoxList(): List<PlasticBox>
//   private fun showSettingView()
//   fun freshCarCodeVisibility()
//   private fun countProductBox()
//   private fun getReceivedAmount(): Double
//   private fun calculateAgent()
//   private fun calculateSaleExpenses()
//   private fun setViewSize(tv: TextView)
//   private fun getGoodsSelfAdapter(): GoodsSalesAdapterNew
class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {

    /**
     * Payment QR dialog built in showPayDialog; returnPayOrderResult and returnRevokeOrderResult
     * dismiss it.
     */
    private var payDialog: DialogPlus? = null
    /**
     * Marks which employee field the next employee picker result fills: "0" for the seller, "1"
     * for the delivery man; the 4120 branch of onActivityResult reads it.
     */
    private var tag: String? = null
    /**
     * Car number from the car number screen (result 4406) or from a copied order; when the market
     * id is "10", freshCarCodeVisibility writes it into the read-only car number field.
     */
    private var carNumber: String? = null
    var warehouseId: String? = null
    private var warehouseName: String? = null
    private var employeeSellId: String? = null
    private var employeeSellName: String? = null
    private var employeeDeliveryManId: String? = null
    private var employeeDeliveryManName: String? = null
    var customerName: String? = null
    var customerId: String? = null
    private var action: String? = null
    private var dialogAccount: androidx.appcompat.app.AlertDialog? = null
    /**
     * Index into the delivery dialog items 无/未配送/已配送. It is sent as delivery_status text, so 0, 1
     * and 2 become "0", "1" and "2", and updateCopyView maps a stored status back the same way.
     */
    private var selectDeliveryIndex = 0
    var isCheck = true
    /**
     * True when payment is split over accountList; false means the single account field is used.
     * count, getReceivedAmount, checkData and buildSalesOrder all branch on it.
     */
    private var isMultipleAccount = false
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    private var keyBoardHelperMultiUnit : KeyBoardHelperMultiUnit? = null
    /**
     * True while the screen holds an order restored by updateCopyView whose box_list has not yet
     * been merged with the fetched plasticBoxes. The first product edit, removal or box dialog
     * merges through comparePlasticBox and clears it, and returnBoxData skips re-adding product
     * boxes while it is set, since the copied counts already include them.
     */
    private var isCopy = false
    /**
     * 设置选中商品
     */
    private val productList = arrayListOf<GoodsItem>()
    /**
     * The adapter is built over productList itself, so in-place edits to productList change what
     * it shows. productList is a val, so the adapter and the activity always share the same list.
     */
    //数据适配器
    private val goodsSelfAdapter: GoodsSalesAdapterNew by lazy { GoodsSalesAdapterNew(productList,true) }
    /**
     * Snapshot of the products loaded in parallel mode; onBackPressed compares it with productList
     * position by position to decide whether there are unsaved changes.
     */
    private val goodsTempList = arrayListOf<GoodsItem>()
    /**
     * Box tallies per material that the order sends. Counts are strings that addProductBox and
     * removeProductBox raise and lower by each product's package value.
     */
    private val box_list = arrayListOf<PlasticBox>()
    /**
     * Box types received in returnBoxData. comparePlasticBox copies matching counts into these
     * objects and then refills box_list with them, so after a merge both lists hold the same
     * PlasticBox instances and a count change through one is seen through the other.
     */
    private val plasticBoxes = arrayListOf<PlasticBox>()
    /**
     * Extra charges chosen in the other-fee dialog. returnOtherFeeList prunes it to payment types
     * that still exist, and both build functions stamp each entry's tdate.
     */
    private val otherList = arrayListOf<ExtraCharge>()
    //账户列表
    private var accountList: List<Account>? = null
    /**
     * Single receiving account. An accountTypeId of "credit" means nothing is collected now, which
     * zeroes the fee and the received amount.
     */
    private var account: Account? = null
    /*舍入类型*/
    // Rounding settings are read once when the activity is created. Later changes apply only to a
    // new instance.
    private val roundingType = SystemSettingsUtils.getRoundingType()
    private val roundingMethod = SystemSettingsUtils.getRoundingMethod()
    /*舍入精度*/
    private val precision = SystemSettingsUtils.getPrecision()
    /**
     * Set when the account row starts a request and cleared when showAccountList runs, so repeated
     * taps do not start a second request while one is pending.
     */
    private var isRequestAccountList = false
    /*板框开关*/
    // Feature switches are captured at creation and do not follow setting changes while the screen
    // is open.
    private val isOpenPlasticBox = SalesSettingsUtils.isOpenPlasticBox()
    private val isOpenExtraCharge = SalesSettingsUtils.isOpenExtraCharge()
    private val isOpenFloorAmount = SalesSettingsUtils.isOpenFloorAmount
    private val isShowPreview = SalesSettingsUtils.isShowPreview
    /**
     * Payment query body created once per QR dialog; sellPayQuery changes only its times field
     * before each poll.
     */
    private var queryParams: SellPayQueryParams? = null
    private var onCustomActionEnable = true
    /*判断自动搜索客户是否开启*/
    var onCustomSearchEnable = false
    /**
     * 是否开启入库时间先进先出
     */
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo
    /**
     * 是否开启原产地先进先出
     */
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo
    /**
     * Amount taken off in the floor dialog. getOrderTotalAmount passes it to the total unless
     * called with isFloor true, and showSettingView keeps the floor row visible while it is not 0.
     */
    private var floorAmount = 0.0
    /**
     * Discount from the discount dialog or a copied order, kept as text. null or empty means no
     * discount chosen and is sent as an empty discount_value; a value above zero sends
     * discount_type "1".
     */
    private var discountPrice: String? = null
    /**
     * Shop settings are read once, when the activity is constructed, so a change takes effect only
     * in a new instance. A missing setting or any value other than "1" leaves the flag off.
     *
     * 是否开启微信服务费
     */
    private val isOpenSaleFee = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"
    private val isOpenFeeChange = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change =="1"
    /**
     * Service fee shown under the total. count recomputes it on every call while the sale fee
     * switch is on, so a value typed into the modify-fee dialog lasts only until the next count.
     */
    private var saleFeeAmount = 0.0
    private val isShowAgentExtra = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_sell_open_agent_other
    /*销售费用*/
    private val isOpenSaleExpenses = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_sell_open_pay_other == "1"
    /**
     * Created on first use. onInit reads properties such as defaultAccount and boxList without
     * using the returned value.
     */
    val presenter by lazy {  SalesOrderActivityNewPresenter(this@SalesOrderActivityNew) }
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList:ArrayList<UploadImageEntity> = arrayListOf()
    private var selectImage:ArrayList<LocalMedia> = arrayListOf()
    /**
     * Ordering used by UIRefresh to sort products by board when boards are enabled.
     */
    private var comparatorBoard:ComparatorBoard = ComparatorBoard()
    /**
     * Subscription of the payment polling started in showPayDialog; it is disposed when payment
     * succeeds, when polling gives up, or in onDestroy.
     */
    private var timer: Disposable? = null
    /**
     * Poll counter sent as times with each payment query. It starts at 1, rises on each unpaid
     * answer, and returnPayOrderResult stops waiting once it passes 100.
     */
    private var realTime = 1
    /**
     * Package count of the products loaded in parallel mode, compared by onBackPressed with the
     * current count.
     */
    private var totalPackage = 0.0
    /**
     * Agent extra charges from the agent charge screen (result 4437) or a copied order;
     * calculateAgent shows their sum.
     */
    private var agentExtraList = arrayListOf<AgentChargeFee>()
    /**
     * Sales expenses from the expenses screen (result 4485) or a copied order;
     * calculateSaleExpenses shows their sum and buildSalesOrder sends them as sell_other_amount.
     */
    private var saleExpensesList = arrayListOf<AgentChargeFee>()
    /*商品总额*/
    private var orderOriginalTotalTempAmount = 0.0
    private val isShowRebate = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_rebate
    /**
     * Chooses how a 4389 scan result is read: 1 writes the raw text into both code fields, 2
     * parses it as JSON and takes its code field.
     */
    private var scanType = 1
    /**
     * Precision class from GoodUtil.getPrecisionType, set in onInit from the rounding type and
     * precision and passed to the discount dialog and discount formatting.
     */
    private var precisionType = 0
    /**
     * create_time of the draft opened in designate mode, 0 otherwise. saveDesignateData removes
     * the stored draft with this time before appending, which is how a reopened draft is replaced
     * instead of duplicated.
     */
    private var createTime = 0L
    private val isOpenTax = SystemSettingsUtils.isOpenTax()


    /**
     * Entry points. The first three start the screen for a result with request code 4160 and
     * differ in the action extra and payload; the copy and scan variants start it without a
     * result.
     */
    companion object {
        fun startActivity(activity: Activity, action: String) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", action)
            activity.startActivityForResult(intent, 4160)
        }

        // Marks the screen as parallel and attaches the cart as an extra; in this mode onInit
        // reads the products from the productList.json cache.
        fun startActivity(activity: Activity, product_list: List<GoodsItem>) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("cart_list", product_list as Serializable)
            intent.putExtra("action", "parallel")
            activity.startActivityForResult(intent, 4160)
        }

        // Passes the draft's creation time, which onInit uses to find the ParallelOrder to
        // restore.
        fun startActivity(activity: Activity, create_time: Long?) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "designate")
            intent.putExtra("create_time", create_time as Serializable?)
            activity.startActivityForResult(intent, 4160)
        }

        fun startActivityForCopy(activity: Activity, salesOrder: SalesOrder) {
            var intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "copy")
            intent.putExtra("salesOrder", salesOrder as Serializable)
            activity.startActivity(intent)
        }

        fun startActivityForScan(activity: Activity) {
            var intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "scan")
            activity.startActivity(intent)
        }
    }

    fun getUploadImageList():ArrayList<UploadImageEntity>{
        return this.uploadImageList
    }

    fun setUploadImageList(list: ArrayList<UploadImageEntity>){
        this.uploadImageList = list
    }

    fun getSelectImage():ArrayList<LocalMedia>{
        return this.selectImage
    }

    fun setSelectImage(list:ArrayList<LocalMedia>){
        this.selectImage = list
    }

    fun getUploadImageAdapter():UploadImageCommonAdapter?{
        return uploadImageAdapter
    }

    fun setUploadImageAdapter(adapter:UploadImageCommonAdapter?){
        this.uploadImageAdapter = adapter
    }

    /**
     * Returns box_list itself, so callers see later changes to it.
     */
    fun getBoxList():List<PlasticBox>{
        return box_list
    }

    /**
     * Order matters here: the action branch runs first and may fill productList, box_list and the
     * lists behind the adapters through updateCopyView; then visibility switches, adapters and
     * listeners are set, and the UIRefresh near the end draws whatever the branch loaded.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("确认订单")

        // An action that matches no branch, or a missing one, leaves the order empty.
        action = intent.getStringExtra("action")
        when (action) {
            //复购
            "buySales" -> {
                isCopy = true
                val salesOrderStr = JsonCacheUtils.loadJsonFromCache(this, "salesOrder.json")
                val salesOrder = JsonUtils.parse(salesOrderStr, SalesOrder::class.java)
                updateCopyView(salesOrder)
                JsonCacheUtils.deleteJsonFromCache(this, "salesOrder.json")
                // The returned value is discarded; only the getter call matters here.
                presenter.defaultAccount
            }
            //复制单据
            "copy" -> {
                isCopy = true
                val salesOrderStr = JsonCacheUtils.loadJsonFromCache(this, "salesOrder.json")
                val salesOrder = JsonUtils.parse(salesOrderStr, SalesOrder::class.java)
                updateCopyView(salesOrder)
                JsonCacheUtils.deleteJsonFromCache(this, "salesOrder.json")
            }
            //扫码销售
            "scan" -> {
                isCopy = false
                // Scan mode starts with the walk-in customer, id "0" named 顾客, and the global
                // warehouse, and opens the scanner with productList, which is still empty at this
                // point.
                customerId = "0"
                customerName = "顾客"
                val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
                // onCustomSearchEnable is turned off around setText so the text watcher does not
                // start a search for text set from code; the same off, set, on pattern is used
                // wherever the customer field is filled from code.
                onCustomSearchEnable = false
                clearEditText.setText(customerName)
                clearEditText.requestFocus()
                clearEditText.setSelection(clearEditText.length())
                onCustomSearchEnable = true
                val warehouse = SpEntityUtil.globalWarehouse
                warehouseId = warehouse?.warehouse_id
                warehouseName = warehouse?.name
                cn.solsarex.android.saas.sales.ui.module.order.ScanActivity.start(this, warehouseId, productList, customerId)
                presenter.defaultAccount
            }
            //并单下单
            "parallel" -> {
                isCopy = false
                customerId = "0"
                customerName = "顾客"
                val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
                onCustomSearchEnable = false
                clearEditText.setText(customerName)
                clearEditText.requestFocus()
                clearEditText.setSelection(clearEditText.length())
                onCustomSearchEnable = true
                val warehouse = SpEntityUtil.globalWarehouse
                warehouseId = warehouse?.warehouse_id
                warehouseName = warehouse?.name
                val productListStr = JsonCacheUtils.loadJsonFromCache(this, "productList.json")
                // Products are read from the productList.json cache, which is deleted afterwards;
                // a null parse result leaves productList empty.
                val productList = JsonUtils.parseList(productListStr, GoodsItem::class.java) as MutableList<GoodsItem>?
                if (productList != null) {
                    this.productList.addAll(productList)
                }
                JsonCacheUtils.deleteJsonFromCache(this, "productList.json")
				
                // Snapshot of the loaded goods, their total price and package count; onBackPressed
                // compares these with the current state to detect edits. In other modes the
                // snapshot stays empty and both figures stay 0.
                goodsTempList.clear()
                goodsTempList.addAll(this.productList)
                orderOriginalTotalTempAmount = GoodUtil.getGoodsTotalPrice(this.productList!!)
				totalPackage = NumberUtils.toDouble(GoodUtil.getTotalCount(this.productList))
                presenter.defaultAccount
            }
            //指定下单
            "designate" -> {
                isCopy = true
               
                // Every stored draft with this creation time is restored and its customer's credit
                // data loaded; when none matches, the screen stays empty.
                createTime = intent.getLongExtra("create_time", 0L)
                val parallelOrderList = SpEntityUtil.parallelOrderList
                for (order in parallelOrderList) {
                    if (order.createTime == createTime) {
                        updateCopyView(JsonUtils.parse(order.salesOrderJson, SalesOrder::class.java))
                        getCustomCreditData()
                    }
                }
                presenter.defaultAccount
            }
        }

        // Feature switches hide the quantity, weight, seller, delivery man, delivery state and
        // entrance number rows; they are read on each onInit rather than kept in fields.
        if (!SalesSettingsUtils.isQuantityDisplay) {
            findViewById<TextView>(R.id.tv_package).visibility = View.GONE
            findViewById<TextView>(R.id.tv_package_text).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isWeightDisplay) {
            findViewById<TextView>(R.id.tv_weight).visibility = View.GONE
            findViewById<TextView>(R.id.tv_weight_text).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenSellUser()) {
            findViewById<LinearLayout>(R.id.vg_seller).visibility = View.GONE
        }

        if (!SalesSettingsUtils.isDeliveryman) {
            findViewById<LinearLayout>(R.id.vg_delivery_man).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenDelivery()) {
            findViewById<LinearLayout>(R.id.vg_delivery_state).visibility = View.GONE
        }
        // The code row shows only when the market id is "10"; the same id also changes car number
        // display, validation in checkData and which field the build functions read the car number
        // from.
        if (SystemSettingsUtils.getMarketId() == "10") {
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenEntranceNo()) {
            findViewById<LinearLayout>(R.id.vg_entrance_no).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.vg_agent_extra).visibility = if (isShowAgentExtra) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.vg_sales_expenses).visibility = if (isOpenSaleExpenses) View.VISIBLE else View.GONE
        // The extra fee block stays visible while at least one of its two rows, agent extras or
        // sales expenses, is shown.
        findViewById<RelativeLayout>(R.id.rl_extra_fee).visibility = if (findViewById<LinearLayout>(R.id.vg_agent_extra).visibility == View.VISIBLE || findViewById<LinearLayout>(R.id.vg_sales_expenses).visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product).adapter = goodsSelfAdapter
        findViewById<RecyclerView>(R.id.rv_product).isNestedScrollingEnabled = false
        // Tapping a row opens the edit keyboard; tapping the name can open the level popup
        // instead, see showKeyboard.
        goodsSelfAdapter.setOnItemClickListener { adapter, view, position -> showKeyboard(false, position) }
        goodsSelfAdapter.addChildClickViewIds(R.id.img_product, R.id.tv_delete, R.id.vg_product_info, R.id.tv_no_data, R.id.ll_has_data, R.id.img_remove, R.id.ll_name, R.id.tv_name, R.id.view_line_classify, R.id.ll_board_classify)
        // Child clicks are routed by view id; views missing from addChildClickViewIds above never
        // reach this listener.
        goodsSelfAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.vg_product_info, R.id.tv_no_data -> showKeyboard(false, position)
                R.id.ll_name, R.id.tv_name -> showKeyboard(true, position)
                R.id.img_remove -> {
                    // The item's weigh and tare counters and their change flags are cleared before
                    // the item is dropped.
                    val item = adapter.getItem(position) as GoodsItem?
                    item?.manyTareCounter = null
                    item?.manyWeighCounter = null
                    item?.isManyWeighChange = false
                    item?.isManyTareChange = false
                    // A copied order merges its copied box counts with the fetched box types once,
                    // before the first change to them.
                    if (isCopy && isOpenPlasticBox) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // Boxes are subtracted while the item is still in productList, because
                    // removeProductBox reads the item at this position.
                    removeProductBox(position)
                    productList.removeAt(position)
                    UIRefresh()
                }
                R.id.img_product -> {
                    val images: ArrayList<LocalMedia> = ArrayList()
                    val media = LocalMedia()
                    // Previews only this product's image URL.
                    media.path = productList[position].img_url
                    images.add(media)

                    PictureSelector.create(this@SalesOrderActivityNew)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(0, false, images)
                }
                R.id.tv_delete -> {
                    // Deleting a board removes every product on that board after confirmation, not
                    // just this row.
                    val goodsItem = adapter.getItem(position) as GoodsItem?
                    showDeletePlateDialog(goodsItem?.board_id)
                }
            }
        }

        //判断板框的开关
        if (isOpenPlasticBox) {
            // With boxes enabled, box types are requested; they come back in returnBoxData, which
            // adds each product's boxes and refreshes.
            presenter.boxList
        }
        UIRefresh()
        onCustomSearchEnable = true
        //显示销售按钮的文字
        if (SalesSettingsUtils.getSalesActionListOpenNumber() <= 1) {
            // With at most one enabled submit action the button takes the first enabled one in the
            // order draft, presale, scan pay, falling back to sale; with several it reads 确定.
            if (SalesSettingsUtils.isSalesAction_Open("草稿")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_draft)
                findViewById<Button>(R.id.btn_sales).text = "草稿"
            } else if (SalesSettingsUtils.isSalesAction_Open("预售")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_pre)
                findViewById<Button>(R.id.btn_sales).text = "预售"
            } else if (SalesSettingsUtils.isSalesAction_Open("扫码收款")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.shape_rec_ed_r4)
                findViewById<Button>(R.id.btn_sales).text = "扫码收款"
            } else {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_public)
                findViewById<Button>(R.id.btn_sales).text = "销售"
            }
        } else {
            findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_comfirm)
            findViewById<Button>(R.id.btn_sales).text = "确定"
        }

        val customerListView = findViewById<CustomerListView>(R.id.clv)
        // Picking a customer from the drop-down sets id and name, hides the list, refreshes the
        // car code and credit rows, and moves the cursor to the end with search suspended.
        customerListView.setOnItemClickListener { customerList -> val textView = findViewById<ClearEditText>(R.id.et_customer_value)
            isCheck = false
            onCustomSearchEnable = false
            customerId = customerList.custom_id
            customerName = customerList.name
            textView.setText(customerList.name)
            customerListView.visibility = View.GONE
            freshCarCodeVisibility()
            getCustomCreditData()
            //把光标移动到最后面
            textView.requestFocus()
            textView.setSelection(textView.length())
            onCustomSearchEnable = true
            if (this.action == "parallel") {
                // In parallel mode the customer's balance, warning and 1 minus its discount are
                // passed on, so a discount of "0.1" becomes 0.9 and a missing discount becomes
                // 1.0.
                presenter.getScanDefaultData(customerList.custom_id, customerList.name, customerList.balance, customerList.warning, customerList.discount?.toFloat()?.let { 1f - it }?.toDouble() ?: 1.0)
            }
        }
        customerListView.setOnAddClickListener {
            customerListView.visibility = View.GONE
        }
        //文本监听
        val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
        // An emptied field clears the customer and hides the list whatever onCustomSearchEnable
        // holds, because that check comes first. Other text is handled only while search is
        // enabled: 顾客 selects the walk-in customer "0", and any other text clears the id and
        // starts a name search whose results arrive in showCustomerList.
        clearEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (onCustomActionEnable) {
                    if (s.isNullOrEmpty()) {
                        customerId = null
                        customerName = null
                        freshCarCodeVisibility()
                        getCustomCreditData()
                        isCheck = false
                        findViewById<CustomerListView>(R.id.clv).visibility = View.GONE
                        return
                    }
                    isCheck = true
                    if (onCustomSearchEnable) {
                        if (clearEditText.text.toString() == "顾客") {
                            customerId = "0"
                            customerName = "顾客"
                            freshCarCodeVisibility()
                            getCustomCreditData()
                        } else {
                            customerId = null
                            customerName = null
                            freshCarCodeVisibility()
                            presenter.getCustomList(s.toString())
                        }
                    }
                }
            }
        })
        // Tapping the field reopens the hidden drop-down with the last results. In effect it is
        // shown for any text, since the last check also matches an empty field.
        clearEditText.setOnClickListener {
            isCheck = true
            if (customerListView.visibility == View.GONE) {
                customerListView.setOuterLocationY(clearEditText.measuredHeight)
                if (onCustomSearchEnable) {
                    if (clearEditText.text.toString() == "") {
                        customerListView.visibility = View.GONE
                    }
                    if (clearEditText.text.toString() == "顾客") {
                        findViewById<CustomerListView>(R.id.clv).visibility = View.VISIBLE
                        customerListView.setData(customerListView.data)
                    }
                    if (clearEditText.text.toString() != "顾客") {
                        findViewById<CustomerListView>(R.id.clv).visibility = View.VISIBLE
                        customerListView.setData(customerListView.data)
                    }
                }
            }
        }
        // Computed once from the rounding type and precision; used for the discount dialog and
        // discount formatting.
        precisionType = GoodUtil.getPrecisionType(roundingType, precision)
        // The voucher adapter is built over uploadImageList, so additions in returnUploadImageData
        // and removals below show after notifyDataSetChanged.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_voucher_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_voucher_image).adapter = uploadImageAdapter

        uploadImageAdapter?.addChildClickViewIds(R.id.img_upload_image, R.id.img_remove)
        // The upload tile starts the album permission flow; the remove icon deletes that position
        // from uploadImageList.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_upload_image) { //选择图片

                showPermissionDialog()
            } else if (view.id == R.id.img_remove) { //删除图片
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()

            }

        }
        // Entries without a path are skipped, and the tapped position indexes the filtered list
        // only while it is within range, so a tap beyond its size does nothing.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectionList: ArrayList<LocalMedia> = ArrayList()
            for (uploadImageEntity in uploadImageList) {
                if (uploadImageEntity.path.isNullOrEmpty()) {
                    //首张图是新增图片
                    continue
                } else {
                    val media = LocalMedia()
                    media.path = uploadImageEntity.path
                    selectionList.add(media)
                }
            }
            if (position < selectionList.size) {
                PictureSelector.create(this@SalesOrderActivityNew)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectionList)
            }
        }

        // Blocks emoji in the customer, car number and note fields; the car number is also capped
        // at 10 characters.
        findViewById<ClearEditText>(R.id.et_customer_value).filters = arrayOf(EmojiInputFilter())
        findViewById<EditText>(R.id.et_car_number).filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        findViewById<EditText>(R.id.et_note).filters = arrayOf(EmojiInputFilter())

        // Each listed view sends its clicks to onClick, which dispatches on view id.
        findViewById<TextView>(R.id.tv_customer_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_discount).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_seller).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_delivery_man).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_delivery_state).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_car_code).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.vg_agent_extra).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_sales_expenses).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_plastic_basket).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_advance_charge).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_floor).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sales).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_car_entrance_no).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_modify_fee).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fee_tip).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_code_scan).setOnClickListener(this)
    }

    /**
     * Refreshes the setting-dependent rows when the base activity calls onLoad.
     */
    public override fun onLoad() {
        showSettingView()
    }

    /**
     * Each optional row shows when its feature is on or the order already carries data for it. For
     * example, with boxes switched off but box_list holding one entry from a copy, the settings
     * block and the box row both stay visible.
     */
    private fun showSettingView() {
        freshCarCodeVisibility()

        ll_setting_attr.visibility = if (isOpenPlasticBox || isOpenExtraCharge || getBoxList().isNotEmpty() || otherList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ll_plastic_basket.visibility = if (isOpenPlasticBox || getBoxList().isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ll_advance_charge.visibility = if (isOpenExtraCharge || otherList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        vg_floor.visibility = if (isOpenFloorAmount || floorAmount != 0.0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isOpenSaleFee) {
            view_sales_fee.visibility = View.VISIBLE
            ll_sales_fee.visibility = View.VISIBLE
            // The fee edit icon needs the change switch, a single account, and an account that is
            // not credit and has an id; with no account the id counts as empty, so the icon hides.
            img_modify_fee.visibility = if (isOpenFeeChange && !isMultipleAccount && account?.accountTypeId != "credit" && !account?.accountId.isNullOrEmpty()) View.VISIBLE else View.GONE
            // With the fee on, the bottom shows the received amount plus fee in place of the plain
            // total.
            ll_bottom_total_amount.visibility = View.GONE
            ll_account_received_amount.visibility = View.VISIBLE
        } else {
            view_sales_fee.visibility = View.GONE
            ll_sales_fee.visibility = View.GONE
            ll_bottom_total_amount.visibility = View.VISIBLE
            ll_account_received_amount.visibility = View.GONE
        }
    }

    /**
     * 显示搜索的客户列表
     */
    fun showCustomerList(list: List<Customer>) {
        // An exact single match on the typed name adopts that customer without showing the list;
        // otherwise the list opens with the results and the view scrolls to the customer block.
        // Credit data is refreshed either way, which hides it while no id is set.
        if (list.size == 1 && list[0].name == et_customer_value.text.toString()) {
            val text = et_customer_value.text
            onCustomSearchEnable = false
            et_customer_value.setText(text)
            et_customer_value.setSelection(et_customer_value.length())
            onCustomSearchEnable = true
            customerId = list[0].custom_id
            customerName = list[0].name
            freshCarCodeVisibility()
            clv.visibility = View.GONE
            // Overdue status is checked for the adopted customer in the current warehouse; the
            // result goes to CustomerOverdueObserver together with the search list.
            CustomerService.checkCustomOverdue(customerId, warehouseId)
                .compose(ResponseTransformer.transform())
                .subscribe(CustomerOverdueObserver(this, list))
            getCustomCreditData()
        } else {
            scroll_view.scrollTo(0, vg_customer.top)
            clv.visibility = View.VISIBLE
            clv.data = list
            getCustomCreditData()
        }
    }

    private fun showDeletePlateDialog(boardId: String?) {
        MaterialDialog.Builder(this).title("提示").content("删除此板号，里面的商品也会同时删除，确定删除？")
            .positiveText("确定").negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    // index tracks the item's position in the shrinking list and only advances
                    // when an item stays. With [A on b1, B on b2, C on b1] and b1 deleted, A is
                    // removed at 0, B moves index to 1, and C is removed at 1. removeProductBox
                    // runs before iterator.remove because it reads productList at that index.
                    val iterator = productList.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val goodsItem = iterator.next()
                        // Items without a board_id are never removed by a board delete. A removed
                        // item's box count is taken off first.
                        if (!TextUtils.isEmpty(goodsItem.board_id) && goodsItem.board_id.equals(boardId)) {
                            removeProductBox(index)
                            iterator.remove()
                        } else index++
                    }
                    UIRefresh()
                }
            }).show()
    }

    /**
     * 编辑商品
     */
    private fun showKeyboard(isFirstLevel: Boolean, position: Int) {
        // The level popup opens only when the name was tapped, the product has levels and
        // product_level_state is "0"; every other case opens the edit dialog.
        val goodsItem = productList[position];
        if (isFirstLevel && goodsItem.product_level.isNotEmpty() && goodsItem.product_level.size > 0 && !TextUtils.isEmpty(goodsItem.product_level_state) && goodsItem.product_level_state == "0") {
            showProductLevelPopup(position, goodsItem)
        } else {
            showProductEditDialog(position, goodsItem)
        }
    }

    /**
     * Lists the product's levels with the current one preselected; a pick writes the level into
     * the item and passes it to replaceProduct, so boxes and totals are recomputed.
     */
    private fun showProductLevelPopup(initPosition: Int,goodsItem: GoodsItem) {
        val spinner_pop = ProductMultiUnitSelectPop(this);
        val adapter = ProductLevelSelectAdapter(goodsItem.product_level)
        adapter.selectLevelId = goodsItem.product_level_id
        // The level price replaces the unit price only on the first level pick for a non-agent
        // item with no batch number, is_batch_sell "0" and a level price above zero; the amount is
        // then rounded from the new total with the order's rounding settings.
        adapter.setOnItemClickListener { adapter, view, position ->
            val levelInfo = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(goodsItem.product_level_id) && !goodsItem.isAgent && TextUtils.isEmpty(goodsItem.batch_number) && goodsItem.is_batch_sell == "0" && NumberUtils.toDouble(levelInfo?.price) > 0.0) {
                goodsItem.price = levelInfo?.price
                goodsItem.amount = "${UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, goodsItem.getTotalAmount())}"
            }
            goodsItem.product_level_id = levelInfo?.level_id
            goodsItem.product_level_name = levelInfo?.name
            replaceProduct(initPosition,goodsItem)
            spinner_pop.dismiss()
        }
        spinner_pop.setAdapter(adapter)
        spinner_pop.setTitle(goodsItem.name)
        spinner_pop.show(ll_bottom)
    }

    /**
     * One of four keyboards edits the item, checked in this order: calibration items under sell
     * template "2", fixed multi-unit items, agent FIFO items, then the default. Each confirm goes
     * through replaceProduct with the row position captured when the dialog opened.
     */
    private fun showProductEditDialog(initPosition: Int,goodsItem: GoodsItem) {
        if (TransformUtil.isCalibration(goodsItem.ifFixed) && "2" == SystemSettingsUtils.getSellTemplateId()) {
            keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
            keyboardHelperSaleCustomized?.createDialog(this, goodsItem,
                SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision)?.show()
            keyboardHelperSaleCustomized?.setOnClickListener(object : KeyboardHelperSaleCustomized.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(goodsItem: GoodsItem) {
                }

            })

        } else if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            // The multi-unit, FIFO and default keyboards also receive customerId; the customized
            // one does not.
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision,customerId)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }
            })
        } else if (goodsItem.isAgentFifo) {
            // The FIFO helper is held only in this local, so board picks handled in
            // onActivityResult reach only the three helpers kept in fields.
            val keyboardHelperSaleNewFifo = KeyboardHelper_Sale_New_FIFO()
            keyboardHelperSaleNewFifo.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision,customerId).show()
            keyboardHelperSaleNewFifo.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(entity: GoodsItem) {

                }

            })
        } else {
            keyboardHelperSaleNew = KeyboardHelper_Sale_New()
            keyboardHelperSaleNew?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType,roundingMethod, precision,customerId)?.show()
            keyboardHelperSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(goodsItem: GoodsItem) {

                }

            })
        }
    }

    /**
     * The old item's boxes are subtracted before it leaves the list and the new item's boxes added
     * after it is placed, since both helpers read productList at this position. For example,
     * swapping an item of 2 packages for one of 5 on the same material moves that box count from 7
     * to 10.
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        // A copied order merges its copied box counts with the fetched box types once, before this
        // edit changes them.
        if (isCopy && isOpenPlasticBox) {
            comparePlasticBox()
            isCopy = false
        }
        removeProductBox(position)
        productList.removeAt(position)
        productList.add(position, entity)
        addProductBox(position)
        UIRefresh()
    }

    /**
     * With car codes on there are three layouts: market id "10" shows the car number field
     * read-only and filled from carNumber; otherwise the walk-in customer "0" gets free text entry
     * and a named customer gets the picker text with an arrow. With car codes off the whole row
     * hides.
     */
    internal fun freshCarCodeVisibility() {
        if (SalesSettingsUtils.isOpenCarCode) {
            findViewById<LinearLayout>(R.id.vg_car_code).visibility = View.VISIBLE
            if (SystemSettingsUtils.getMarketId() == "10") {
                findViewById<EditText>(R.id.et_car_number).isEnabled = false
                findViewById<TextView>(R.id.tv_car_code_value).visibility = View.GONE
                findViewById<EditText>(R.id.et_car_number).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.GONE
                findViewById<EditText>(R.id.et_car_number).setText(carNumber)
            } else {
                //显示车牌号列表

                if ("0" == customerId) {
                    findViewById<TextView>(R.id.tv_car_code_value).visibility = View.GONE
                    findViewById<EditText>(R.id.et_car_number).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_car_code_value).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_car_number).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_car_arrow).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.vg_car_code).visibility = View.GONE
        }
    }

    /**
     * Builds a bottom sheet of the customer's plates; a null result shows nothing. Sheet clicks,
     * row clicks and delete icons go to the three listener classes, which also get the adapter and
     * buttons so they can change them.
     */
    fun showCarCodeList(listData: LicensePlate?) {
        if (listData != null) {
            val list = listData.list
            val context = this
            val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_car_code_selelct, null)
            val recycler_views = inflate.findViewById<View>(R.id.recycler_views) as RecyclerView//添加车牌RV
            val btn_main = inflate.findViewById<View>(R.id.btn_main) as TextView//添加按钮
            val btn_add = inflate.findViewById<View>(R.id.btn_add) as TextView//编辑按钮
            val holder = ViewHolder(inflate)
            // Reaching max_number hides btn_main and an empty list hides btn_add; the checks are
            // exclusive, so at most one button hides.
            if (list.size >= listData.max_number) {
                btn_main.visibility = View.GONE
            } else if (list.size <= 0) {
                btn_add.visibility = View.GONE
            }
            val adapter = CarCodeSelectAdapter(list)
            // Preselects the plate currently shown in the picker text.
            adapter.car_code = findViewById<TextView>(R.id.tv_car_code_value).text.toString()

            recycler_views.layoutManager = LinearLayoutManager(context)
            recycler_views.adapter = adapter

            val dialogPlus = DialogPlus.newDialog(context)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener(CarCodeMenuClickListener(adapter, btn_add, this))
                    .create()
            dialogPlus.show()
            adapter.setOnItemClickListener(CarCodeItemClickListener(dialogPlus, list, this))
            adapter.addChildClickViewIds(R.id.iv_car_number_del)
            adapter.setOnItemChildClickListener(CarCodeItemChildClickListener(list, adapter, btn_main, btn_add, this))
        }
    }

    /*
    * 添加车牌号成功后的操作
    * */
    fun returnSaveCarNumberResult(carNumber: String?) {
        // Shows the newly saved plate in the picker text.
        ToastUtils.show("车牌添加成功！")
        findViewById<TextView>(R.id.tv_car_code_value).text = carNumber
    }

    /**
     * 显示配送信息
     */
    private fun showDeliveryDialog() {
        // Single choice over three states, preselected with the current index; a choice updates
        // the index and the label.
        MaterialDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog, view: View, i: Int, sequence: CharSequence): Boolean {
                        selectDeliveryIndex = i
                        findViewById<TextView>(R.id.tv_delivery_state_value).text = sequence
                        return false
                    }
                }).show()
    }

    /**
     * Opens the account sheet as non-cancelable, so it closes through the close icon, the main
     * button or a pick. Picking the "more" entry opens the split dialog; any other account ends
     * split mode, updates the fee edit icon, sets the account and recounts.
     */
    fun showAccountList(list: ArrayList<Account>) {
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        val inflate = dialogAccount?.findViewById<View>(R.id.vg_root)

        if (inflate != null) {
            val iv_close = inflate.findViewById<View>(R.id.iv_close) as ImageView
            val recycler_views = inflate.findViewById<View>(R.id.recycler_views) as RecyclerView
            val tv_dialog_main = inflate.findViewById<View>(R.id.tv_dialog_main) as TextView
            val adapter = AccountSelectDialogAdapter(list)
            val gridLayoutManager = GridLayoutManager(this, 2)
            recycler_views.layoutManager = gridLayoutManager
            recycler_views.adapter = adapter

            iv_close.setOnClickListener {
                if (dialogAccount != null && dialogAccount!!.isShowing) {
                    dialogAccount?.dismiss()
                }
            }
            tv_dialog_main.setOnClickListener {
                if (dialogAccount != null)
                    dialogAccount?.dismiss()
            }
            // Clears the pending flag set by the account row so the next tap can request again.
            isRequestAccountList = false
            adapter.setOnItemClickListener{ baseAdapter, itemView, position ->
                val itemData = list[position]

                if (itemData.accountId == "more") {
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = if (!isOpenSaleFee || !isOpenFeeChange || itemData.accountTypeId == "credit")
                        View.GONE
                    else
                        View.VISIBLE
                    if (dialogAccount != null)
                        dialogAccount?.dismiss()
                    this.account = itemData
                    findViewById<TextView>(R.id.tv_account_value).text = this.account?.name
                    count()
                }
            }
            // When split mode is already active, the split dialog opens straight away over the
            // sheet with the previous split passed in.
            if (isMultipleAccount) {
                showMultipleAccountList(list)
            }
        }
    }

    private fun showMultipleAccountList(list: ArrayList<Account>) {
        // The split dialog gets the full list, the current split and the order total with
        // floorAmount applied.
        val dialog = KeyboardHelper_MultipleAccount().createDialog(this, list, accountList, getOrderTotalAmount())
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            // Confirming stores the split, switches to split mode, hides the fee edit icon while
            // fees are on, labels the account 多账户 and closes the sheet if it is still showing.
            override fun onConfirm(list: List<Account>) {
                this@SalesOrderActivityNew.accountList = list
                this@SalesOrderActivityNew.isMultipleAccount = true
                if (isOpenSaleFee) {
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                if (dialogAccount != null)
                    if (dialogAccount!!.isShowing) {
                        dialogAccount?.dismiss()
                    }
                count()
            }
        })
        dialog.show()
    }

    /**
     * Stores the fetched box types, then adds each product's boxes unless a copied order is shown,
     * whose box_list already holds its counts. Each addProductBox ends in comparePlasticBox, so
     * afterwards box_list holds only fetched types.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        plasticBoxes.clear()
        plasticBoxes.addAll(list)
        if (!isCopy) {
            for (i in productList.indices) {
                addProductBox(i)
            }
        }
        UIRefresh()
    }

    /**
     * Confirm replaces box_list with the dialog's list, shows the count and amount the dialog
     * reports, and recounts.
     */
    private fun showBoxDialog() {
        val helper = KeyBoardHelper_Box()
        helper.createDialog(this, box_list).show()
        helper.setOnClickListener(object : KeyBoardHelper_Box.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, num: Int?, price: Double?) {
                box_list.clear()
                box_list.addAll(list)
                findViewById<TextView>(R.id.tv_box_number).text = String.format("胶箩    %s个", NumberUtils.toStringDecimal(num))
                findViewById<TextView>(R.id.tv_box_total_amount).text = String.format("¥ %s", NumberUtils.toStringDecimal(price))
                count()
            }
        })
    }

    /**
     * Subtracts the item's package count from the first box with the same material; with boxes
     * off, an item without a material or an empty box_list nothing changes. The return leaves the
     * whole function after the first match.
     */
    private fun removeProductBox(position: Int) {
        if (!isOpenPlasticBox) return
        val entity = productList[position]
        if (entity.metarial_info != null && !TextUtils.isEmpty(entity.metarial_info?.metarial_id) && box_list.size > 0) {
            box_list.forEach {
                if (it.metarial_id == entity.metarial_info?.metarial_id) {
                    // For example, a box count of 7 and a package value of 2 leave 5.
                    val count = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(it.count), NumberUtils.toInt(entity.packageValue)))
                    it.count = count
                    return
                }
            }
        }
    }

    /**
     * Adds the item's package count to its material's box, creating the box from the item's
     * material info when none matches or the list is empty, then merges with comparePlasticBox. An
     * item without a material only triggers the merge.
     */
    private fun addProductBox(position: Int) {
        if (!isOpenPlasticBox) {
            return
        }
        val item = productList[position]
        if (item.metarial_info?.metarial_id.isNullOrEmpty()) {
            comparePlasticBox()
            return
        }
        // noBoxMatched ends true only when the loop passes every box without a match, since a
        // match resets it and breaks.
        if (box_list.size > 0) {
            var noBoxMatched = false
            for (box in box_list) {
                if (box.metarial_id == item.metarial_info?.metarial_id) {
                    noBoxMatched = false
                    box.count = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(box.count), NumberUtils.toInt(item.packageValue)))
                    break
                } else {
                    noBoxMatched = true
                }
            }
            if (noBoxMatched) {
                val box_items = PlasticBox()
                box_items.count = NumberUtils.toStringDecimal(NumberUtils.toInt(item.packageValue))
                box_items.metarial_id = item.metarial_info?.metarial_id ?: ""
                box_items.deposit = item.metarial_info?.deposit ?: ""
                box_items.name = item.metarial_info?.name ?: ""
                box_list.add(box_items)
            }
        } else {
            val box_items = PlasticBox()
            box_items.count = NumberUtils.toStringDecimal(NumberUtils.toInt(item.packageValue))
            box_items.metarial_id = item.metarial_info?.metarial_id ?: ""
            box_items.deposit = item.metarial_info?.deposit ?: ""
            box_items.name = item.metarial_info?.name ?: ""
            box_list.add(box_items)
        }
        // A box created above whose material is absent from plasticBoxes is dropped here, because
        // the merge rebuilds box_list from plasticBoxes.
        comparePlasticBox()
    }

    // 比较塑料筐
    private fun comparePlasticBox() {
        // Each fetched type takes count and deposit from the first box_list entry of the same
        // material; types without a match keep their own values. For example, plasticBoxes [M1
        // "0"] and box_list [M1 "3", M2 "2"] end as box_list [M1 "3"], and M2 is dropped.
        plasticBoxes.forEach {
            for (current in 0 until box_list.size) {
                if (box_list[current].metarial_id == it.metarial_id) {
                    it.count = box_list[current].count
                    it.deposit = box_list[current].deposit
                    break
                }
            }
        }
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    /**
     * Writes the box count and deposit total that GoodUtil derives from box_list.
     */
    private fun countProductBox() {
        findViewById<TextView>(R.id.tv_box_number).text = String.format("胶筐    %s个", GoodUtil.getBoxTotalCount(box_list))
        findViewById<TextView>(R.id.tv_box_total_amount).text = String.format("¥ %s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(getBoxList())))
    }

    /**
     * Sets the given account and shows the fee edit icon under the same conditions as
     * showSettingView, then recounts.
     */
    fun returnDefaultAccountResult(account: Account) {
        this.account = account
        findViewById<TextView>(R.id.tv_account_value).text = this.account?.name
        findViewById<ImageView>(R.id.img_modify_fee).visibility = if (isOpenSaleFee && isOpenFeeChange && !isMultipleAccount
            && !(account.accountTypeId == "credit" || account.accountId.isNullOrEmpty())) View.VISIBLE else View.GONE
        count()
    }

    /**
     * Keeps only charges whose payment type is still in the given list, in that list's order and
     * at most one per type, then shows the new sum and recounts; the fee dialog opens only when
     * isShowDialog is set.
     */
    fun returnOtherFeeList(list: List<PaymentType>, isShowDialog: Boolean) {
        val list_other_fee = arrayListOf<ExtraCharge>()
        list.forEach {
            for (other in otherList) {
                if (it.payment_type_id == other.payment_type) {
                    list_other_fee.add(other)
                    break
                }
            }
        }
        otherList.clear()
        otherList.addAll(list_other_fee)
        findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList)))
        count()

        if (isShowDialog) {
            showOtherFeeDialog(list)
        }
    }

    /**
     * The dialog starts from the current charges; confirm replaces them and shows the amount the
     * dialog reports.
     */
    private fun showOtherFeeDialog(list: List<PaymentType>) {
        val keyboardHelper = KeyboardHelper_OtherFee()
        keyboardHelper.createDialog(this, list, otherList).show()
        keyboardHelper.setOnClickListener(object : KeyboardHelper_OtherFee.OnClickListener {
            override fun onConfirm(list: List<ExtraCharge>, amount: Double?) {
                otherList.clear()
                otherList.addAll(list)
                findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", NumberUtils.toStringDecimal(amount))
                count()
            }

        })
    }

    /**
     * Picks the cropped file when cropped but not compressed, the compressed file whenever
     * compressed, and the original path otherwise; a photo both cropped and compressed uploads
     * compressPath.
     */
    private fun getImagePath(position: Int): String {
        // 是否裁剪
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else {
            // 是否压缩
            if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                // 原图
                selectImage[position].path
            }
        }
    }

    /**
     * The original path is kept as localPath once the upload succeeds.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * A missing file shows a toast and ends the upload chain at this position.
     */
    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        presenter.uploadImageData(position, file)
    }

    /**
     * Uploads run one at a time: each success appends an entry built from the returned url and
     * filename, then starts the next selection. A failure removes the failed selection and stops,
     * as does a success without data.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: MutableMap<String, String>?) {
        if (isSuccess) {
            if (t != null) {
                val uploadImageEntity = UploadImageEntity()
                uploadImageEntity.path = t["url"]
                uploadImageEntity.url = t["url"]
                uploadImageEntity.localPath = getImagePrimaryPath(position)
                uploadImageEntity.filename = t["filename"] ?: ""
                uploadImageList.add(uploadImageEntity)
                uploadImageAdapter?.notifyDataSetChanged()
                // The chain starts at 0 from the picker result, so three selections upload at
                // positions 0, 1 and 2 in turn.
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }

    /**
     * Refills the screen from a stored order: customer, warehouse, products, discount, boxes,
     * charges, floor, staff, delivery state, car data, note, images, accounts and fee lists, then
     * recomputes every derived figure. A null order changes nothing.
     */
    private fun updateCopyView(copyOrder: SalesOrder?) {
        copyOrder?.let { salesOrder ->
            customerId = salesOrder.custom_id
            customerName = salesOrder.custom_name
            val etCustomer = findViewById<ClearEditText>(R.id.et_customer_value)
            onCustomSearchEnable = false
            etCustomer.setText(customerName)
            etCustomer.requestFocus()
            etCustomer.setSelection(etCustomer.length())
            onCustomSearchEnable = true
            warehouseId = salesOrder.warehouse_id
            warehouseName = salesOrder.warehouse_name
            productList.clear()
            for (item in salesOrder.products) {
                // Cost prices are zeroed for agent items when stock-in FIFO is on, and for every
                // other item when batch FIFO is on; with only stock-in FIFO on, a non-agent item
                // keeps its cost price.
                if (item.isAgent and isGoodsFifo) { //委托商品 先进先出，成本价置0
                    item.cost_price = "0"
                } else if (isBatchFifo) {
                    item.cost_price = "0"
                }
            }
            productList.addAll(salesOrder.products)
            // An empty discount_value leaves discountPrice as it was, which is null on a fresh
            // screen and sent as an empty discount.
            if (!TextUtils.isEmpty(salesOrder.discount_value)) {
                discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.discount_value)
                val tvDiscounts = findViewById<TextView>(R.id.tv_discounts_price)
                tvDiscounts.text = "-¥ %s".format(discountPrice)
            }
            // Copied box counts and charges are taken as they are; isCopy keeps returnBoxData from
            // adding product boxes on top of them.
            box_list.clear()
            box_list.addAll(salesOrder.metarials)
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            findViewById<TextView>(R.id.tv_other_fee_value).text = "¥ %s".format(NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList)))
            floorAmount = NumberUtils.toDouble(salesOrder.floor_amount)
            findViewById<TextView>(R.id.tv_floor_amount).text = salesOrder.floor_amount
            employeeSellId = salesOrder.sell_user_id
            employeeSellName = salesOrder.sell_user_name
            findViewById<TextView>(R.id.tv_seller_value).text = employeeSellName
            employeeDeliveryManId = salesOrder.delivery_user_id
            employeeDeliveryManName = salesOrder.delivery_user_name
            findViewById<TextView>(R.id.tv_delivery_man_value).text = employeeDeliveryManName
            // Statuses "2" and "1" map to the same indices; anything else, null included, becomes
            // 0.
            selectDeliveryIndex = when (salesOrder.delivery_status) {
                "2" -> 2
                "1" -> 1
                else -> 0
            }
            findViewById<TextView>(R.id.tv_delivery_state_value).text = salesOrder.getDeliveryStatusText()

            // The walk-in customer's plate goes into the free text field, a named customer's into
            // the picker text.
            if (customerId == "0") {
                findViewById<EditText>(R.id.et_car_number).setText(salesOrder.car_number)
            } else {
                findViewById<TextView>(R.id.tv_car_code_value).text = salesOrder.car_number
            }
            // With market id "10" the entrance number and code text are restored; the code shows
            // the car number when present, else the entrance number.
            if (SystemSettingsUtils.getMarketId() == "10") {
                if (!TextUtils.isEmpty(salesOrder.entrance_no)) {
                    findViewById<TextView>(R.id.tv_car_entrance_no).text = salesOrder.entrance_no
                }
                if (!TextUtils.isEmpty(salesOrder.car_number)) {
                    carNumber = salesOrder.car_number
                    findViewById<TextView>(R.id.tv_code).text = salesOrder.car_number
                } else if (!TextUtils.isEmpty(salesOrder.entrance_no)) {
                    findViewById<TextView>(R.id.tv_code).text = salesOrder.entrance_no
                }
            }
            freshCarCodeVisibility()
            findViewById<EditText>(R.id.et_note).setText(salesOrder.note)
            // Restored images use their URL as path and an empty localPath. When called from
            // onInit the voucher adapter does not exist yet; it is built later over this same
            // list, so the images still show.
            uploadImageList?.clear()
            salesOrder.voucher_img_url.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList?.add(it)
            }
            uploadImageAdapter?.isEdit = true
            uploadImageAdapter?.notifyDataSetChanged()

            // A split payment is rebuilt as plain Account objects from chooseList; a
            // single-account order rebuilds one Account unless it was an online order.
            if (salesOrder.moreAccountFlag == "1") {
                //多账户模式
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                isMultipleAccount = true
                val mList = ArrayList<Account>()
                salesOrder.chooseList?.forEach {
                    val item = Account()
                    item.accountId = it.accountId
                    item.price = it.price
                    item.name = it.account_name
                    item.service_amount = it.service_amount
                    item.fee = it.fee
                    mList.add(item)
                }
                accountList = mList
            } else {
                isMultipleAccount = false
                if (salesOrder.is_online_order != "1") {
                    account = Account()
                    // A received amount of 0 marks the account as credit and labels it 赊账, so
                    // count and the fee logic treat it as unpaid.
                    if (NumberUtils.toDouble(salesOrder.received_amount) == 0.0) {
                        account!!.accountTypeId = "credit"
                    }
                    account!!.name = salesOrder.account_name
                    account!!.accountId = salesOrder.account_id
                    account!!.fee = salesOrder.fee
                    if (NumberUtils.toDouble(salesOrder.received_amount) == 0.0) {
                        findViewById<TextView>(R.id.tv_account_value).text = "赊账"
                    } else {
                        findViewById<TextView>(R.id.tv_account_value).text = salesOrder.account_name
                    }
                }
            }

            agentExtraList?.clear()
            salesOrder.agent_other_amount?.let { agentExtraList?.addAll(it) }

            // Copied sales expenses have their ids cleared before they are kept; agent extras keep
            // theirs.
            saleExpensesList?.clear()
            salesOrder.sell_other_amount?.forEach {
                it.id = null
                saleExpensesList!!.add(it)
            }
            // The label helpers run after every list is filled, and count runs last so totals
            // include boxes, charges, floor and accounts.
            calculateAgent()
            calculateSaleExpenses()
            showSettingView()
            countProductBox()
            count()
        }
    }

    /**
     * Central refresh after any product change: box labels when boxes are on, board order, list
     * redraw, detail visibility and totals. Sorting happens in place, so row positions can change
     * on each refresh.
     */
    private fun UIRefresh() {
        if (isOpenPlasticBox) {
            countProductBox()
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            Collections.sort(productList, comparatorBoard)
        }
        goodsSelfAdapter.notifyDataSetChanged()
        if (productList.size > 0) {
            findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.GONE
        }
        count()
    }

    /**
     * Figures for the bottom bar. The goods line subtracts the discount from the goods total
     * directly, while the order total comes from getOrderTotalAmount.
     */
    private fun count() {
        findViewById<TextView>(R.id.tv_item_number).text = "${productList.size}"
        findViewById<TextView>(R.id.tv_package).text = "%s件".format(GoodUtil.getTotalCount(productList))
        findViewById<TextView>(R.id.tv_weight).text = "%s%s".format(GoodUtil.getTotalNetWeight(productList), SystemSettingsUtils.getWeightUnit())
        // For example, goods worth 100 with discountPrice "5" show 95 after the ¥ sign.
        findViewById<TextView>(R.id.tv_total_amount).text = "¥%s".format(NumberUtils.toStringDecimal(GoodUtil.getGoodsTotalPrice(productList) - NumberUtils.toDouble(discountPrice)))
        if (isOpenSaleFee) {
            // Fee rules in order: the sum of service_amount across the split in split mode, 0 for
            // a negative total or a credit account, else GoodUtil's fee from the total and the
            // account's fee. With no account the last branch runs with a null fee.
            saleFeeAmount = when {
                isMultipleAccount -> {
                    accountList?.sumOf { NumberUtils.toDouble(it.service_amount) } ?: 0.0
                }
                getOrderTotalAmount() < 0 -> {
                    0.0
                }
                account?.accountTypeId == "credit" -> {
                    0.0
                }
                else -> {
                    GoodUtil.getSaleAccountFee(NumberUtils.toString(getOrderTotalAmount()), account?.fee)
                }
            }
            findViewById<TextView>(R.id.tv_sale_fee_amount).text = "手续费：¥${NumberUtils.toStringDecimal(saleFeeAmount)}"
            findViewById<TextView>(R.id.tv_total_amount_other_one).text = NumberUtils.toStringDecimal(getOrderTotalAmount())
            // The received label adds the fee to what is collected, matching the tip
            // 合计金额=实收金额+手续费.
            findViewById<TextView>(R.id.tv_account_received_amount).text = NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount)
            setViewSize(findViewById(R.id.tv_account_received_amount))
        } else {
            findViewById<TextView>(R.id.tv_bottom_total_amount).text = NumberUtils.toStringDecimal(getOrderTotalAmount())
            setViewSize(findViewById(R.id.tv_bottom_total_amount))
        }
    }

    // isFloor == true leaves the floor amount out of the total
    private fun getOrderTotalAmount(isFloor: Boolean? = false): Double {
        // Tax is summed from each product's tax_amount only when tax is on; otherwise 0 is passed
        // to GoodUtil.getTotalAmount with the goods, boxes, charges, floor and discount.
        var taxTotalAmount = 0.0
        if (isOpenTax) {
            for (item in productList) {
                taxTotalAmount += NumberUtils.toDouble(item.tax_amount)
            }
        }
        return GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, getBoxList(), otherList,
                if (isFloor != true) floorAmount else 0.0, NumberUtils.toDouble(discountPrice), taxTotalAmount)
    }

    // 获取收款总金额
    private fun getReceivedAmount(): Double {
        // In split mode the result is the sum of the split prices; with one account it is the
        // order total, or 0 for credit or when no account is set.
        var receivedPrice = 0.0
        if (isMultipleAccount) {
            accountList?.forEach {
                receivedPrice += toDouble(it.price)
            }
            receivedPrice = toDouble(receivedPrice)
        } else {
            if (account == null) return 0.0
            receivedPrice = if (account!!.accountTypeId == "credit") 0.0 else getOrderTotalAmount()
        }
        return receivedPrice
    }

    // 检查必要数据
    fun checkData(state: String): Boolean {
        // Checks run in a fixed order and stop at the first failure, which shows its own toast or
        // dialog. Receiving accounts are required only for state "0".
        if (state == "0") {
            if (!isMultipleAccount && account == null) {
                ToastUtils.showShort("请填写收款账户")
                return false
            }
            if (isMultipleAccount && (accountList == null || accountList!!.isEmpty())) {
                ToastUtils.showShort("请填写收款账户")
                return false
            }
        }

        // With market id "10" an entrance number or code must be filled in.
        if (SystemSettingsUtils.getMarketId() == "10") {
            val tvCarEntranceNo = findViewById<TextView>(R.id.tv_car_entrance_no)
            if (tvCarEntranceNo.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择车牌号/编码")
                return false
            }
        }

        if (productList.isEmpty()) {
            ToastUtils.showShort("请先选择商品")
            return false
        }

        // A customer passes this step with either an id or typed text; typed text without an id is
        // handled later by checkCustomer.
        val hasCustomerId = !customerId.isNullOrEmpty()
        val hasCustomerName = !findViewById<ClearEditText>(R.id.et_customer_value).text.isNullOrEmpty()
        if (!hasCustomerId && !hasCustomerName) {
            ToastUtils.show("请选择客户")
            return false
        }

        val invalidNameList = ArrayList<String?>()
        val invalidPositionList = ArrayList<Int>()

        invalidNameList.clear()
        invalidPositionList.clear()

        // Products without a usable quantity are collected by index: fixed and multi-unit items
        // need packages above zero, bulk items weight above zero, calibration items a non-zero
        // weight, package count or tare. Other types are not checked.
        for ((index, item) in productList.withIndex()) {
            when {
                item.isFixed || isFixedMultiUnit(item.ifFixed) -> {
                    if (toDouble(item.packageValue) <= 0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
                isBulk(item.ifFixed) -> {
                    if (toDouble(item.weight) <= 0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
                isCalibration(item.ifFixed) -> {
                    if (toDouble(item.weight) == 0.0 &&
                            toDouble(item.packageValue) == 0.0 &&
                            toDouble(item.tare) == 0.0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
            }
        }

        if (invalidNameList.isNotEmpty()) {
            SalesOrderNoDataDialog.newInstance(invalidNameList, false).apply {
                setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
                    override fun OnClick() {
                        // Removal walks the indices from last to first so earlier removals do not
                        // shift later ones: with positions [1, 3], index 3 goes first, then 1.
                        for (index in invalidPositionList.size - 1 downTo 0) {
                            val removeIndex = invalidPositionList[index]
                            if (removeIndex in 0 until productList.size) {
                                productList.removeAt(removeIndex)
                            }
                        }

                        UIRefresh()

                        // After the removal the whole validation runs again from the top and saves
                        // on success.
                        if (!productList.isEmpty()) {
                            if (checkData(state)) {
                                saveOrder(state)
                            }
                        } else {
                            ToastUtils.showShort("请先选择商品")
                        }
                    }
                })
            }.show(supportFragmentManager, "dialog")

            return false
        }

        // Products needing a cost price change stop the save; the adjust dialog submits a stock
        // change and the user submits again afterwards. The list is built twice, once for the
        // check and once for the dialog.
        if (checkProductCostPrice().isNotEmpty()) {
            showCostPriceAdjustDialog(checkProductCostPrice())
            return false
        }

        // A warning with limit blocks the sale; a warning without limit asks and can continue to
        // save.
        val warningList = GoodUtil.getWarningList(productList)

        if (!TextUtils.isEmpty(warningList.lowerWarningLimitOutName)) {
            showGoodWarnDialog(state ,true ,warningList.lowerWarningLimitOutName)
            return false
        }

        if (!TextUtils.isEmpty(warningList.lowerWarningNoLimitOutName)) {
            showGoodWarnDialog(state ,false ,warningList.lowerWarningNoLimitOutName)
            return false
        }

        // A typed customer that was never matched is offered for creation instead of saving.
        if (!checkCustomer(state)) {
            return false
        }

        return true
    }

    /**
     * With isLimit only an acknowledgement shows; otherwise confirming runs just the customer
     * check before saving.
     */
    private fun showGoodWarnDialog(state: String, isLimit:Boolean, nameList:String?){
        val builder = MaterialDialog.Builder(this@SalesOrderActivityNew)
                .title("提示")

        if(isLimit){
            builder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价",nameList))
                    .positiveText("确定")
        } else{
            builder.content(String.format("%s的销售单价低于预警价，是否继续开单？",nameList))
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { dialog, which ->
                        if(checkCustomer(state)){
                            saveOrder(state)
                        }
                    }
        }
        builder.show()
    }

    /**
     * Typed text with no customer id means the name was never matched; a dialog offers to create
     * it, and presenter.saveAddCustomer gets the same state, which returnSaveAddCustomer later
     * acts on. The method returns false while that dialog is open.
     */
    private fun checkCustomer(state: String): Boolean {
        return when {
            customerId.isNullOrEmpty() && !findViewById<ClearEditText>(R.id.et_customer_value).text.isNullOrEmpty() -> {
                CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？").apply {
                    setRightListener(object : CommonChooseDialog.PositiveListener {
                        override fun OnClick() {
                            presenter.saveAddCustomer(findViewById<ClearEditText>(R.id.et_customer_value).text.toString().trim(), state)
                        }
                    })
                }.show(supportFragmentManager, "dialog")
                false
            }
            else -> return true
        }
    }

    // 检查是否需要进行成本调价
    private fun checkProductCostPrice(): ArrayList<GoodsItem> {
        // Collects products whose cost price GoodUtil flags for adjustment; the LinkedHashSet
        // drops duplicate entries and keeps first-seen order.
        val adjustCostProductList = ArrayList<GoodsItem>()
        productList.forEach {
            if (GoodUtil.isAdjustCostPrice(it.cost_price)) {
                adjustCostProductList.add(it)
            }
        }
        return ArrayList<GoodsItem>(LinkedHashSet<GoodsItem>(adjustCostProductList))
    }

    // 显示成本调价弹窗
    private fun showCostPriceAdjustDialog(adjustProductList: ArrayList<GoodsItem>) {
        CostPriceAdjustDialog.newInstance(adjustProductList).apply {
            setRightListener(object : CostPriceAdjustDialog.RightListener {
                override fun onClick(data: MutableList<GoodsItem>) {
                    // Each adjusted product becomes a stock change with quantity "0" and the new
                    // cost converted back from the display unit for fixed and multi-unit items;
                    // the date comes from sp_tdate and state is "0". returnStockChangeResult then
                    // writes the new cost prices into productList.
                    val stockChangeSaveParams = StockChangeSaveParams()
                    val stockChangeProductParams = ArrayList<StockChangeProductParams>()
                    for (goodsItem in data) {
                        val stockChangeProductParam = StockChangeProductParams()
                        stockChangeProductParam.product_id = goodsItem.product_id
                        stockChangeProductParam.warehouse_id = warehouseId
                        stockChangeProductParam.quantity = "0"
                        stockChangeProductParam.cost_price = toStringDecimal(UnitUtils.getPriceWithUnitInverse(isFixedMultiUnit(goodsItem.ifFixed) || isFixed(goodsItem.ifFixed), goodsItem.cost_price_adjust))
                        stockChangeProductParams.add(stockChangeProductParam)
                    }
                    stockChangeSaveParams.tdate = SpUtils.getString("sp_tdate")
                    stockChangeSaveParams.state = "0"
                    stockChangeSaveParams.products = stockChangeProductParams
                    presenter.saveStockChange(stockChangeSaveParams)
                }
            })
        }.show(supportFragmentManager, "dialog")
    }

    /**
     * ONLINE_PAY saves an order with state "10" flagged as online when sp_open_online_pay is "1",
     * and otherwise opens the online pay application page. Every other state is saved as given.
     */
    private fun saveOrder(state: String) {
        if ("ONLINE_PAY" == state) {
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                presenter.saveOrder(buildSalesOrder("10",true))
            } else {
                ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.headParams, "扫码收银")
            }
        } else {
            presenter.saveOrder(buildSalesOrder(state))
        }
    }

    fun returnSaveAddCustomer(state: String ,customer: Customer) {
        customerId = customer.custom_id
        customerName = customer.name
        // State "5" is the local draft path: once the customer exists, the draft is stored and the
        // screen closes; any other state goes on to the server save.
        if (state == "5") {
            getMenuSelectedResult()
        } else{
            saveOrder(state)
        }
    }

    fun returnStockChangeResult(adjustProducts: List<StockChangeProductParams>?) {
        // 将本地商品成本价进行更新
        if (adjustProducts != null) {
            // Every product with a matching id takes the new cost price, so repeated rows of one
            // product all change.
            for (stockChangeParams in adjustProducts) {
                for (goodsItem in productList) {
                    if (stockChangeParams.product_id == goodsItem.product_id) {
                        goodsItem.cost_price = stockChangeParams.cost_price
                    }
                }
            }
        }
    }

    /**
     * Builds the SalesOrder stored as a local draft. Unlike buildSalesOrder it keeps customer,
     * warehouse and staff names, keeps empty charge lists, carries no account data, sets
     * received_amount "0" and falls back to the walk-in customer "0" named 顾客.
     */
    private fun buildDesignateSalesOrder(): SalesOrder {
        val entity = SalesOrder()
        entity.state = null
        val isOnlineOrder = null
        entity.is_online_order = isOnlineOrder
        entity.custom_id = customerId ?: "0"
        entity.warehouse_id = warehouseId
        entity.custom_name = customerName ?: "顾客"
        entity.warehouse_name = warehouseName
        entity.note = findViewById<EditText>(R.id.et_note).text.toString()
        entity.tdate = SpUtils.getString("sp_tdate")
        // A named customer outside market id "10" uses the picker text; the walk-in customer or
        // market "10" uses the free text field.
        if (customerId != "0" && SystemSettingsUtils.getMarketId() != "10") {
            entity.car_number = findViewById<TextView>(R.id.tv_car_code_value).text.toString()
        } else {
            entity.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        }
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_car_entrance_no).text.toString())) {
            entity.entrance_no = findViewById<TextView>(R.id.tv_car_entrance_no).text.toString()
        }
        // Board data is cleared on the live items when boards are off, and commission zeroed on
        // agent items when commission is off; these writes change productList itself.
        productList.forEach {
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
        }
        // 未开启代销模块，选择代销商品，全部修改为0
        if (!SalesSettingsUtils.isOpenCommission) {
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        // The draft holds the live productList object; saveParallelOrder serializes it straight
        // away.
        entity.products = productList
        // 当折后总价大于0 ，则按钮折后总价进行扣
        if (NumberUtils.toDouble(discountPrice) > 0) {
            entity.discount_type = "1"
            entity.discount_value = discountPrice
        } else {
            entity.discount_type = "0"
            if (TextUtils.isEmpty(discountPrice)) { // 若未选择折扣，则传空
                entity.discount_value = ""
            } else {
                entity.discount_value = "0"
            }
        }
        // The boxes are cloned so dropping empty or zero counts leaves box_list untouched.
        val metarial_list: ArrayList<PlasticBox> = CloneObjectUtils.cloneObject(box_list)
        val iterator = metarial_list.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (TextUtils.isEmpty(i.count) || NumberUtils.toInt(i.count) == 0) {
                iterator.remove()
            }
        }
        entity.metarials = metarial_list
        otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
        entity.otherAmount = otherList
        entity.rounding_type = roundingType
        entity.rounding_method = roundingMethod
        entity.precision = precision
        entity.originalGoodsTotal = GoodUtil.getGoodsTotalPrice(productList)
        entity.sell_user_id = employeeSellId
        entity.sell_user_name = employeeSellName
        entity.delivery_user_id = employeeDeliveryManId
        entity.delivery_user_name = employeeDeliveryManName
        entity.delivery_status = "$selectDeliveryIndex"
        // The three-argument getTotalAmount works from products, boxes and charges only, without
        // the rounding, floor, discount or tax used on screen.
        val totalAmount = GoodUtil.getTotalAmount(productList, box_list, otherList)
        entity.originalTotal = totalAmount
        entity.floor_amount = floorAmount.toString()
        entity.received_amount = "0"
        val voucherImgUrls = arrayListOf<UploadImageEntity>()
        voucherImgUrls.clear()
        // Only images that finished uploading, those with a filename, are kept.
        uploadImageList.forEach { item ->
            if (!TextUtils.isEmpty(item.filename)) {
                voucherImgUrls.add(item)
            }
        }
        entity.voucher_img_url = voucherImgUrls
        // 能否改价
        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified) "1" else "0"
        // 入库时间排序
        if (isGoodsFifo) {
            entity.is_fifo = "1"
        } else {
            entity.is_fifo = "0"
        }
        // 原产地排序
        if (isBatchFifo) {
            entity.is_batch_fifo = "1"
        } else {
            entity.is_batch_fifo = "0"
        }
        entity.pay_type = "9"
        if (agentExtraList.isNullOrEmpty().not()) {
            entity.agent_other_amount = agentExtraList
        }
        return entity
    }

    /**
     * 销售单
     */
    private fun buildSalesOrder(state: String? = null, isOnlineOrder: Boolean = false): SalesOrderParams {
        // Builds the server request for a state: "0" sale, "3" draft, "10" presale or online
        // order. The shared parts mirror the draft builder, but products become GoodItemParams,
        // empty box and charge lists are left unset, and tax and account data are added.
        val entity = SalesOrderParams()
        entity.state = state
        // The online flag is "1" or null, never "0".
        entity.is_online_order = if (isOnlineOrder) "1" else null
        entity.custom_id = customerId
        entity.warehouse_id = warehouseId
        entity.note = findViewById<EditText>(R.id.et_note).text.toString()
        entity.tdate = SpUtils.getString("sp_tdate")
        if (customerId != "0" && SystemSettingsUtils.getMarketId() != "10") {
            entity.car_number = findViewById<TextView>(R.id.tv_car_code_value).text.toString()
        } else {
            entity.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        }
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_car_entrance_no).text.toString())) {
            entity.entrance_no = findViewById<TextView>(R.id.tv_car_entrance_no).text.toString()
        }
        // These writes change the items in productList before they are copied into GoodItemParams
        // below.
        productList.forEach { item ->
            if (!SystemSettingsUtils.isOpenBoard()) {
                item.board_id = null
                item.board_number = null
            }
        }
        // 未开启代销模块，选择代销商品，全部修改为0
        if (!SalesSettingsUtils.isOpenCommission) {
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        // 传给后台代销额外费用
        entity.agent_other_amount = agentExtraList
        // 传给后台销售额外费用
        entity.sell_other_amount = saleExpensesList
        // Product params are built after the board and commission changes above, so they carry the
        // cleared values.
        productList.forEach {
            val item = GoodItemParams()
            item.init(it)
            entity.products.add(item)
        }
        // 当折后总价大于0 ，则按钮折后总价进行扣
        if (NumberUtils.toDouble(discountPrice) > 0) {
            entity.discount_type = "1"
            entity.discount_value = discountPrice
        } else {
            entity.discount_type = "0"
            if (TextUtils.isEmpty(discountPrice)) { // 若未选择折扣，则传空
                entity.discount_value = ""
            } else {
                entity.discount_value = "0"
            }
        }
        val metarial_list: MutableList<PlasticBox> = CloneObjectUtils.cloneObject(box_list)
        val iterator = metarial_list.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (TextUtils.isEmpty(i.count) || NumberUtils.toInt(i.count) == 0) {
                iterator.remove()
            }
        }
        if (!metarial_list.isNullOrEmpty()) {
            entity.metarials = metarial_list
        }
        // Charges get tdate from sp_tdate; an empty list leaves otherAmount unset.
        otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
        if (!otherList.isNullOrEmpty()) {
            entity.otherAmount = otherList
        }
        entity.rounding_type = roundingType
        entity.rounding_method = roundingMethod
        entity.precision = precision
        entity.originalGoodsTotal = NumberUtils.toString(GoodUtil.getGoodsTotalPrice(productList))
        entity.sell_user_id = employeeSellId
        entity.delivery_user_id = employeeDeliveryManId
        entity.delivery_status = "$selectDeliveryIndex"
        // As in the draft, originalTotal comes from products, boxes and charges only.
        entity.originalTotal = NumberUtils.toString(GoodUtil.getTotalAmount(productList, box_list, otherList))
        entity.floor_amount = floorAmount.toString()
        entity.received_amount = "0"

        // Tax is summed from every product whatever the tax switch says, unlike
        // getOrderTotalAmount.
        var tax_amount = 0.0
        productList.forEach {
            tax_amount += NumberUtils.toDouble(it.tax_amount)
        }
        entity.tax_amount = NumberUtils.toStringDecimal(tax_amount)

        // 只有 state 为 "0" 时才传服务费、账户和已收金额
        if (state == "0") {
            // Fee, account and received amount are filled only for a sale; drafts and presales
            // keep received_amount "0" and no account.
            if (isOpenSaleFee) {
                entity.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
            } else {
                entity.total_service_amount = "0"
            }
            if (isMultipleAccount) {
                val choose = mutableListOf<SalesOrder.Choose>()
                entity.moreAccountFlag = "1" // 0 是单账户付款 1 是多账户付款
                accountList?.let {
                    it.forEach {
                        val ch = SalesOrder.Choose()
                        ch.accountId = it.accountId
                        ch.price = it.price
                        ch.service_amount = NumberUtils.toStringDecimal(it.service_amount)
                        choose.add(ch)
                    }
                }
                // In split mode the received amount is the Double sum of the split prices as text:
                // prices "60" and "40" send "100.0".
                var received_amount = 0.0 // 若为多账户付款 已收金额根据ChooseList累加
                choose.forEach {
                    received_amount += NumberUtils.toDouble(it.price)
                }
                entity.chooseList = choose
                entity.received_amount = received_amount.toString()
            } else {
                entity.moreAccountFlag = "0" // 0 是单账户付款 1 是多账户付款
                // With no account set nothing is added here; checkData already requires one for
                // state "0".
                account?.let { ata ->
                    entity.account_type_id = ata.accountTypeId
                    if (account?.accountTypeId == "credit") { // 账户id为挂账的
                        entity.account_id = account?.accountId ?: null
                        // Credit sends an empty received amount; any other account sends the order
                        // total.
                        entity.received_amount = ""
                    } else {
                        entity.account_id = account?.accountId
                        entity.received_amount = NumberUtils.toStringDecimal(getOrderTotalAmount())
                    }
                }
            }
        }
        // Only uploaded images, those with a filename, are sent; an empty list leaves
        // voucher_img_url unset.
        if (uploadImageList.isNullOrEmpty().not()) {
            val voucherImgUrls = mutableListOf<UploadImageEntity>()
            uploadImageList.forEach { item ->
                if (!TextUtils.isEmpty(item.filename)) {
                    voucherImgUrls.add(item)
                }
            }
            entity.voucher_img_url = voucherImgUrls
        }
        // 能否改价
        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified) "1" else "0"
        // 入库时间排序
        if (isGoodsFifo) {
            entity.is_fifo = "1"
        } else {
            entity.is_fifo = "0"
        }
        // 原产地排序
        if (isBatchFifo) {
            entity.is_batch_fifo = "1"
        } else {
            entity.is_batch_fifo = "0"
        }
        entity.pay_type = "9"
        return entity
    }

    /**
     * Runs once the order is saved. The result is set OK first, and in designate mode the opened
     * draft is removed from local storage by saving with null.
     */
    fun showSaleOrderDialog(sellId: String, accountTypeId: String?, totalAmount: String?, isOnlineOrder: Boolean) {
        setReturnResultOk()
        if (action != null && action.equals("designate")) {
            saveDesignateData(null)
        }
        //微信支付
        if (NumberUtils.toDouble(totalAmount) != 0.0 && SystemSettingsUtils.isOnlinePay() && (accountTypeId == "7" || accountTypeId == "8")) {  //7是微信 8 是支付宝
            // 如果打开线上支付，且选了微信支付，则不需要弹出保存成功界面，而是显示线上支付二维码
            val params = SellPayParams()
            // With online pay on, a non-zero total and account type "7" or "8", a payment request
            // replaces the success screen, and the QR code appears once returnSellPayResult gets
            // the data.
            params.sell_id = sellId
            params.pay_type = if (accountTypeId == "7") "3" else "10" // 微信支付为3,支付宝为10
            presenter.sellPay(params, totalAmount, accountTypeId)
            return
        }

        // Otherwise the success screen opens, plus the scan pay screen for an online order, and
        // this screen finishes.
        SalesDetailActivity.startActionForSuccess(this, sellId)
        // 线上订单，打开扫码支付界面
        if (isOnlineOrder) {
            ScanPayActivity.start(this, sellId, totalAmount, 1, null, true)
        }
        finish()
    }

    /**
     * A response without pay_data shows nothing.
     */
    public fun returnSellPayResult(entity: SellPayEntity?, sellId: String?, totalAmount: String?, accountTypeId: String?) {
        entity?.pay_data?.let {
            showPayDialog(it, entity.pay_id, sellId, totalAmount, accountTypeId)
        }
    }

    /**
     * Shows a 500 by 500 QR code for the payment data in a dialog that cannot be cancelled and
     * starts polling; the refund button asks to cancel the order.
     */
    private fun showPayDialog(codeUrl: String, payId: String?, sellId: String?, totalAmount: String?, accountTypeId: String?) {

        val mInflater = LayoutInflater.from(this@SalesOrderActivityNew)
        val customView = mInflater.inflate(R.layout.layout_pay_wx_dialog, null)

        val tvName = customView.findViewById<TextView>(R.id.tv_company_name)
        val tvAmount = customView.findViewById<TextView>(R.id.tv_amount)
        val ivCode = customView.findViewById<ImageView>(R.id.iv_qr_code)
        val tvTip = customView.findViewById<TextView>(R.id.tv_tip_text)
        val companyName = String.format("向商家%s支付", SpUtils.getString("sp_company_name"))
        SpanUtil.setOneTextColorAndSize(this@SalesOrderActivityNew, tvName, companyName, "家", "支",
                R.style.tvStyleFive, R.style.tvStyleSix)
        val amount = "¥" + NumberUtils.toStringDecimal(totalAmount)
        SpanUtil.setTextSizeSpan(this@SalesOrderActivityNew, tvAmount, amount, "¥", 20f)
        val bitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500,
                "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        if (bitmap != null) {
            ivCode.setImageBitmap(bitmap)
        }
        // "7" is the WeChat account type, anything else is Alipay
        tvTip.text = "请使用" + (if (accountTypeId == "7") "微信" else "支付宝") + "扫一扫支付"

        payDialog = DialogPlus.newDialog(this@SalesOrderActivityNew)
                .setContentHolder(ViewHolder(customView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnClickListener { _: DialogPlus, view: View ->
                    when (view.id) {
                        R.id.btn_refund -> showCancelOrderDialog(sellId)
                    }
                }
                .create()
        payDialog?.show()
        // Polling ticks every second from the start and ends after 200 ticks, so at most 200
        // queries go out unless returnPayOrderResult disposes the timer earlier.
        queryParams = SellPayQueryParams()
        queryParams?.pay_id = payId
        queryParams?.sell_id = sellId
        // Poll the payment status once per second
        timer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(200L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sellPayQuery()
                }
    }

    /**
     * Each query carries the current realTime, the count of unpaid answers so far plus one.
     */
    private fun sellPayQuery() {
        queryParams?.times = realTime
        presenter.sellPayQuery(queryParams)
    }

    fun returnPayOrderResult(entity: SellPayQueryEntity?, sellId: String?) {
        if (entity == null) return

        // pay_status "1" ends polling and opens the success screen; any other status counts up,
        // and after 100 unpaid answers the screen also moves to the detail page without a paid
        // status. A null result is ignored and does not count.
        if (entity.pay_status == "1") {
            timer?.dispose()
            payDialog?.dismiss()
            SalesDetailActivity.startActionForSuccess(this@SalesOrderActivityNew, sellId)
            this@SalesOrderActivityNew.finish()
        } else {
            realTime++
            if (realTime > 100) {
                timer?.dispose()
                payDialog?.dismiss()
                SalesDetailActivity.startActionForSuccess(this@SalesOrderActivityNew, sellId)
                this@SalesOrderActivityNew.finish()
            }
        }
    }

    /**
     * Confirming asks the presenter to revoke the order; returnRevokeOrderResult then closes the
     * dialog, opens the order detail and finishes.
     */
    private fun showCancelOrderDialog(sellId: String?) {
        MaterialDialog.Builder(this@SalesOrderActivityNew)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> presenter.requestRevoke(sellId) }
                .show()
    }

    fun returnRevokeOrderResult(sellId: String?) {
        payDialog?.dismiss()
        SalesDetailActivity.startActivity(this@SalesOrderActivityNew, sellId, false)
        finish()
    }

    /**
     * An empty order leaves at once with an OK result. The walk-in customer "0" is compared with
     * the parallel snapshot: a different size, goods total, package count or product id at any
     * position asks to save, and an unchanged order leaves. A named customer always gets the save
     * prompt.
     */
    override fun onBackPressed() {
        var saveState = false
        if (productList.isEmpty()) {
            setReturnResultOk()
            super.onBackPressed()
            return
        }

        //没有客户
        if (customerId == "0") {
            if (goodsTempList.size != productList.size) {
                showSaveDialog()
            } else if (orderOriginalTotalTempAmount != GoodUtil.getGoodsTotalPrice(productList)) {
                showSaveDialog()
            } else if (totalPackage != NumberUtils.toDouble(GoodUtil.getTotalCount(productList))) {
                showSaveDialog()
            } else if (goodsTempList.size == productList.size){
                // Positions are compared in order, so the same products in a different order count
                // as a change.
                for (i in goodsTempList.indices) {
                    if (goodsTempList[i].product_id != productList[i].product_id) {
                        saveState = true
                        break
                    }
                }
                if (saveState){
                    showSaveDialog()
                } else {
                    super.onBackPressed()
                }

            } else {
                super.onBackPressed()
            }
        } else {
            showSaveDialog()
        }

    }

    /**
     * Save first runs the customer check with state "5"; when a new customer must be created, the
     * prompt returns without leaving and the draft is stored later through returnSaveAddCustomer.
     * Otherwise the draft is stored and the screen closes. Not saving still returns an OK result.
     */
    private fun showSaveDialog() {
        MaterialDialog.Builder(this)
                .content("尚未保存，是否保存订单？")
                .positiveText("保存")
                .negativeText("不保存")
                .onPositive { _, _ ->
                    if (!checkCustomer("5")) return@onPositive
                    saveParallelOrder()
                    setReturnResultOk()
                    super.onBackPressed()
                }
                .onNegative { _, _ ->
                    setReturnResultOk()
                    super.onBackPressed()
                }
                .show()
    }

    private fun setReturnResultOk() {
        val mIntent = Intent()
        mIntent.putExtra("isSave", true)
        setResult(Activity.RESULT_OK, mIntent)
    }

    /**
     * Stores a ParallelOrder summary together with the full order as JSON; the toast is shown
     * before storing.
     */
    private fun saveParallelOrder() {
        ToastUtils.showShort("保存成功")
        val customerId = this.customerId ?: "0"
        val customerName = this.customerName ?: "顾客"
        // The new draft gets the current time, while the field createTime, not this local, decides
        // which stored draft saveDesignateData replaces.
        val createTime = System.currentTimeMillis()
        val goodsName = GoodUtil.getGoodNames(productList)
        val totalAmount = NumberUtils.toString(getOrderTotalAmount())
        val goodsTotalCount = productList.size
        val totalCount = GoodUtil.getTotalCount(productList)
        val totalNetWeight = GoodUtil.getTotalNetWeight(productList)
        // buildDesignateSalesOrder changes the live items' board and commission fields before they
        // are serialized.
        val contentData = Gson().toJson(buildDesignateSalesOrder())
        val mParallelOrder = ParallelOrder(customerId,
                customerName,
                createTime,
                goodsName,
                totalAmount,
                goodsTotalCount,
                totalCount,
                totalNetWeight,
                contentData)
        saveDesignateData(mParallelOrder)
    }

    /**
     * 保存订单到本地SP中
     * @param mParallelOrder
     */
    private fun saveDesignateData(mParallelOrder: ParallelOrder?) {
        // Works on a copy of the stored list: the first draft whose time equals createTime is
        // removed, the given draft appended, the list written back and DesignatesSuccessEvent
        // posted. With null only the removal happens; with createTime 0 and no such draft only the
        // append.
        val oldParallelOrderList = ArrayList<ParallelOrder>()
        oldParallelOrderList.clear()
        oldParallelOrderList.addAll(SpEntityUtil.parallelOrderList)

        // The loop breaks right after removeAt, so the iterator is not used again once the list
        // has changed.
        val iterator = oldParallelOrderList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val localOrder = iterator.next()
            if (localOrder.createTime == createTime) {
                oldParallelOrderList.removeAt(index)
                break
            }
            index++
        }
        if (mParallelOrder != null) oldParallelOrderList.add(mParallelOrder)
        SpEntityUtil.setParallelOrderList(oldParallelOrderList)
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * Stores the draft, sets an OK result and closes.
     */
    private fun getMenuSelectedResult() {
        saveParallelOrder()
        setReturnResultOk()
        this@SalesOrderActivityNew.finish()
    }

    /**
     * The walk-in customer or no customer hides the credit block without a request. Otherwise each
     * of limit, balance and payment days shows when non-empty, and the block shows when at least
     * one of them does.
     */
    internal fun getCustomCreditData() {
        if (customerId == "0" || customerId.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.cl_credit).visibility = View.GONE
            return
        }

        CustomerService.getCustomCreditData(customerId).observe(this) {
            var isShow = false
            if (!TextUtils.isEmpty(it?.risk_amount)) {
                findViewById<TextView>(R.id.tv_credit).text = "信用额度：¥${it?.risk_amount}"
                findViewById<TextView>(R.id.tv_credit).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_credit).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it?.owed_amount)) {
                findViewById<TextView>(R.id.tv_balance).text = "欠款余额：¥${it?.owed_amount}"
                findViewById<TextView>(R.id.tv_balance).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_balance).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it?.payment_days)) {
                findViewById<TextView>(R.id.tv_payment_days).text = "账期：${it?.payment_days}"
                findViewById<TextView>(R.id.tv_payment_days).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_payment_days).visibility = View.GONE
            }
            if (isShow) {
                findViewById<LinearLayout>(R.id.cl_credit).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.cl_credit).visibility = View.GONE
            }
        }
    }

    /**
     * 创建Toolbar菜单选项
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The new-order menu item stores the current order as a local draft after checking products
     * and customer; fast double taps are ignored, and an unmatched typed customer goes through the
     * creation dialog first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_order_new) {
            var valid = true
            if (productList.isEmpty()) {
                valid = false
                ToastUtils.showShort("请先选择商品")
            }

            val isCustomerIdNull = customerId.isNullOrEmpty()
            val customerTV = findViewById<ClearEditText>(R.id.et_customer_value)
            if (customerTV.text.isNullOrEmpty() && isCustomerIdNull) {
                ToastUtils.show("请选择客户")
                valid = false
            }

            if (valid && !ClickUtils.isFastDoubleClick(R.id.menu_order_new)) {
                if (!checkCustomer("5")) {
                    return false
                }
                getMenuSelectedResult()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /*
      检查相册权限
      */
    private fun showPermissionDialog() {
        // Once album consent is stored, permission handling goes straight to the presenter;
        // otherwise the consent dialog shows and only type 2 continues.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            presenter.judgePermission(uploadImageList)
        } else {
            val permissionDialog =
                PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            permissionDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        presenter.judgePermission(getUploadImageList())
                    }
                }
            })
            permissionDialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * Results are told apart by request code. Most branches need RESULT_OK, but the customer,
     * settings, employee, box and image results check only the code and, for some, the data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A chosen customer clears the car code text, since the plate list is requested per
        // customerId.
        if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            customerId = customer.custom_id
            customerName = customer.name

            val customer_Tv = findViewById<ClearEditText>(R.id.et_customer_value)
            onCustomSearchEnable = false
            customer_Tv.setText(customerName)
            customer_Tv.setSelection(customer_Tv.length())
            onCustomSearchEnable = true

            val carCodeTV = findViewById<TextView>(R.id.tv_car_code_value)
            carCodeTV.text = null
            freshCarCodeVisibility()
            getCustomCreditData()
        } else if (requestCode == 4116 || requestCode == 4105) {
            // The goods picker's selection comes back through productList.json. Boxes of the old
            // list are subtracted first, the list is replaced from the cache, and boxes are added
            // for the new items; clearing isCopy lets later box merges and returnBoxData treat it
            // as a fresh list.
            if (resultCode == Activity.RESULT_OK) {
                isCopy = false
                var i = 0
                val n = productList.size
                while (i < n) {
                    removeProductBox(i)
                    i++
                }
                productList.clear()
                // 从缓存中取出以前选择的商品
                val jsonArray =
                    JsonCacheUtils.loadJsonFromCache(this, "productList.json")
                val lists = JsonUtils.parseList(jsonArray, GoodsItem::class.java) as MutableList<GoodsItem>?
                if (lists != null) {
                    productList.addAll(lists)
                }
                JsonCacheUtils.deleteJsonFromCache(this, "productList.json")
                goodsSelfAdapter.notifyDataSetChanged()

                // 添加装箱布局
                var j = 0
                val len = productList.size
                while (j < len) {
                    addProductBox(j)
                    j++
                }
                UIRefresh()
            }
        } else if (requestCode == 4161) {
            showSettingView()
        } else if (requestCode == 4120 && data != null) {
            if (tag == "0") {
                val employee = data.getSerializableExtra("employee") as Employee
                employeeSellId = employee.user_id
                employeeSellName = employee.name
                val sellerTv = findViewById<TextView>(R.id.tv_seller_value)
                sellerTv.text = employeeSellName
            } else if (tag == "1") {
                val employee = data.getSerializableExtra("employee") as Employee
                employeeDeliveryManId = employee.user_id
                employeeDeliveryManName = employee.name
                val deliveryManTv = findViewById<TextView>(R.id.tv_delivery_man_value)
                deliveryManTv.text = employeeDeliveryManName
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            // Boxes for every product are subtracted before box types are fetched again;
            // returnBoxData then adds them back.
            if (isOpenPlasticBox) {
                var i = 0
                val n = productList.size
                while (i < n) {
                    removeProductBox(i)
                    i++
                }
                presenter.getBoxList()
            }
        } else if (requestCode == 4468 && resultCode == Activity.RESULT_OK) {
            // Fee types are fetched again without opening the dialog, which prunes charges whose
            // type is gone.
            if (isOpenExtraCharge) {
                presenter.getPaymentTypeList(false)
            }
        } else if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // A new pick replaces the pending selections and starts uploading from position 0.
            if (selectList.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // The board pick goes to the first helper held in a field, checked as default,
            // multi-unit, then customized.
            if (keyboardHelperSaleNew != null) {
                keyboardHelperSaleNew?.setBoardId(boardId, boardNumber)
            } else if (keyBoardHelperMultiUnit != null) {
                keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
            } else {
                keyboardHelperSaleCustomized?.setBoardId(boardId, boardNumber)
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 4389 && data != null) {
            // Scan type 1 puts the raw text into both code fields; type 2 expects JSON with a code
            // field and fills only the entrance number. Any failure here shows the toast for the
            // current scan type.
            try {
                val scanResult = data.getStringExtra("result")
                if (scanType == 1) {
                    val purchaseTv = findViewById<TextView>(R.id.tv_code)
                    purchaseTv.text = scanResult
                    val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
                    carNumber_Tv.text = scanResult
                } else {
                    val scanObj = JSONObject(scanResult)
                    val vin = scanObj.getString("code")
                    val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
                    carNumber_Tv.text = vin
                }
            } catch (e: Exception) {
                if (scanType == 1) {
                    ToastUtils.show("未能识别到采购码")
                } else {
                    ToastUtils.show("未能识别到车次码")
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4437 && data != null) {
            val tAgentExtraList = data.getSerializableExtra("datas") as ArrayList<AgentChargeFee>
            agentExtraList.clear()
            agentExtraList.addAll(tAgentExtraList)
            calculateAgent()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4406 && data != null) {
            // The code text shows the car number, or the order number when none came back; the
            // entrance number field always takes the order number.
            carNumber = data.getStringExtra("carNumber")
            val orderNo = data.getStringExtra("orderNo")
            freshCarCodeVisibility()
            val carCodeTV = findViewById<TextView>(R.id.tv_code)
            carCodeTV.text = if (carNumber.isNullOrEmpty()) orderNo else carNumber
            val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
            carNumber_Tv.text = orderNo
        } else if (requestCode == 4485 && resultCode == Activity.RESULT_OK && data != null) {
            val tSaleExpensesList = data.getSerializableExtra("saleExpenses") as ArrayList<AgentChargeFee>
            saleExpensesList.clear()
            saleExpensesList.addAll(tSaleExpensesList)
            calculateSaleExpenses()
        }
    }

    /**
     * Sums the amounts and leaves the label empty at 0 instead of showing ¥0;
     * calculateSaleExpenses below does the same for sales expenses.
     */
    private fun calculateAgent() {
        var additionAmount = 0.0
        for (item in agentExtraList) {
            additionAmount += NumberUtils.toDouble(item.amount)
        }
        val agentExtraTv = findViewById<TextView>(R.id.tv_agent_extra_amount)
        if (additionAmount == 0.0) {
            agentExtraTv.text = null
        } else {
            agentExtraTv.text = "¥" + NumberUtils.toStringDecimal(additionAmount)
        }
    }

    private fun calculateSaleExpenses() {
        var fixedFeeAmount = 0.0
        for (item in saleExpensesList) {
            fixedFeeAmount += NumberUtils.toDouble(item.amount)
        }
        val salesExpensesTv = findViewById<TextView>(R.id.tv_sales_expenses_amount)
        if (fixedFeeAmount == 0.0) {
            salesExpensesTv.text = null
        } else {
            salesExpensesTv.text = "¥" + NumberUtils.toStringDecimal(fixedFeeAmount)
        }
    }

    /**
     * Dispatches clicks by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.ll_customer -> {
                //选择客户
                clv.visibility = View.GONE
                // Hides the drop-down before opening the customer picker for the current
                // warehouse.
                CustomerListActivity.start(this, true, warehouseId)
            }

            R.id.ll_sale_man -> {
                //销售员
                tag = "0"
                // tag set just above tells onActivityResult which field the chosen employee fills.
                EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
            }

            R.id.ll_member -> {
                //业务员
                tag = "1"
                EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
            }

            R.id.ll_license_plate -> {
                // Scan type 1 makes the next 4389 result read as raw text.
                scanType = 1
                CarNumberSelectActivity.start(this, carNumber)
            }

            R.id.iv_goods_add -> {
                //选择商品
                var json = JsonUtils.toJson(productList)
                // The current products are written to productList.json for the picker; the 4116
                // and 4105 branches of onActivityResult read the selection back from the same
                // cache.
                JsonCacheUtils.saveJsonToCache(this, "productList.json", json)
                GoodsListActivityNew.startActivity(
                this@SalesOrderActivityNew,
                warehouseId,
                roundingType,
                roundingMethod,
                precision,
                customerId
            )
            }

            R.id.iv_goods_scan -> {
                // Scan type 2 makes the next 4389 result read as JSON.
                scanType = 2
                startActivityForResult(Intent(this, ScanActivity::class.java), 4389)
            }

            R.id.ll_expenses -> {
                if (!isOpenExtraCharge) {
                    return
                }
                presenter.getPaymentTypeList(true)
            }

            R.id.ll_received_deposit -> {
                if (!isOpenPlasticBox) {
                    return
                }
                // A copied order merges its box counts and refreshes before the box dialog opens,
                // so the dialog sees the merged list.
                if (isCopy) {
                    comparePlasticBox()
                    UIRefresh()
                    isCopy = false
                }
                showBoxDialog()
            }

            R.id.ll_delivery -> {
                showDeliveryDialog()

            }

            R.id.ll_floor_amount -> {
                //抹零，需开启抹零功能
                if (!isOpenFloorAmount) {
                    return
                }
                // The floor dialog gets the total without the floor and the current floor text;
                // confirm stores the new floor and recounts.
                KeyBoardHelper_Floor_Amount().createDialog(this, 0)
                    .setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
                        override fun onConfirm(
                            floor_price: String,
                            floor_price_agent: String
                        ) {
                            floorAmount = NumberUtils.toDouble(floor_price)
                            tv_floor_amount.text = floor_price
                            count()
                        }

                    })
                    .setGoodAttr(
                        NumberUtils.toStringDecimal(getOrderTotalAmount(true)),
                        tv_floor_amount.text.toString()
                    )
                    .show()
            }

            R.id.ll_discounts_price -> {
                //折扣
                var mKeyBoardHelper = KeyBoardHelperDiscountPrice()
                // The discount dialog is based on the goods total without commission and the
                // current discount.
                mKeyBoardHelper
                    .createDialog(this, precisionType, GoodUtil.getGoodsTotalPriceNoCommission(false, productList), discountPrice)
                    .setOnClickListener(object : KeyBoardHelperDiscountPrice.OnClickListener {

                        override fun onConfirm(discountPrice: String) {
                            this@SalesOrderActivityNew.discountPrice = discountPrice
                            tv_discounts_price.text = "-¥ %s".format(discountPrice)
                            count()
                        }
                    })
                mKeyBoardHelper.show()
            }

            R.id.ll_sale_fee_amount -> {
                var dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
                dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {

                    override fun onConfirm(feeAmount: String) {
                        // A fee set by hand only updates the two labels; the next count replaces
                        // it with the computed fee.
                        saleFeeAmount = NumberUtils.toDouble(feeAmount)
                        tv_sale_fee_amount.text = "手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount)
                        tv_account_received_amount.text = NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount)
                        setViewSize(tv_account_received_amount)
                    }

                })
                dialog.show(supportFragmentManager, "fee")
            }

            R.id.ll_extra_charge -> {
                //额外费用
                var ids = ""
                var type_ids = ""

                // Owner ids and agent sale ids are joined with commas, one per product in list
                // order, with the trailing comma removed; owners "12" and "15" give "12,15", and
                // repeats are kept.
                for (item in productList) {
                    ids += item.owner_id + ","
                    type_ids += item.agent_sell_id + ","
                }
                if (ids.isNotEmpty()) {
                    ids = ids.substring(0, ids.length - 1)
                }
                if (type_ids.isNotEmpty()) {
                    type_ids = type_ids.substring(0, type_ids.length - 1)
                }
                AgentExtraChargeActivity.start(this, agentExtraList, ids, type_ids, 1)
            }

            R.id.ll_car_number -> {
                if (customerId == "0")
                    return
                presenter.getCarCodeList(customerId)
            }

            R.id.tv_account -> {
                //收款账户
                if (!ClickUtils.isFastDoubleClick(R.id.tv_account) && !isRequestAccountList) {
                    // The flag blocks a second request until showAccountList clears it.
                    isRequestAccountList = true
                    presenter.accountList
                }
            }

            R.id.tv_sale_expenses -> {
                SaleExpensesActivity.start(this, saleExpensesList, true)
            }

            R.id.tv_scan -> {
                startActivityForResult(Intent(this, ScanActivity::class.java), 4389)
            }

            R.id.tv_sale_submit -> {
                //可用的提交方式："3"草稿，"10"预售，"0"销售
                val list = ArrayList<String>()
                val pop = SaleOperatePop(this)
                // Enabled actions are collected as state codes, with scan pay offered only for a
                // positive total. Several actions open a chooser, one runs directly, none does
                // nothing.
                if (SalesSettingsUtils.isSalesAction_Open("草稿")) {
                    list.add("3")
                }
                if (SalesSettingsUtils.isSalesAction_Open("预售")) {
                    list.add("10")
                }
                if (SalesSettingsUtils.isSalesAction_Open("销售")) {
                    list.add("0")
                }
                if (SalesSettingsUtils.isSalesAction_Open("扫码收款") && getOrderTotalAmount() > 0) {
                    list.add("ONLINE_PAY")
                }

                if (list.size > 1) {
                    pop.setActions(list)
                    pop.show(ll_content)
                    pop.setOnClickListener(object : SaleOperatePop.OnClickListener {
                        override fun OnClick(action: String) {
                            if (checkData(action)) {
                                saveOrder(action)
                            }
                        }
                    })
                } else if (list.size == 1) {
                    val action = list[0]
                    if (checkData(action)) {
                        saveOrder(action)
                    }
                }
            }

            R.id.tv_fee_tip -> {
                MaterialDialog.Builder(this)
                    .title("提示")
                    .content("合计金额=实收金额+手续费")
                    .positiveText("确定")
                    .show()
            }
        }

    }

    /**
     * Shrinks the text as it grows: "12.5" with 4 characters gets 16, "1234.56" with 7 gets 13,
     * and 8 or more characters get 12.
     */
    private fun setViewSize(tv: TextView) {
        when (tv.length()) {
            1, 2 -> tv.setTextSize(18f)
            3, 4 -> tv.setTextSize(16f)
            5, 6 -> tv.setTextSize(14f)
            7 -> tv.setTextSize(13f)
            else -> tv.setTextSize(12f)
        }
    }

    /**
     * Disposing the poll timer keeps it from querying after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_sales_order_new
    }

    /**
     * Skipping super also skips the view state the base Activity would save, so nothing of this
     * screen goes into the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //不保存页面状态
    }
}

/**
 * Places the customer drop-down under the input, which is [y] pixels tall. In this layout the list
 * already follows the input, so nothing moves.
 */
private fun CustomerListView.setOuterLocationY(y: Int) = Unit
