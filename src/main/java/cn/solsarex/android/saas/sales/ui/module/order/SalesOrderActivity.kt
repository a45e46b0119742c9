/*
 * Runs the sales-order entry screen as a chain of bottom dialogs: customer, warehouse, goods,
 * crates, extra charges, then the amount step. Each step's result is written into the goodsList,
 * boxList and otherList fields, and each init*View method then refreshes that section's totals and
 * the amount area. The customer pick leads to the warehouse dialog when warehouses are enabled,
 * otherwise straight to goods. The crate and extra-charge dialogs follow only when their settings
 * are on. The hasCustomerLast, hasWarehouseLast, hasGoodsLast and hasBoxLast flags decide which
 * dialog shows a back button. Saving runs checkData, then checkCustomer, which can first create
 * the typed customer and then resume by a numeric code, then account choice, save's weight checks,
 * sellSave and, for terminal pay types, startPay and updatePayForIcbc. An unfinished order can be
 * parked as JSON in preferences and reopened through startActionForParallel.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearTextView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsSearchSglAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherAdapter
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import android.widget.Button
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.Constant
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogWarehouseAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_sales_order.*
import io.reactivex.rxjava3.core.FlowableTransformer
import java.util.ArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils2
import android.content.Intent
import cn.solsarex.android.saas.sales.entity.ProductStockNumber
import cn.solsarex.android.saas.sales.entity.ProductStockSgl
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.ui.module.settings.SettingsCommonGoodsActivity
import cn.solsarex.android.saas.sales.util.DataUtils
import kotlin.jvm.internal.Ref
import android.widget.RadioGroup
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.util.DialogUtils
import cn.solsarex.android.saas.sales.util.SpanUtils
import com.afollestad.materialdialogs.MaterialDialog
import es.dmoral.toasty.Toasty
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogOtherAdapter
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import java.math.BigDecimal
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogAccountAdapter
import cn.solsarex.android.saas.sales.entity.UpdatePayBody
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.util.TerminalUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.blankj.utilcode.util.ActivityUtils
import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.util.GoodUtil
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Open with protected state so subclasses can share the order amount, discount and delivery
 * handling.
 */
// Members used here but declared in the other parts of this class:
//   private fun addDialogShowAndDismissListener(dialog: Dialog, view: View)
//   private fun initGoodsDialog()
//   fun num2str(value: Number): String
//   private fun getBoxListToDialog()
//   private fun initOrderAmountView()
//   private fun initAmountDialog()
//   companion object
@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {


    /**
     * Launchers for the four prefilled modes plus shared ids and order-state strings. Every
     * launcher puts an "action" extra that initAction reads during onInit to decide how the form
     * is filled.
     */
    companion object {

        const val MENU_ITEM_NEW_ID = 0x003c
        const val MENU_ITEM_COPY_ID = 0x003d
        const val MENU_ITEM_PRINT_ID = 0x003e
        const val MENU_ITEM_DELETE_ID = 0x003f
        const val MENU_ITEM_SHARE_ID = 0x0041
        /**
         * Written into SalesOrder.state by buildSalesOrder: btn_sales uses the default, btn_pre
         * PREPARE and btn_draft DRAFT. save treats "3" specially: it skips the zero-net-weight
         * prompt and, with isSetWeightZero on, the weight checks too. These are vars, so anything
         * that changes them changes what every order sends.
         */
        var SALES_ORDER_STATE_DEFAULT = "0"
        var SALES_ORDER_STATE_PREPARE = "10"
        var SALES_ORDER_STATE_DRAFT = "3"

        /**
         * Reopens a parked order: initAction looks through SpEntityUtil.parallelOrderList for
         * entries whose createTime equals this value and loads their stored JSON.
         * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
         */
        fun startActionForParallel(context: Context, createTime: Long) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "parallel")
            intent.putExtra("createTime", createTime)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Starts an empty order that opens ScanActivity at once; initAction also sets is_old to 0
         * for this mode.
         */
        fun startActionForScan(context: Context) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "scan")
            context.startActivity(intent)
        }

        /**
         * Prefills a new order from an existing one. initAction zeroes the copy's discount fields
         * before loading it, so the new order never inherits a discount.
         */
        fun startActionForCopy(context: Context, order: SalesOrder) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "copy")
            intent.putExtra("salesOrder", order as Serializable)
            context.startActivity(intent)
        }

        /**
         * Prefills only the goods from a return order. Customer, warehouse and amounts stay at
         * their defaults, and is_old drops to 0, which stops requestUpdateStock from refreshing
         * those items.
         */
        fun startActionForCopyReturn(context: Context, salesOrderReturn: SalesOrderReturn) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "copyReturn")
            intent.putExtra("salesOrderReturn", salesOrderReturn as Serializable)
            context.startActivity(intent)
        }
    }




    /**
     * Employee, warehouse and account defaults are read from saved preferences at construction,
     * before onInit runs.
     *
     * Defaults to the stored user. It is replaced when an existing order is loaded into the view.
     *
     * Defaults the salesperson to the user stored in preferences.
     *
     * This defaults to the logged-in user stored in preferences, until another employee is picked.
     */
    protected var employee: Employee? =
            Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    /**
     * Starts as an empty Customer(). Several checks treat custom_id "0" or the name "顾客" as the
     * walk-in default, and initCustomer shows "顾客" when the name is empty.
     */
    var customer: Customer = Customer()
    /**
     * Starts from the global warehouse and is replaced by the order's warehouse when one is
     * loaded.
     *
     * Starts from the global warehouse, which can be null until one is chosen.
     */
    var warehouse: Warehouse? =
            SpEntityUtil.globalWarehouse

    //所有选中的商品
    var goodsList: ArrayList<GoodsItem> = ArrayList()
    /**
     * Snapshot of goodsList taken by updateView when an order is loaded. onBackPressed compares
     * its size with goodsList to tell whether a reopened parked order changed.
     */
    protected var goodsTempList: ArrayList<GoodsItem> = ArrayList()
    /**
     * The adapter is built from the list object goodsList holds at construction; assigning a new
     * list to goodsList later leaves this adapter on the old one.
     *
     * The adapter holds this same list instance, so goodsList must be changed in place (clear,
     * addAll) and then notified; assigning a new list would leave the adapter showing the old one.
     */
    // The adapter is built on goodsList, and row positions from its listeners are used to index
    // goodsList, so both must keep the same items in the same order.
    var goodsAdapter: OrderGoodsAdapter = OrderGoodsAdapter(goodsList)
    /**
     * Rebuilt each time initGoodsDialog runs and null until then. updateView and onActivityResult
     * only push check states into it when it already exists; otherwise initGoodsDialog seeds it
     * from goodsList later.
     */
    var goodsDialogAdapter: OrderDialogGoodsAdapter? = null
    /**
     * Same lifecycle as goodsDialogAdapter: created in initGoodsDialog, null before the first
     * goods dialog.
     */
    var goodsSearchAdapter: OrderDialogGoodsSearchSglAdapter? = null
    /** 选择商品弹窗 */
    protected var goodsDialog: Dialog? = null

    /**
     * Also handed to OrderDialogBoxAdapter in initBoxDialog and sent as metarials by
     * buildSalesOrder, so it must be changed in place. Negative counts stand for returned crates
     * (see getBoxTotalReturnCount).
     */
    var boxList: ArrayList<PlasticBox> = ArrayList()
    val boxAdapter: OrderBoxAdapter = OrderBoxAdapter(boxList)
    //其他费用
    val otherList: ArrayList<ExtraCharge> = ArrayList()
    /**
     * Built on the same otherList instance that buildSalesOrder sends as otherAmount.
     */
    val otherAdapter: OrderOtherAdapter = OrderOtherAdapter(otherList)

    /**
     * Starts from the global account in preferences. selectAccount sets it to null when the
     * received amount is 0, and buildSalesOrder then sends an empty account_id.
     */
    var account: Account? = SpEntityUtil.getGlobalAccount()

    private var boxTotalCount: Int = 0
    private var boxTotalPrice: Double = 0.0
    private var boxTotalReturnCount: Int = 0
    /**
     * Percentage typed in the discount dialog. With the percent type the cash discount is derived
     * as original × (100 − percent) / 100, e.g. 200 × (100 − 90) / 100 = 20.
     */
    var discountPercent: Double = 0.0
    /**
     * Cash amount taken off the goods total. getGoodsTotalPrice subtracts it from the summed item
     * amounts, and any value above 0 makes buildSalesOrder send a discount and hides the discount
     * summary otherwise.
     */
    var discountPrice: Double = 0.0
    /**
     * Assigned when initAmountDialog builds the amount dialog; being lateinit, reading it before
     * that dialog has been built throws.
     */
    private lateinit var etDialogOrderAmount: EditText
    private var goodsNetTotalWeight: Double = 0.0
    var goodsOriginalTotalPrice: Double = 0.0
    private var goodsTotalCount: Int = 0
    private var goodsTotalWeight: Double = 0.0
    /**
     * hasBoxLast, hasCustomerLast, hasGoodsLast and hasWarehouseLast record which step the chain
     * of dialogs started from or passed through. Each dialog shows its tv_last back button only
     * when the matching flag is set, and each section's add button clears the earlier flags before
     * opening its step.
     */
    private var hasBoxLast: Boolean = false
    private var hasCustomerLast: Boolean = false
    /**
     * When true, dismissing the discount dialog continues to crates, extra charges or the amount
     * step. btn_discount sets it to false, so the dialog then just closes.
     */
    private var hasGoodsDiscountDialogNext: Boolean = false
    private var hasGoodsLast: Boolean = false
    private var hasWarehouseLast: Boolean = false
    /**
     * True except while code writes into et_customer_value; the field gaining focus also sets it
     * back to true.
     */
    var on_custom_search_enable: Boolean = false
    /**
     * 订单金额
     */
    var orderAmount: Double = 0.0
    /**
     * 原订单总价
     */
    private var orderOriginalTotalAmount: Double = 0.0
    /**
     * Copy of orderOriginalTotalAmount taken at the end of updateView. onBackPressed compares the
     * two to tell whether a reopened parked order changed.
     */
    private var orderOriginalTotalTempAmount: Double = 0.0
    private var otherTotalPrice: Double = 0.0
    /**
     * Index of the delivery-status choice. updateView maps delivery_status "2" to 1, "1" to 2 and
     * any other value to 0.
     */
    var selectDeliveryDialogIndex: Int = 0
    /**
     * Set by initAmountDialog together with tvDialogZero and etDialogOrderAmount. As lateinit
     * properties they throw if read before that dialog has been built.
     */
    private lateinit var tvDialogOrderTotalPrice: TextView
    private lateinit var tvDialogZero: TextView
    /**
     * Row container of the multiple-account dialog, replaced each time that dialog opens. Each
     * row's tag holds its Account, which calcMultipleAccountAmount reads back.
     */
    lateinit var vgAccountList: ViewGroup
    /**
     * 抹零金额
     */
    var zero: Double = 0.0

    /**
     * Discount type codes are "1" for a cash discount and "2" for a percentage; cash is the
     * default.
     *
     * Discount type codes sent to the server: "1" is a cash amount, "2" is a percentage.
     */
    val discountTypeCash: String = "1"
    val discountTypePercent: String = "2"
    /**
     * Current discount type. The discount dialog edits a local copy, and updateView reads a loaded
     * order's discount_value according to this field, not the order's own discount_type.
     */
    protected var discountType = discountTypeCash
    /**
     * Sent as pay_type. sellSave and startPay compare it with Constant.PAY_TYPE_POS and
     * Constant.PAY_TYPE_FUIOUS to decide whether a payment terminal is used.
     */
    var payType = "9"

    /**
     * Set by the bottom buttons just before saving and copied into SalesOrder.state.
     * saveParallelOrder resets it to the default.
     */
    var salesOrderState = SALES_ORDER_STATE_DEFAULT
    lateinit var salesOrder: SalesOrder

    /**
     * Read once when the instance is built and used as the suffix in every weight label.
     */
    protected val weightUnit: String = SystemSettingsUtils.getWeightUnit()

    /**
     * Set only by the "parallel" launch. saveParallelOrder removes the stored entry with this
     * createTime before appending the new one, so parking a reopened order again replaces it.
     */
    var createTime: Long? = null
    /**
     * Launch mode from the "action" extra: "parallel", "scan", "copy" or "copyReturn". Any other
     * value, including none, leaves the form empty.
     */
    var action: String? = null
    /**
     * 1 by default. The "scan" and "copyReturn" launches set it to 0, and requestUpdateStock only
     * refreshes consignment stock while it is 1.
     */
    var is_old:Int=1
    /**
     * Passed to SalesOrderDetailActivity.startActionForSuccess after a successful save or payment.
     */
    var isHistoryEntry: Boolean = false
    var type:Int=1
    /**
     * rounding_type, rounding_method and precision are filled by setTypes. getRoundingPrecision
     * reads precision, while buildSalesOrder takes its rounding fields from SystemSettingsUtils.
     */
    var rounding_type:String? =null
    var rounding_method:String? =null
    /**
     * 抹零精度
     */
    var  precision:String? =null

    /**
     * Names the customer field may hold without a prompt: checkCustomer looks the typed name up
     * here. Every loaded, searched, picked or created customer is appended, so entries can repeat.
     */
    var customList: ArrayList<Customer> = ArrayList()
    /**
     * Alternates on each click of the customer field. True means the next click selects all the
     * text; false means it moves the cursor to the end.
     */
    var isCheck: Boolean = true
    /**
     * Cleared while a picked or loaded customer's name is written into et_customer_value, then set
     * again.
     */
    var on_custom_action_enable: Boolean = true
    /**
     * Field initializers run in declaration order when the instance is built, so goodsTotalPrice,
     * orderTotalAmount and debt start from the fields above. With an empty goodsList and zero
     * discount, zero and received amount, each starts at 0.
     */
    private var goodsTotalPrice: Double = getGoodsOriginalTotalPrice() - discountPrice
    var orderTotalAmount: Double = orderOriginalTotalAmount - zero
    private var debt: Double = orderTotalAmount - orderAmount
    /**
     * Last text seen by the watcher on tv_order_total_amount. The watcher only acts when the new
     * text differs from it.
     */
    private var oldOrderTotalAmount: String = ""
    /**
     * Delivery status code sent as delivery_status. It is "0" by default and replaced by
     * updateView from a loaded order.
     */
    var deliveryState: String = "0"
    /**
     * Per-account amounts of a split payment. calcMultipleAccountAmount(ViewGroup) rebuilds it on
     * each edit in that dialog, and buildSalesOrder attaches it when called with isMultipleAccount
     * = true.
     */
    var chooseList: MutableList<SalesOrder.Choose> = ArrayList()

    /**
     * Lets callers switch is_old, which gates the consignment stock refresh in requestUpdateStock.
     */
    fun setIsLoad(isLod:Int)
    {

        is_old=isLod
    }

    /**
     * Stores the type and rounding settings; getRoundingPrecision turns precision into decimal
     * places.
     */
    fun setTypes(type:Int,  rounding_type:String?,  rounding_method:String?,  precision:String?)
    {
        this.type=type
        this.rounding_type=rounding_type
        this.rounding_method=rounding_method
        this.precision=precision
    }


    override fun getToolbarTitle(): CharSequence {
        return "销售单"
    }

    /**
     * Builds the screen in a fixed order. Each init* call wires its own section, then initAction
     * may load an order through updateView. Only after that does initOrderAmount attach the amount
     * watchers, so text that updateView writes into et_order_amount does not pass through them.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Shows the license-plate row when car codes are enabled and the customer id is not "0".
        // At this point customer is still the Customer() created with the instance.
        if (SalesSettingsUtils.isOpenCarCode && "0" != customer.custom_id) {
            findViewById<LinearLayout>(R.id.vg_license_plate).visibility = View.VISIBLE
        }

        //获取系统设置
        requestSystemSettings()

        initEmployee()
        initCustomer()
        initWareHouse()
        initGoods()
        initBox()
        initOther()
        initInfo()
        initBottomBtn()
        initAction()

        initOrderAmount()

        // Writes the total as a bare number. initOrderAmountView and the round-off dialog write it
        // with a "¥" prefix, and the watcher added in initOrderAmount reacts to any change of this
        // text.
        findViewById<TextView>(R.id.tv_order_total_amount).text = String.format(num2str(orderTotalAmount))
    }

    /**
     * 选择客户后置为true
     */
    protected var isChangeCustomer: Boolean = false


    // test
    @SuppressLint("SetTextI18n")
    fun showBottomPopupWindow() {

        // Shows view_test full-width at the bottom of ll_main. Because it is focusable and has a
        // background drawable, a touch outside dismisses it; the drawable is transparent so
        // nothing shows behind the content.
        val view = LayoutInflater.from(this).inflate(R.layout.view_test, null)
        val popupWindow = PopupWindow(view,  WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.showAtLocation(findViewById<RelativeLayout>(R.id.ll_main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 请求系统设置
     */
    private fun requestSystemSettings() {
        // Loads the system settings, passes them through ResponseTransformer and hands them to
        // SystemSettingsObserver.
        SystemConfigService.systemSettings
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SystemSettingsObserver())
    }

    /**
     * 初始化
     */
    private fun initEmployee() {
        // The employee row follows the sell-user setting; updateView shows it regardless for a
        // loaded order.
        if (SalesSettingsUtils.isOpenSellUser()) {
            findViewById<LinearLayout>(R.id.vg_employee).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_employee).visibility = View.GONE
        }
        // Opens the employee picker for the stored shop id. onActivityResult handles request code
        // 4120 by reading an "employee" extra into employee.
        findViewById<LinearLayout>(R.id.vg_employee).setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }
        findViewById<ClearTextView>(R.id.tv_employee_value).text = employee?.name
        // A blank text drops the salesperson: employee becomes null, and buildSalesOrder then
        // sends a null sell_user_id.
        findViewById<ClearTextView>(R.id.tv_employee_value).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (StringUtils.isBlank(s)) {
                    employee = null
                }
            }
        })
    }

    private fun initAction() {
        // Only "parallel" and "copy" load a whole order. "copyReturn" copies goods only, and
        // "scan" opens ScanActivity with the current warehouse id (or "" when none) and the live
        // goodsList.
        action = intent.getStringExtra("action")
        when (action) {
            // 挂单跳转
            "parallel" -> {
                createTime = intent.getLongExtra("createTime", 0)
                // Checks every parked order; each entry whose createTime matches is loaded in
                // turn, so if several match, the last one wins.
                for (parallelOrder in SpEntityUtil.parallelOrderList) {
                    if (createTime != null && parallelOrder.createTime == createTime) {
                        updateView(JsonUtils.parse(parallelOrder.salesOrderJson, SalesOrder::class.java))
                    }
                }
            }
            // 扫码跳转
            "scan" -> {
                is_old = 0
                ScanActivity.start(this, warehouse?.warehouse_id ?: "", goodsList)
            }
            // 复制销售单跳转
            "copy" -> {
                val copySalesOrder = intent.getSerializableExtra("salesOrder") as SalesOrder
                // Zeroes every discount field of the copy before loading it.
                copySalesOrder.discountValue = 0.0
                copySalesOrder.discount_amount = ""
                copySalesOrder.discount_type = "1"
                copySalesOrder.discount_value = "0"
                updateView(copySalesOrder)
            }
            // 复制退货单跳转
            "copyReturn" -> {
                is_old = 0
                updateView(intent.getSerializableExtra("salesOrderReturn") as SalesOrderReturn)
            }
        }
    }

    /**
     * Replaces the goods with property copies of the return's products and shows btn_pre.
     * Customer, warehouse, discount and amounts are left as they are.
     */
    private fun updateView(salesOrderReturn: SalesOrderReturn?) {
        if (salesOrderReturn != null) {
            val btn_pre = findViewById<Button>(R.id.btn_pre)
            btn_pre.visibility = View.VISIBLE
            goodsList.clear()
            for (goods in salesOrderReturn.products) {
                val item = GoodsItem()
                BeanUtils.copyProperties(goods, item)
                goodsList.add(item)
            }
            goodsAdapter.notifyDataSetChanged()
            // 同步选择弹窗的勾选状态
            val purchaseList = ArrayList<Stock>()
            for (item in goodsList) {
                val purchase = Stock()
                BeanUtils.copyProperties(item, purchase)
                purchaseList.add(purchase)
            }
            if (goodsDialogAdapter != null) {
                goodsDialogAdapter!!.setCheckStates(purchaseList)
            }
            if (goodsSearchAdapter != null) {
                goodsSearchAdapter!!.setCheckState(purchaseList)
            }

        }
    }

    /**
     * Loads every section of a stored order into the form: employee, customer, warehouse, goods,
     * discount, crates, extra charges, round-off, received amount, delivery, date and note.
     */
    private fun updateView(salesOrder: SalesOrder?) {
        if (salesOrder != null) {
            // 购货销售人员
            val vg_employee = findViewById<LinearLayout>(R.id.vg_employee)
            vg_employee.visibility = View.VISIBLE
            // Shown regardless of the sell-user setting, since a loaded order carries its own
            // salesperson.
            employee = Employee(salesOrder.sell_user_id, salesOrder.sell_user_name)
            val tv_employee_value = findViewById<ClearTextView>(R.id.tv_employee_value)
            tv_employee_value.text = employee?.name
            // 客户
            customer = Customer()
            customer.custom_id = salesOrder.custom_id
            customer.name = salesOrder.custom_name
            // Adding the loaded customer here lets checkCustomer accept its name without offering
            // to create it.
            customList.add(customer)
            // For any customer not named "顾客", and only with car codes on, the plate row shows the
            // order's car_number.
            if (SalesSettingsUtils.isOpenCarCode && "顾客" != customer.name) {
                val vg_license_plate = findViewById<LinearLayout>(R.id.vg_license_plate)
                vg_license_plate.visibility = View.VISIBLE
                val tv_license_plate = findViewById<TextView>(R.id.tv_license_plate)
                tv_license_plate.text = salesOrder.car_number
            }
            on_custom_action_enable = false
            findViewById<EditText>(R.id.et_customer_value).setText(customer.name)
            findViewById<EditText>(R.id.et_customer_value).setSelection(findViewById<EditText>(R.id.et_customer_value).text.length)
            on_custom_action_enable = true

            // 入库信息
            val btn_pre = findViewById<Button>(R.id.btn_pre)
            btn_pre.visibility = View.VISIBLE
            // A new Warehouse built from the order's id and name replaces the default. Unlike the
            // warehouse picker, this does not clear goodsList; the goods are refilled just below.
            warehouse = Warehouse()
            warehouse?.warehouse_id = salesOrder.warehouse_id
            warehouse?.name = salesOrder.warehouse_name
            val tv_warehouse_value = findViewById<TextView>(R.id.tv_warehouse_value)
            tv_warehouse_value.text = warehouse?.name
            // 销售商品
            goodsList.clear()
            // Items are taken by reference from the loaded order, not copied.
            for (goods in salesOrder.products) {
                goodsList.add(goods)
            }
            goodsAdapter.notifyDataSetChanged()
            // 同步选择弹窗的勾选状态
            val purchaseList = ArrayList<Stock>()
            for (item in goodsList) {
                val purchase = Stock()
                BeanUtils.copyProperties(item, purchase)
                purchaseList.add(purchase)
            }
            if (goodsDialogAdapter != null) {
                goodsDialogAdapter!!.setCheckStates(purchaseList)
            }
            if (goodsSearchAdapter != null) {
                goodsSearchAdapter!!.setCheckState(purchaseList)
            }

            // 优惠信息
            if (discountType == discountTypePercent) {
                discountPercent = NumberUtils.toDouble(salesOrder.discount_value)
                discountPrice = getGoodsOriginalTotalPrice() * (100.0 - discountPercent) / 100
            } else {
                discountPrice = NumberUtils.toDouble(salesOrder.discount_value)
            }

            // With a discount already present the discount button is hidden.
            if (discountPrice > 0) {
                val btn_discount = findViewById<Button>(R.id.btn_discount)
                btn_discount.visibility = View.GONE
            }

            // 优惠信息视图
            initDiscountInfoView()
            initGoodsView()
            // goodsTempList here and orderOriginalTotalTempAmount at the end record the loaded
            // state for onBackPressed's change check.
            goodsTempList.clear()
            goodsTempList.addAll(goodsList)
            // 销售包材
            boxList.clear()
            boxList.addAll(salesOrder.metarials)
            boxAdapter.notifyDataSetChanged()
            initBoxView()
            if (!boxList.isEmpty()) {
                val vg_box = findViewById<LinearLayout>(R.id.vg_box)
                vg_box.visibility = View.VISIBLE
            }
            // 销售其他费用
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            otherAdapter.notifyDataSetChanged()
            initOtherView()
            if (!otherList.isEmpty()) {
                val vg_other = findViewById<LinearLayout>(R.id.vg_other)
                vg_other.visibility = View.VISIBLE
            }
            // 抹零信息
            zero = NumberUtils.toDouble(salesOrder.floor_amount)
            val tv_order_total_amount = findViewById<TextView>(R.id.tv_order_total_amount)
            tv_order_total_amount.text = String.format(num2str(orderTotalAmount))
            if (zero != 0.0) {
                val tv_zero = findViewById<TextView>(R.id.tv_zero)
                tv_zero.visibility = View.VISIBLE
                if (tvDialogZero != null) {
                    tvDialogZero!!.visibility = View.VISIBLE
                }
                val tv_zero_value = findViewById<TextView>(R.id.tv_zero)
                tv_zero_value.text = String.format("已抹零：¥%s", num2str(zero))
                if (tvDialogZero != null) {
                    tvDialogZero!!.text = String.format("已抹零：¥%s", num2str(zero))
                }
            } else {
                val tv_zero = findViewById<TextView>(R.id.tv_zero)
                tv_zero.visibility = View.GONE
                if (tvDialogZero != null) {
                    tvDialogZero!!.visibility = View.GONE
                }
            }
            if (zero > 0) {
                val btn_zero = findViewById<Button>(R.id.btn_zero)
                btn_zero.visibility = View.VISIBLE
            }
            // 实收金额和欠款金额
            orderAmount = NumberUtils.toDouble(salesOrder.received_amount)
            if (salesOrder.custom_id == "0") {
                val et_order_amount = findViewById<ClearEditText>(R.id.et_order_amount)
                et_order_amount.setText(String.format("%.2f", orderTotalAmount))
                val tv_debt = findViewById<TextView>(R.id.tv_debt)
                tv_debt.text = "本单欠款：0"
            } else {
                val tv_debt = findViewById<TextView>(R.id.tv_debt)
                tv_debt.text = String.format("本单欠款：¥%s", num2str(getDebt()))
                val et_order_amount = findViewById<ClearEditText>(R.id.et_order_amount)
                et_order_amount.setText(NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE))
            }
            // 出库信息
            val vg_delivery = findViewById<LinearLayout>(R.id.vg_delivery)
            vg_delivery.visibility = View.VISIBLE
            deliveryState = salesOrder.delivery_status
            // Maps the stored delivery_status to the dialog index: "2" → 1, "1" → 2, anything else
            // → 0.
            selectDeliveryDialogIndex = if (salesOrder.delivery_status == "2") {
                1
            } else {
                if (salesOrder.delivery_status == "1") {
                    2
                } else {
                    0
                }
            }
            val tv_delivery = findViewById<TextView>(R.id.tv_delivery)
            tv_delivery.text = salesOrder.deliveryStatusText
            // 销售日期
            val tv_date = findViewById<TextView>(R.id.tv_date)
            tv_date.text = salesOrder.tdate
            // 备注
            val et_note = findViewById<EditText>(R.id.et_note)
            et_note.setText(salesOrder.note)
            orderOriginalTotalTempAmount = 0.0
            orderOriginalTotalTempAmount = orderOriginalTotalAmount
        }
    }

    /**
     * Wires the customer field. Typing goes to CustomerTextWatcher, matches come back through
     * showCustomerList, and a pick moves to the next dialog in the chain.
     */
    private fun initCustomer() {
        vg_license_plate.setOnClickListener {
            getLicensePlateListToDialog()
        }
        // 搜索清空内容操作
        iv_delete.setOnClickListener { et_customer_value.setText(null) }
        // 联系人操作
        btn_customer_value.setOnClickListener {
            // Hides the suggestion list and marks the customer step as the origin, so the next
            // warehouse dialog shows its back button.
            rcy_customer.visibility = View.GONE
            hasCustomerLast = true
            CustomerListActivity.start(activity, customer)
        }

        // 默认客户属性 - 顾客(默认状态)
        on_custom_search_enable = false
        // Writes the initial name with search switched off; an empty or null name shows "顾客".
        et_customer_value.setText(if (customer.name.isNullOrEmpty()) "顾客" else customer.name)
        et_customer_value.requestFocus()
        et_customer_value.setSelection(et_customer_value.text.length)
        on_custom_search_enable = true

        // 模糊搜索操作
        et_customer_value.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                on_custom_search_enable = true
            }
        }

        // 自动选中搜索到的内容
        et_customer_value.setOnClickListener {
            // Two-click cycle driven by isCheck. The first click on non-empty text selects all of
            // it, re-setting the same text with search off. The next click puts the cursor at the
            // end. A click on an empty field only flips isCheck.
            if (isCheck && !TextUtils.isEmpty(et_customer_value.text)) {
                on_custom_search_enable = false
                et_customer_value.requestFocus()
                et_customer_value.setSelectAllOnFocus(true)
                et_customer_value.setText(et_customer_value.text.toString())
                et_customer_value.selectAll()
                on_custom_search_enable = true
                isCheck = !isCheck
                return@setOnClickListener
            } else if (!TextUtils.isEmpty(et_customer_value.text)) {
                et_customer_value.setSelection(et_customer_value.text.length) //将光标移至文字末尾
            }
            isCheck = !isCheck
        }
        // 联系人搜索操作
        et_customer_value.addTextChangedListener(CustomerTextWatcher(this))
        // 联系人列表点击操作
        rcy_customer.setOnItemClickListener(object : CustomerListView.OnItemClickListener {
            // A picked suggestion becomes the customer and the plate row shows when car codes are
            // on. The received amount resets to 0 through setOrderAmountChange(false), then the
            // warehouse dialog opens when warehouses are enabled, otherwise the goods dialog.
            override fun OnItemClick(selectedCustomer: Customer) {
                isChangeCustomer = true
                if (SalesSettingsUtils.isOpenCarCode) {
                    vg_license_plate.visibility = View.VISIBLE
                }
                rcy_customer.visibility = View.GONE
                isCheck = true
                on_custom_action_enable = false
                et_customer_value.setText(selectedCustomer.name)
                et_customer_value.setSelection(et_customer_value.text.length)
                customer = selectedCustomer
                on_custom_action_enable = true
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    initGoodsDialog()
                }
                setOrderAmountChange(false)
                // 列表已收起，恢复滚动
                scroll.setOnTouchListener { _, _ -> false }
            }
        })

        // 点击新增客户时操作
        rcy_customer.setOnAddClickListener(object : CustomerListView.OnAddClickListener {
            // Starts customer creation with the typed text as the name. onActivityResult passes
            // Constant.REQUEST_CODE_ADD_CUSTOMER results to handleAddCustomerResult.
            override fun OnAddClick() {
                rcy_customer.visibility = View.GONE
                CustomerAddActivity.start(this@SalesOrderActivity, et_customer_value.text.toString())
            }
        })
    }

    /** 展示联系人搜索列表 */
    fun showCustomerList(list: List<Customer>) {
        // Handles one batch of search results in four cases. No results while the text reads "顾客"
        // resets to a new default customer whose received amount is the full total. No results for
        // other text shows the empty list, with its add option, and sets the received amount to 0.
        // A single result named exactly as typed is selected and the next step opens. Anything
        // else shows the list. While the list is shown, the scroll view swallows touches.
        isChangeCustomer = true
        customList.clear()
        if (list.isEmpty()) {
            if (et_customer_value.text.toString() == "顾客") {
                customer = Customer()
                customList.add(customer)
                setOrderAmountChange(true)
            } else {
                setOrderAmountChange(false)
                rcy_customer.visibility = View.VISIBLE
                // 列表展开时拦截滚动
                scroll.setOnTouchListener { _, _ -> true }
                rcy_customer.data = list
            }
        } else {
            customList.addAll(list)
            // E.g. typing "A" with the single result "A" selects it without a tap, while the
            // results "A" and "AB" keep the list open.
            if (list.size == 1 && list[0].name == et_customer_value.text.toString()) {
                on_custom_search_enable = false
                et_customer_value.setText(list[0].name)
                et_customer_value.setSelection(et_customer_value.text.length)
                customer = list[0]
                rcy_customer.visibility = View.GONE
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    initGoodsDialog()
                }
                scroll.setOnTouchListener { _, _ -> false }
                setOrderAmountChange(false)
                on_custom_search_enable = true
            } else {
                rcy_customer.visibility = View.VISIBLE
                rcy_customer.data = list
                scroll.setOnTouchListener { _, _ -> true }
            }
        }
    }

    private fun initWareHouse() {
        // The warehouse row exists only when warehouses are enabled. Tapping it clears
        // hasCustomerLast, so the dialog opens without a back button.
        if (SalesSettingsUtils.isOpenWarehouse()) {
            vg_warehouse.visibility = View.VISIBLE
            vg_warehouse.setOnClickListener {
                hasCustomerLast = false
                getWarehouseListToDialog()
            }
            if (warehouse != null) {
                tv_warehouse_value.text = warehouse?.name
            }
        } else {
            vg_warehouse.visibility = View.GONE
        }
    }

    private fun getWarehouseListToDialog() {
        // Fetches every warehouse in one page of size Int.MAX_VALUE, caches the list in
        // SpEntityUtil and opens the dialog. The explicit cast gives bindUntilDestroy the list
        // type, and a null result throws at result!!.
        WarehouseService.list(0, Int.MAX_VALUE, 0)
            .compose(ResponseTransformer.transform())
            .compose<ListData<Warehouse>>(bindUntilDestroy<Any>() as FlowableTransformer<Any, ListData<Warehouse>>)
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                override fun onSucceed(result: ListData<Warehouse>?) {
                    initWarehouseDialog(result!!.list)
                    SpEntityUtil.setWarehouseList(result.list)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    private fun initWarehouseDialog(list: ArrayList<Warehouse>) {
        // Picking a warehouse that differs from the current one by equals empties goodsList and
        // refreshes the goods section; picking the same one keeps the goods. Either way the goods
        // dialog opens next. "Next" also leads to goods but requires a warehouse.
        val dialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_warehouse)
        addDialogShowAndDismissListener(dialog, vg_warehouse)
        dialog.findViewById<View>(android.R.id.content)!!.apply {
            val tvLast = findViewById<View>(R.id.tv_last) as TextView
            val tvNext = findViewById<View>(R.id.tv_next) as TextView
            val rcyWarehouseDialog = findViewById<View>(R.id.rcy_warehouse_dialog) as RecyclerView

            // The back button returns to the customer picker and appears only when the chain
            // started at the customer step.
            tvLast.visibility = if (hasCustomerLast) View.VISIBLE else View.GONE
            tvLast.setOnClickListener {
                dialog.dismiss()
                CustomerListActivity.start(activity, customer)
            }
            tvNext.setOnClickListener {
                if (warehouse == null) {
                    ToastUtils.show("请选择仓库")
                    return@setOnClickListener
                }
                hasWarehouseLast = true
                dialog.dismiss()
                initGoodsDialog()
            }

            val adapter = OrderDialogWarehouseAdapter(list, warehouse)
            adapter.setOnItemClickListener { _, _, position ->
                dialog.dismiss()
                val result = adapter.data[position]
                if (warehouse != result) {
                    warehouse = result
                    goodsList.clear()
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
                adapter.setCheckState(result!!)
                tv_warehouse_value.text = result.name
                initGoodsDialog()
            }

            rcyWarehouseDialog.layoutManager = GridLayoutManager(activity, 2)
            rcyWarehouseDialog.adapter = adapter
            rcyWarehouseDialog.addItemDecoration(GridSpaceItemDecoration(12f))
        }
    }

    private fun addDialogShowAndDismissListener(dialog: Dialog, view: View) {
        // Posts ShowDialogRunnable with the section view to run later on the toolbar's thread. On
        // dismiss the toolbar is made visible, the app bar gets 24dp top padding and the scroll
        // content 72dp bottom padding.
        toolbar!!.post(ShowDialogRunnable(this, view))
        dialog.setOnDismissListener {
            toolbar?.visibility = View.VISIBLE
            appBarLayout?.setPadding(0, UiUtils.dp2px(24f), 0, 0)
            vg_scroll_content.setPadding(0, 0, 0, UiUtils.dp2px(72f))
        }
    }

    private fun initGoods() {
        // Adding goods needs a warehouse: without one the warehouse dialog opens first. With one,
        // the goods dialog opens as the first step, and hasGoodsLast lets the crate dialog offer a
        // way back.
        tv_goods_add.setOnClickListener {
            if (warehouse == null) {
                ToastUtils.show("请选择仓库")
                hasCustomerLast = false
                getWarehouseListToDialog()
            } else {
                hasCustomerLast = false
                hasWarehouseLast = false
                hasGoodsLast = true
                initGoodsDialog()
            }
        }
        // Column headers carry the configured weight unit, e.g. "重量(kg)" for the unit "kg".
        tv_goods_weight.text = String.format("重量(%s)", weightUnit)
        tv_goods_tare.text = String.format("去皮(%s)", weightUnit)
        if (SalesSettingsUtils.isOpenTare()) {
            tv_goods_tare.visibility = View.VISIBLE
        } else {
            tv_goods_tare.visibility = View.GONE
        }
        // Row taps call requestUpdateStock with the tapped position, which must index goodsList.
        goodsAdapter.setOnItemClickListener(object : OnNoRepeatItemClickListener() {

            override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                requestUpdateStock(position)
            }
        })
        // The delete icon removes the row through the adapter built on goodsList, then the totals
        // are recomputed.
        goodsAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.iv_delete -> {
                    goodsAdapter.remove(i)
                    initGoodsView()
                }
                else -> {}
            }
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false

        if (SalesSettingsUtils.isOpenDiscount) {
            btn_discount.visibility = View.GONE
        } else {
            btn_discount.visibility = View.GONE
        }
        // Opens the discount dialog as a standalone edit; with hasGoodsDiscountDialogNext false,
        // closing it does not move on to the next step.
        btn_discount.setOnClickListener {
            hasGoodsDiscountDialogNext = false
            initGoodsDiscountDialog()
        }
    }

    fun requestUpdateStock(position: Int) {
        // UpdateStockObserver receives the refreshed stock along with the tapped item. Taps on
        // items that fail the check below do nothing here.
        val salesOrderItem = goodsList[position]
        // Only old-style consignment items without an agent sell record refresh their stock first
        if ("代卖" == salesOrderItem.type && is_old == 1 && "0" == salesOrderItem.agent_sell_id) {
            StockService.getAgentSellProduct(
                    salesOrderItem.custom_commission_unit, salesOrderItem.warehouse_id, salesOrderItem.product_id, salesOrderItem.owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(UpdateStockObserver(this, salesOrderItem))
        }
    }

    fun requestUpdateStock(position: Int, type: Int) {
        val salesOrderItem = goodsList[position]
    }

    /**
     * Caps keyboard entry at the stock's package count and weight, then writes the confirmed
     * count, weight, tare, price, amount and commission back into the item as strings. For agent
     * items, settle_price follows price. Afterwards the list and totals are refreshed.
     */
    open fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock, type: Int): Dialog {
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)

        return SellKeyboardUtils2.showDialogForGoods(this,
                salesOrderItem, goodsList,
                object : SellKeyboardUtils2.OnGoodsKeyClickListener {

                    override fun onOkClick(count: Int, weight: Double, tare: Double,
                                           price: Double, commission: Double, amount: Double) {
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        if (salesOrderItem.isAgent) {
                            salesOrderItem.settle_price = NumberUtils.toString(price)
                        }
                        salesOrderItem.commission = commission
                        goodsAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }

                    override fun onDismiss() {}
                })
    }

    /**
     * Same write-back as the overload that takes a type, but through SellKeyboardUtils with its
     * boolean argument true instead of SellKeyboardUtils2.
     */
    open fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock): Dialog {
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)

        return SellKeyboardUtils.showDialogForGoods(this, true,
                salesOrderItem, goodsList,
                object : SellKeyboardUtils.OnGoodsKeyClickListener {

                    override fun onOkClick(count: Int, weight: Double, tare: Double,
                                           price: Double, commission: Double, amount: Double) {
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        if (salesOrderItem.isAgent) {
                            salesOrderItem.settle_price = NumberUtils.toString(price)
                        }
                        salesOrderItem.commission = commission
                        goodsAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }

                    override fun onDismiss() {}
                })
    }

    private fun initGoodsDialog() {
        // Builds a fresh goods picker on every call and replaces both picker adapters.
        // allGoodsList starts as Stock copies of goodsList and serves as the checked set for both
        // adapters. Every toggle edits allGoodsList and goodsList together, matching by
        // product_id.
        goodsDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_goods)
        addDialogShowAndDismissListener(goodsDialog!!, findViewById<LinearLayout>(R.id.vg_goods))
        goodsDialog!!.findViewById<View>(android.R.id.content)!!.apply {
            val tvGoodsEdit = findViewById<View>(R.id.tv_goods_edit) as TextView
            val tvLast = findViewById<View>(R.id.tv_last) as TextView
            val tvNext = findViewById<View>(R.id.tv_next) as TextView
            val etSearch = findViewById<View>(R.id.et_search) as EditText
            val vgCommonList = findViewById<View>(R.id.vg_common_list) as ViewGroup
            val rvCommonList = findViewById<View>(R.id.rv_common_list) as RecyclerView
            val rvSearchList = findViewById<View>(R.id.rv_search_list) as RecyclerView
            val btnScan = findViewById<View>(R.id.btn_scan) as Button

            val allGoodsList = arrayListOf<Stock>()

            tvLast.visibility = if (hasCustomerLast || hasWarehouseLast) View.VISIBLE else View.GONE
            tvGoodsEdit.setOnClickListener {
                // Opens the common-goods settings; onActivityResult handles 4151 by reloading this
                // dialog's common list.
                startActivityForResult(Intent(this@SalesOrderActivity, SettingsCommonGoodsActivity::class.java), 4151)
            }
            tvLast.setOnClickListener {
                goodsDialog!!.dismiss()
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    CustomerListActivity.start(activity, customer)
                }
            }
            // "Next" needs at least one item, then goes to crates, extra charges or the amount
            // step, whichever is enabled first.
            tvNext.setOnClickListener {
                if (goodsList.isEmpty()) {
                    ToastUtils.show("请选择商品")
                    return@setOnClickListener
                }
                goodsDialog!!.dismiss()
                if (SalesSettingsUtils.isOpenPlasticBox()) {
                    getBoxListToDialog()
                } else if (SalesSettingsUtils.isOpenExtraCharge()) {
                    getOtherListToDialog()
                } else {
                    initAmountDialog()
                }
            }
            goodsList.forEach {
                val stock = Stock()
                BeanUtils.copyProperties(it, stock)
                allGoodsList.add(stock)
            }
            goodsSearchAdapter = OrderDialogGoodsSearchSglAdapter(arrayListOf(), allGoodsList) // 搜索结果列表
            goodsSearchAdapter?.setEmptyView(View.inflate(this@SalesOrderActivity, R.layout.layout_empty, null))
            // Mutable holders passed to GoodsSearchHandler for the search mode and value, both
            // starting empty.
            val searchMode = Ref.ObjectRef<String>().apply {
                this.element = ""
            }
            val searchValue = Ref.ObjectRef<String>().apply {
                this.element = ""
            }
            etSearch.setHint("请输入关键字/速记码")
            val handler = GoodsSearchHandler(this@SalesOrderActivity, etSearch, vgCommonList, rvSearchList, searchMode, searchValue)

            etSearch.addTextChangedListener(GoodsSearchTextWatcher(handler))
            val shownList = arrayListOf<Stock>()
            val goodsSimpleList = arrayListOf<StockSimple>()

            // The common list is built from the saved self-sold and consignment check states, each
            // stamped with the current warehouse id (or "" when none), and then priced by the
            // server. Until the response arrives the common list is empty, and with no saved
            // states no request is made.
            if (SalesSettingsUtils.isOpenGoodsSelf()) {
                DataUtils.getGoodsSelfTotalCheckStates().forEach { goodsMap ->
                    goodsMap.value.forEach {
                        val sim = StockSimple()
                        BeanUtils.copyProperties(it.value, sim)
                        sim.warehouse_id = warehouse?.warehouse_id ?: ""
                        goodsSimpleList.add(sim)
                    }
                }
            }
            if (SalesSettingsUtils.isOpenGoodsAgent()) {
                DataUtils.getGoodsAgentTotalCheckStates().forEach { goodsMap ->
                    goodsMap.value.forEach {
                        val sim = StockSimple()
                        BeanUtils.copyProperties(it.value, sim)
                        sim.warehouse_id = warehouse?.warehouse_id ?: ""
                        goodsSimpleList.add(sim)
                    }
                }
            }

            if (goodsSimpleList.isNotEmpty()) {
                val para = StockSimpleListData()
                para.products = goodsSimpleList
                // The response replaces the contents of shownList, the list the common adapter was
                // built on, and the adapter is notified. A null response throws at t!!.
                StockService.updateStockList(para).compose(ResponseTransformer.transform()).subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(t: List<Stock>?) {
                        val stocks = t!!
                        shownList.clear()
                        shownList.addAll(stocks)
                        goodsDialogAdapter?.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
            }

            goodsDialogAdapter = OrderDialogGoodsAdapter(this@SalesOrderActivity, shownList, allGoodsList) // 常用商品列表
            // Tapping a common item toggles it. When its product_id is already checked, the Stock
            // is dropped and every goodsList entry with that product_id is removed, e.g. two
            // batches of one product both go. Otherwise a GoodsItem copy is appended.
            goodsDialogAdapter?.setOnItemClickListener { adapter, _idx ->
                val finalAdapter = adapter as OrderDialogGoodsAdapter
                // 选择或取消选择商品
                val stock = finalAdapter.data[_idx]
                val selected = allGoodsList.find { it.product_id == stock.product_id }
                if (selected != null) {
                    allGoodsList.remove(selected)
                    goodsList.removeAll { it.product_id == stock.product_id }
                } else {
                    allGoodsList.add(stock)
                    val item = GoodsItem()
                    BeanUtils.copyProperties(stock, item)
                    goodsList.add(item)
                }
                finalAdapter.notifyDataSetChanged()
            }
            rvCommonList.layoutManager = GridLayoutManager(activity, 2)
            rvCommonList.adapter = goodsDialogAdapter
            rvCommonList.addItemDecoration(GridSpaceItemDecoration(12F))

            btnScan.visibility = if (SalesSettingsUtils.isOpenScan) View.VISIBLE else View.GONE
            btnScan.setOnClickListener {
                ScanActivity.start(this@SalesOrderActivity, warehouse?.warehouse_id ?: "", goodsList)
            }
            // Search hits are only added, never unchecked. A product already checked is ignored,
            // and the search box is cleared after each tap.
            goodsSearchAdapter?.setOnItemClickListener { adapter, _, _idx ->
                // 将搜索到的商品加入已选商品
                val stock = adapter.data[_idx] as Stock
                if (allGoodsList.none { it.product_id == stock.product_id }) {
                    allGoodsList.add(stock)
                    val item = GoodsItem()
                    BeanUtils.copyProperties(stock, item)
                    goodsList.add(item)
                }
                adapter.notifyDataSetChanged()
                goodsDialogAdapter?.notifyDataSetChanged()
                etSearch.setText("")
            }
            rvSearchList.layoutManager = LinearLayoutManager(this@SalesOrderActivity)
            rvSearchList.adapter = goodsSearchAdapter
        }
    }

    /**
     * Finds the goodsList row for a stock entry among rows with the same product_id. Rows whose
     * agent_sell_id reads above 0 match on container number; other rows match on batch number. The
     * labels "全部" and "非批次" count as empty. The loop runs to the end, so the last matching index
     * wins and -1 means none. E.g. rows [P1 batch "", P1 batch "B2"] with stock batch "非批次" give
     * 0.
     */
    private fun queryIndexFromItemListByNumber(list: ArrayList<GoodsItem>, productId: String?, item: ProductStockSgl): Int {
        var ret = -1
        for (i in list.indices) {
            val goodsItem = list[i]
            if (goodsItem.product_id == productId) {
                if (NumberUtils.toInt(goodsItem.agent_sell_id) > 0){
                    // 代卖商品按柜号匹配
                    if ((if (item.container_no == "全部") "" else item.container_no) == goodsItem.container_no){
                        ret = i
                    }
                } else if ((if (item.batch_number == "非批次") "" else item.batch_number) == goodsItem.batch_number){
                    // 其他商品按批次号匹配
                    ret = i
                }
            }
            if (i == list.lastIndex) {
                break
            }
        }

        return ret
    }

    /**
     * Same matching as the ProductStockSgl overload, for a ProductStockNumber entry.
     */
    private fun queryIndexFromItemListByNumber(list: ArrayList<GoodsItem>, productId: String?, item: ProductStockNumber): Int {
        var ret = -1
        for (i in list.indices) {
            val goodsItem = list[i]
            if (goodsItem.product_id == productId) {
                if (NumberUtils.toInt(goodsItem.agent_sell_id) > 0){
                    // 代卖商品按柜号匹配
                    if ((if (item.container_no == "全部") "" else item.container_no) == goodsItem.container_no){
                        ret = i
                    }
                } else if ((if (item.batch_number == "非批次") "" else item.batch_number) == goodsItem.batch_number){
                    // 其他商品按批次号匹配
                    ret = i
                }
            }
            if (i == list.lastIndex) {
                break
            }
        }

        return ret
    }

    private fun initGoodsDiscountDialog() {
        // Works on local copies of discountType, discountPrice and discountPercent, so Cancel
        // leaves the fields untouched. OK copies the local price and percent into the fields and
        // refreshes the discount and goods views.
        val view = View.inflate(this, R.layout.dialog_sales_order_discount, null)
        val rg_discount_type = view.findViewById<RadioGroup>(R.id.rg_discount_type)
        val tv_input_left = view.findViewById<TextView>(R.id.tv_input_left)
        val tv_input_right = view.findViewById<TextView>(R.id.tv_input_right)
        val et_discount = view.findViewById<EditText>(R.id.et_discount)
        val tv_original_total_price = view.findViewById<TextView>(R.id.tv_original_total_price)
        val tv_total_price = view.findViewById<TextView>(R.id.tv_total_price)
        // 优惠方式，优惠金额，折扣
        var discountType = this.discountType
        var discountPrice = this.discountPrice
        var discountPercent = this.discountPercent
        rg_discount_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Cash mode: an amount below the goods total sets the local type to "0", anything
                // else to "1"; e.g. 30 off 200 gives "0" and 250 off 200 gives "1". The input is
                // read only when the radio selection changes.
                R.id.rb_amount -> {
                    tv_input_left.text = "-￥"
                    tv_input_right.visibility = View.GONE
                    val inputPrice = NumberUtils.toDouble(et_discount.text)
                    if (inputPrice < getGoodsOriginalTotalPrice()) {
                        discountType = "0"
                    } else {
                        discountType = "1"
                    }
                    discountPrice = inputPrice
                }
                // Percent mode: the input is the share kept, so 90 on goods worth 200 gives
                // discountPrice 200 × (100 − 90) / 100 = 20.
                R.id.rb_discount -> {
                    tv_input_left.text = "-"
                    tv_input_right.visibility = View.VISIBLE
                    val inputPercent = NumberUtils.toDouble(et_discount.text)
                    discountType = "1"
                    discountPrice = getGoodsOriginalTotalPrice() * (100 - inputPercent) / 100
                    discountPercent = inputPercent
                }
            }
        }
        // With an existing discount the input is prefilled, either with the cash amount or with
        // the kept share of the original total rounded to DEFAULT_SCALE, e.g. 180 of 200 gives
        // 90.0.
        if (discountPrice > 0) {
            if (rg_discount_type.checkedRadioButtonId == R.id.rb_amount) {
                et_discount.setText(NumberUtils.toString(discountPrice, Constant.DEFAULT_SCALE))
            } else {
                discountPercent = NumberUtils.toDouble(getGoodsTotalPrice() * 100 / getGoodsOriginalTotalPrice(), Constant.DEFAULT_SCALE)
                et_discount.setText(discountPercent.toString())
            }
            et_discount.setSelection(et_discount.length())
        }
        SoftKeyboardUtils.showSoftInput(et_discount)
        // These labels are filled once from the current fields when the dialog opens; typing does
        // not update them.
        tv_original_total_price.text = String.format("商品原合计：¥%s - ¥%s", num2str(getGoodsOriginalTotalPrice()), num2str(discountPrice))
        tv_total_price.text = String.format("商品合计：¥%s", num2str(getGoodsTotalPrice()))
        MaterialDialog.Builder(this)
                .title(R.string.str_goods_discount)
                .customView(view, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive { _, _ ->
                    if (discountPrice > 0) {
                        if (discountPrice > 0 && discountType == "0") {
                            discountType = discountTypeCash
                        } else {
                            discountType = discountType
                        }
                    }
                    this.discountPrice = discountPrice
                    this.discountPercent = discountPercent
                    initDiscountInfoView()
                    initGoodsView()
                }
                .dismissListener {
                    // Moves on only when the dialog was opened as a step, checking the same
                    // settings in the same order as the goods dialog's "Next".
                    if (hasGoodsDiscountDialogNext) {
                        if (SalesSettingsUtils.isOpenPlasticBox()) {
                            getBoxListToDialog()
                        } else if (SalesSettingsUtils.isOpenExtraCharge()) {
                            getOtherListToDialog()
                        } else {
                            initAmountDialog()
                        }
                    }
                }
                .show()
    }

    /**
     * Formats amounts and weights with Constant.DEFAULT_SCALE decimals for every label on this
     * screen.
     */
    fun num2str(value: Number): String {
        return NumberUtils.toString(value, Constant.DEFAULT_SCALE)
    }

    /**
     * Shows the struck-through original goods total and the discount only while discountPrice is
     * above 0.
     */
    private fun initDiscountInfoView() {
        if (discountPrice > 0) {
            vg_goods_discount_info.visibility = View.VISIBLE
            tv_goods_original_total_price.text = SpanUtils().append("商品原合计：").append(String.format("¥%s", num2str(getGoodsOriginalTotalPrice()))).setStrikethrough().create()
            tv_goods_discount.text = String.format("已优惠：¥%s", num2str(discountPrice))
        } else {
            vg_goods_discount_info.visibility = View.GONE
        }
    }

    /**
     * Total packages across goodsList, e.g. packageValue "3" and "2" give 5.
     */
    private fun getGoodsTotalCount(): Int {
        var totalCount = 0
        for (goods in goodsList) {
            totalCount += NumberUtils.toInt(goods.packageValue)
        }
        return totalCount
    }

    private fun getGoodsTotalWeight(): Double {
        var totalWeight = 0.0
        for (goods in goodsList) {
            totalWeight += NumberUtils.toDouble(goods.weightWithUnit)
        }
        return totalWeight
    }

    /**
     * Net weight is the sum of (weight − tare) in the display unit, e.g. (10 − 1) + (5 − 0.5) =
     * 13.5.
     */
    private fun getGoodsNetTotalWeight(): Double {
        var totalWeight = 0.0
        for (goods in goodsList) {
            totalWeight += NumberUtils.toDouble(goods.weightWithUnit) - NumberUtils.toDouble(goods.tareWithUnit)
        }
        return totalWeight
    }

    /**
     * Stores into the goodsOriginalTotalPrice field. getGoodsOriginalTotalPrice below recomputes
     * from goodsList and does not read that field.
     */
    protected fun setGoodsOriginalTotalPrice(goodsOriginalTotalPrice: Double) {
        this.goodsOriginalTotalPrice = goodsOriginalTotalPrice
    }

    /**
     * Sums each item's amount string, so it follows every edit made through the keyboard dialog.
     */
    protected fun getGoodsOriginalTotalPrice(): Double {
        var totalPrice = 0.0
        for (goods in goodsList) {
            totalPrice += NumberUtils.toDouble(goods.amount)
        }
        return totalPrice
    }

    /**
     * Goods total after the discount, e.g. 200 − 20 = 180.
     */
    private fun getGoodsTotalPrice(): Double {
        return getGoodsOriginalTotalPrice() - discountPrice
    }

    /**
     * Hides the goods header, list, totals and amount area when goodsList is empty. It then
     * refreshes the count, net weight and discounted total labels and ends with
     * initOrderAmountView. Call it after every change to goodsList.
     */
    fun initGoodsView() {
        if (goodsList.isEmpty()) {
            vg_goods_list_header.visibility = View.GONE
            rv_goods.visibility = View.GONE
            vg_goods_total_info.visibility = View.GONE
            vg_order_amount.visibility = View.GONE
        } else {
            vg_goods_list_header.visibility = View.VISIBLE
            rv_goods.visibility = View.VISIBLE
            vg_goods_total_info.visibility = View.VISIBLE
            vg_order_amount.visibility = View.VISIBLE
        }
        tv_goods_total_count.text = String.format("总数量：%d件", getGoodsTotalCount())
        tv_goods_total_weight.text = String.format("总净重：%s$weightUnit", num2str(getGoodsNetTotalWeight()))
        tv_goods_total_price.text = String.format("商品合计：¥%s", num2str(getGoodsTotalPrice()))

        initOrderAmountView()
    }

    /**
     * Collects the items flagged isAgent, in goodsList order.
     */
    private fun getGoodsAgentList(): MutableList<GoodsItem> {
        val goodsAgentList = mutableListOf<GoodsItem>()
        for (goods in goodsList) {
            if (goods.isAgent) {
                goodsAgentList.add(goods)
            }
        }
        return goodsAgentList
    }

    private fun initBox() {
        // The crate section is visible only with plastic boxes enabled. The add link opens the
        // crate dialog as the first step, and the delete icon removes a row and refreshes the
        // totals.
        if (SalesSettingsUtils.isOpenPlasticBox()) {
            vg_box.visibility = View.VISIBLE
        } else {
            vg_box.visibility = View.GONE
        }
        tv_box_add.setOnClickListener {
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = true
            getBoxListToDialog()
        }
        boxAdapter.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { _, _, position ->
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = false
            val box = boxAdapter.getItem(position) ?: return@OnItemClickListener
            // On success the tapped row is removed and a new PlasticBox is inserted at the same
            // position. It is built from the box's id and name, the value returned by the dialog
            // (passed twice) and the box's available inventory. Errors show as a toast.
            DialogUtils.inventoryBox(this, box, {
                boxAdapter.remove(position)
                boxAdapter.addData(position, PlasticBox(box.box_id, box.name, it, it, box.available_inventory_quantity, false, false))
                initBoxView()
            }, { Toasty.error(this, it).show() })
        })
        boxAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                boxAdapter.remove(position)
                initBoxView()
            }
        }
        rv_box.adapter = boxAdapter
        rv_box.layoutManager = LinearLayoutManager(this)
    }

    private fun getBoxListToDialog() {
        // Fetches every crate type and opens initBoxDialog with them; a null result throws at
        // result!!.
        PlasticBoxService.list(0, Int.MAX_VALUE, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(result: ListData<PlasticBox>?) {
                        initBoxDialog(result!!.list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun getLicensePlateListToDialog() {
        // Lists the car numbers stored for the current customer id in a dialog; a null result
        // shows an empty list.
        CustomerService.getCarNumber(customer.custom_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<String>>() {
                    override fun onSucceed(result: List<String>?) {
                        MaterialDialog.Builder(this@SalesOrderActivity)
                                .title(R.string.str_input_license_plate)
                                .items(result.orEmpty())
                                .negativeText(android.R.string.cancel)
                                .show()
                    }
                })
    }

    private fun initBoxDialog(list: List<PlasticBox>) {
        // The dialog adapter gets the available crates and the live boxList, and taps go to
        // BoxDialogItemClickListener. "Back" returns to goods only when the goods step came
        // before; "Next" goes to extra charges or the amount step.
        val boxDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_box)

        addDialogShowAndDismissListener(boxDialog, vg_box)

        val rootView = boxDialog.findViewById<View>(android.R.id.content)!!

        val tvLast = rootView.findViewById<View>(R.id.tv_last) as TextView
        val tvNext = rootView.findViewById<View>(R.id.tv_next) as TextView
        val rvData = rootView.findViewById<View>(R.id.rv_data) as RecyclerView

        tvLast.visibility = if (hasGoodsLast) View.VISIBLE else View.GONE
        tvLast.setOnClickListener {
            boxDialog.dismiss()

            initGoodsDialog()
        }
        tvNext.setOnClickListener {
            boxDialog.dismiss()

            if (SalesSettingsUtils.isOpenExtraCharge()) {
                getOtherListToDialog()
            } else {
                initAmountDialog()
            }

        }

        val adapter = OrderDialogBoxAdapter(list, boxList)
        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        adapter.setOnItemClickListener(BoxDialogItemClickListener(this))

        rvData.layoutManager = LinearLayoutManager(this)
        rvData.adapter = adapter
    }

    /**
     * Returned crates are the absolute sum of the negative counts, e.g. counts 3, −2 and 5 give 2.
     */
    private fun getBoxTotalReturnCount(): Int {
        var count = 0

        boxList.forEach {
            if (NumberUtils.toInt(it.count) < 0) {
                count += Math.abs(NumberUtils.toInt(it.count))
            }
        }

        return count
    }

    /**
     * Deposited crates are the sum of counts of 0 or more, e.g. counts 3, −2 and 5 give 8.
     */
    private fun getBoxTotalCount(): Int {
        var count = 0

        boxList.forEach {
            if (NumberUtils.toInt(it.count) >= 0) {
                count += NumberUtils.toInt(it.count)
            }
        }

        return count
    }

    /**
     * Sums each crate's totalPrice as PlasticBox computes it.
     */
    private fun getBoxTotalPrice(): Double {
        var totalPrice = 0.0

        boxList.forEach {
            totalPrice += it.totalPrice
        }

        return totalPrice
    }

    /**
     * Same pattern as initGoodsView for crates: hides the list parts when boxList is empty,
     * refreshes the returned, deposited and price totals, and ends with initOrderAmountView.
     */
    fun initBoxView() {
        if (boxList.isEmpty()) {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
            vg_box_info.visibility = View.GONE
        } else {
            vg_box_list_header.visibility = View.VISIBLE
            rv_box.visibility = View.VISIBLE
            vg_box_info.visibility = View.VISIBLE
        }

        tv_box_total_return_count.text = String.format("退筐数量：%d个", getBoxTotalReturnCount())
        tv_box_total_count.text = String.format("押筐数量：%d个", getBoxTotalCount())
        tv_box_total_price.text = String.format("胶筐合计：¥%s", num2str(getBoxTotalPrice()))

        initOrderAmountView()
    }

    fun initOther() {
        // The extra-charge section is visible only when extra charges are enabled. Row taps go to
        // OtherItemClickListener, and the delete icon removes the row and refreshes the totals.
        if (SalesSettingsUtils.isOpenExtraCharge()) {
            vg_other.visibility = View.VISIBLE
        } else {
            vg_other.visibility = View.GONE
        }

        tv_other_add.setOnClickListener {
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = false

            getOtherListToDialog()
        }

        otherAdapter.setOnItemClickListener(OtherItemClickListener(this))
        otherAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    otherAdapter.remove(position)

                    initOtherView()
                }
            }
        }

        rv_other.layoutManager = LinearLayoutManager(this)
        rv_other.adapter = otherAdapter
    }

    private fun getOtherListToDialog() {
        // Loads the charge types for the stored shop id and opens initOtherDialog; a null result
        // throws at data!!.
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(data: ListData<PaymentType>?) {
                        initOtherDialog(data!!.list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun initOtherDialog(list: ArrayList<PaymentType>) {
        // The dialog adapter gets the available types and the live otherList. "Back" returns to
        // crates when they are enabled, otherwise to goods; "Next" always opens the amount step.
        val otherDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_other)

        addDialogShowAndDismissListener(otherDialog, vg_other)

        val rootView = otherDialog.findViewById<View>(android.R.id.content)!!

        val tvLast = rootView.findViewById<View>(R.id.tv_last) as TextView
        val tvNext = rootView.findViewById<View>(R.id.tv_next) as TextView
        val rvData = rootView.findViewById<View>(R.id.rv_data) as RecyclerView

        val adapter = OrderDialogOtherAdapter(list, otherList)
        tvLast.visibility = if (hasGoodsLast || hasBoxLast) View.VISIBLE else View.GONE
        tvLast.setOnClickListener {
            otherDialog.dismiss()

            if (SalesSettingsUtils.isOpenPlasticBox()) {
                getBoxListToDialog()
            } else {
                initGoodsDialog()
            }
        }
        tvNext.setOnClickListener {
            otherDialog.dismiss()

            initAmountDialog()
        }

        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        adapter.setOnItemClickListener(OtherDialogItemClickListener(this, adapter))

        rvData.layoutManager = GridLayoutManager(this, 2)
        rvData.adapter = adapter
        rvData.addItemDecoration(GridSpaceItemDecoration(12f))
    }

    /**
     * Sums the charge amounts, e.g. "10" and "5.5" give 15.5.
     */
    private fun getOtherTotalPrice(): Double {
        var totalPrice = 0.0

        otherList.forEach {
            totalPrice += NumberUtils.toDouble(it.amount)
        }

        return totalPrice
    }

    /**
     * Hides the list parts when otherList is empty, refreshes the charge total and ends with
     * initOrderAmountView.
     */
    fun initOtherView() {
        if (otherList.isEmpty()) {
            vg_other_list_header.visibility = View.GONE
            rv_other.visibility = View.GONE
            vg_other_info.visibility = View.GONE
        } else {
            vg_other_list_header.visibility = View.VISIBLE
            rv_other.visibility = View.VISIBLE
            vg_other_info.visibility = View.VISIBLE
        }

        tv_other_total_price.text = String.format("垫付费用合计：%s", num2str(getOtherTotalPrice()))

        initOrderAmountView()
    }

    /**
     * 取得抹零精度.
     *
     * @return int 抹零精度
     */
    fun getRoundingPrecision(): Int {
        // Maps precision to the decimal places kept: "0" → 2, "1" → 1, any other value including
        // null → 0.
        return when (precision) {
            "0" -> 2
            "1" -> 1
            else -> 0
        }
    }

    /**
     * 取得欠款金额.
     *
     * @return double 欠款金额
     */
    private fun getDebt(): Double {
        // Debt is the total minus the received amount, e.g. 180 − 150 = 30. It goes negative when
        // more is received than the total.
        return (orderTotalAmount - orderAmount)
    }

    private fun initOrderAmount() {
        // Attaches the watchers that keep the received amount, debt and bottom total in step with
        // tv_order_total_amount and et_order_amount. It also wires the round-off, full-amount and
        // account controls and sets whether the received field can be edited.
        tv_order_total_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Acts only when the total text really changes. For the name "顾客", the received
                // field and the dialog's field are set to the total. For other customers, they are
                // reset to "0" only while isChangeCustomer is set, which happens right after a
                // customer change.
                if (oldOrderTotalAmount != s.toString()) {
                    oldOrderTotalAmount = s.toString()
                    if (et_customer_value.text.toString() == "顾客") {
                        et_order_amount.setText( NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
                        et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
                        etDialogOrderAmount?.setText(et_order_amount.text)
                        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
                    } else  if(isChangeCustomer){
                        et_order_amount.setText("0")
                        et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
                        etDialogOrderAmount?.setText("0")
                        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
                    }

                    tv_debt.text = "本单欠款：¥%s".format(num2str(debt))
                    tv_bottom_total_amount.text = "¥%s".format(num2str(orderTotalAmount))
                }
            }
        })

        if (SalesSettingsUtils.isOpenFloorAmount) { // 设置了抹零
            btn_zero.visibility = View.VISIBLE
        } else {
            btn_zero.visibility = View.GONE
        }

        btn_zero.setOnClickListener { initZeroDialog() }

        // Parses the received amount on every edit and warns when the debt, rounded half-up to 2
        // places, is below 0. The text is kept and checkData blocks the save later; e.g. 180.01
        // received on 180 gives −0.01.
        et_order_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                orderAmount = NumberUtils.toDouble(s)
                tv_debt.text = "本单欠款：¥%s".format(num2str(debt))
                if(BigDecimal(debt).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble() < 0){
                    ToastUtils.show("本单实收不能大于本单金额")
                }
            }
        })
        // Fills in the full total as the received amount.
        btn_total_amount.setOnClickListener {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
        }

        // Opens the account list with type 1; the chosen account returns under
        // Constant.REQUEST_CODE_ACCOUNT_LIST.
        vg_account.setOnClickListener {
            val intent = Intent(this, AccountListMultipleActivity::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }

        tv_account.text = account?.name

        setEtOrderAmountStatus(et_order_amount, btn_total_amount)
    }

    private fun initOrderAmountView() {
        // Clears isChangeCustomer before writing the total, so the total watcher does not reset a
        // named customer's received amount to "0" on this refresh.
        isChangeCustomer = false
        tv_order_total_amount.text = "¥%s".format(num2str(orderTotalAmount))
    }

    private fun initZeroDialog() {
        // Edits a local round-off amount and commits it to zero only on OK. The default removes
        // the fractional part of the original total, e.g. 123.45 gives about 0.45 in doubles,
        // shown at DEFAULT_SCALE, leaving 123.00. A whole-number total leaves the field empty.
        val view = View.inflate(this, R.layout.dialog_sales_order_zero, null)
        val etDialogZero = view.findViewById<EditText>(R.id.et_zero)
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)
        var zero = 0.0
        etDialogZero.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(sequence: CharSequence?) {
                zero = NumberUtils.toDouble(sequence)
                tvTotalAmount.text = "本单金额：¥%s".format(num2str(orderOriginalTotalAmount - zero))
            }
        })

        // 默认抹去小数部分
        orderOriginalTotalAmount.let{
            zero = it - Math.floor(it)
            if(zero != 0.0 ){
                etDialogZero.setText(NumberUtils.toString(zero, Constant.DEFAULT_SCALE))
                etDialogZero.setSelection(etDialogZero.text.length)
            }
        }
        SoftKeyboardUtils.showSoftInput(etDialogZero)
        tvTotalAmount.text = "本单金额：¥%s".format(num2str(orderOriginalTotalAmount - zero))
        MaterialDialog.Builder(this)
                .title("抹零")
                .customView(view, true)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    isChangeCustomer = false
                    // isChangeCustomer was cleared just above, so the total text change made here
                    // does not reset the received amount. The round-off label on the screen and in
                    // the amount dialog is then shown or hidden by whether zero is non-zero.
                    this.zero = zero
                    tv_order_total_amount.text = "¥%s".format(num2str(orderTotalAmount))

                    tvDialogOrderTotalPrice?.text = "¥%s".format(num2str(orderTotalAmount))
                    if (this.zero != 0.0) {
                        tv_zero.visibility = View.VISIBLE
                        tvDialogZero?.visibility = View.VISIBLE
                        tv_zero.text = "已抹零：¥%s".format(num2str(this.zero))
                        tvDialogZero?.text = "已抹零：¥%s".format(num2str(this.zero))
                    } else {
                        tv_zero.visibility = View.GONE
                        tvDialogZero?.visibility = View.GONE
                    }
                }
                .show()
    }

    /**
     * Accessors for subclasses over the delivery index and state that updateView fills from a
     * loaded order.
     */
    protected fun getSelectDeliveryDialogIndex(): Int {
        return selectDeliveryDialogIndex
    }

    protected fun setSelectDeliveryDialogIndex(selectDeliveryDialogIndex: Int) {
        this.selectDeliveryDialogIndex = selectDeliveryDialogIndex
    }

    protected fun getDeliveryState(): String {
        return deliveryState
    }

    protected fun setDeliveryState(deliveryState: String) {
        this.deliveryState = deliveryState
    }

    private fun initInfo() {
        // The delivery row follows isOpenDelivery and its taps go to DeliveryStatusClickListener.
        // The date is the stored business date under "sp_tdate", and its arrow is hidden.
        if (SalesSettingsUtils.isOpenDelivery()) {
            vg_delivery.visibility = View.VISIBLE
        } else {
            vg_delivery.visibility = View.GONE
        }
        vg_delivery.setOnClickListener(DeliveryStatusClickListener(this))
        tv_date.text = SpUtils.getString("sp_tdate")
        iv_date_arrow.visibility = View.GONE
    }

    private fun initBottomBtn() {
        // Three save paths, each passing through checkCustomer, whose code lets a newly created
        // customer resume the same path. btn_sales ignores fast double taps, validates with
        // checkData and then picks an account. btn_pre and btn_draft only require goods and save
        // at once with states PREPARE and DRAFT.
        btn_sales.setOnClickListener{
            if (!ClickUtils.isFastDoubleClick()) {
                if (!checkData()) return@setOnClickListener
                salesOrderState = SALES_ORDER_STATE_DEFAULT
                if (!checkCustomer(0)) return@setOnClickListener
                selectAccount()
            }
        }

        btn_pre.visibility = View.VISIBLE

        btn_pre.setOnClickListener{
            if (goodsList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }
            salesOrderState = SALES_ORDER_STATE_PREPARE
            if (!checkCustomer(10)) return@setOnClickListener
            save(buildSalesOrder())
        }

        btn_draft.setOnClickListener{
            if (goodsList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }
            salesOrderState = SALES_ORDER_STATE_DRAFT
            if (!checkCustomer(3)) return@setOnClickListener
            save(buildSalesOrder())
        }
    }

    private fun checkCustomer(type: Int): Boolean{
        // Returns true when the typed name is "顾客" or equals a name in customList. Otherwise it
        // shows a create-customer prompt and returns false. On confirm, saveAddCustomer creates
        // the customer and resumes the action given by type, so callers must stop and not save
        // now.
        var isExist = false
        for (item in customList) {
            if (item.name == et_customer_value.text.toString()) {
                isExist = true
                break
            }
        }

        if (isExist || et_customer_value.text.toString() == "顾客") return true
        val dialog = CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？")
        dialog.setRightListener(object : CommonChooseDialog.PositiveListener {
            override fun OnClick() {
                saveAddCustomer(et_customer_value.text.toString(), type)
            }
        })
        dialog.show(supportFragmentManager, "dialog")
        return false
    }

    private fun saveAddCustomer(customerName: String, type: Int) {
       // Creates a customer with only a name and display_order "100"; the returned customer
       // becomes current and joins customList. Code 0 continues to account choice, 5 parks from
       // the menu, and 6 parks and closes the screen. Any other code, such as 3 or 10 from the
       // bottom buttons, saves directly; a null response throws at t!!.
       val customerDetail = CustomerDetail()
        customerDetail.name = customerName
        customerDetail.display_order = "100"
        CustomerService.save(customerDetail)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>(){
                    override fun onSucceed(t: Customer?) {
                        customer = t!!
                        customList.add(customer)
                        // type tells which action continues once the new customer is saved
                        when (type) {
                            0 -> selectAccount()
                            5 -> getMenuSelectedResult()
                            6 -> {
                                saveParallelOrder()
                                finish()
                            }
                            else -> save(buildSalesOrder())
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@SalesOrderActivity.activity
                    }
                })

    }

    private fun selectAccount(){
        // A received amount of 0 clears the account and saves after confirmation, so no account_id
        // is sent. Any other amount loads the account list dialog.
        if (NumberUtils.toDouble(et_order_amount) == 0.0) {
            account = null
            MaterialDialog.Builder(activity)
                    .title("提醒")
                    .content("实收金额是否确定为“0”？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ -> save(buildSalesOrder()) }
                    .show()
        } else {
            getAccountListToDialog()
        }
    }

    /**
     * Last step of the dialog chain. It assigns the lateinit dialog views used elsewhere, shows
     * the goods, crate and extra-charge totals according to the settings, and mirrors the screen's
     * received amount and debt. Edits in the dialog's amount field are copied into
     * et_order_amount, whose own watcher then updates orderAmount.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initAmountDialog() {
        val view = View.inflate(this, R.layout.dialog_sales_order_amount, null)
        val tvGoodTotalPrice = view.findViewById<TextView>(R.id.tv_dialog_good_total_price)
        val clBoxMoney = view.findViewById<ViewGroup>(R.id.cl_dialog_box_money)
        val tvDialogBoxMoney = view.findViewById<TextView>(R.id.tv_dialog_box_money)
        val clOtherFee = view.findViewById<ViewGroup>(R.id.cl_dialog_other_fee)
        val tvDialogOtherFee = view.findViewById<TextView>(R.id.tv_dialog_other_fee)
        tvDialogOrderTotalPrice = view.findViewById(R.id.tv_dialog_order_total_price)
        val tvDialogFloorAmount = view.findViewById<TextView>(R.id.btn_dialog_floor_amount)
        tvDialogZero = view.findViewById(R.id.tv_dialog_zero)
        etDialogOrderAmount = view.findViewById(R.id.et_dialog_order_amount)
        val btnTotalAmount = view.findViewById<Button>(R.id.btn_dialog_order_amount)
        val tvDebt = view.findViewById<TextView>(R.id.tv_dialog_debt)

        tvGoodTotalPrice.text = "¥%s".format(num2str(goodsTotalPrice))
        if (SalesSettingsUtils.isOpenPlasticBox()){
            clBoxMoney.visibility = View.VISIBLE
        } else {
            clBoxMoney.visibility = View.GONE
        }
        if (SalesSettingsUtils.isOpenExtraCharge()){
            clOtherFee.visibility = View.VISIBLE
        } else {
            clOtherFee.visibility = View.GONE
        }
        tvDialogBoxMoney.text = "¥%s".format(num2str(boxTotalPrice))
        tvDialogOtherFee.text = "¥%s".format(num2str(otherTotalPrice))
        tvDialogOrderTotalPrice?.text = "¥%s".format(num2str(orderTotalAmount))

        if (SalesSettingsUtils.isOpenFloorAmount) {
            tvDialogFloorAmount.visibility = View.VISIBLE
        } else {
            tvDialogFloorAmount.visibility = View.GONE
        }

        tvDialogFloorAmount.setOnClickListener {
            initZeroDialog()
        }

        if (zero != 0.0) {
            tvDialogZero?.visibility = View.VISIBLE
        } else {
            tvDialogZero?.visibility = View.GONE
        }

        tvDialogZero?.text = "已抹零：¥%s".format(num2str(zero))

        // Copies the screen's debt label instead of recomputing it; the watcher below updates the
        // label on each edit.
        tvDebt.text = tv_debt.text
        etDialogOrderAmount?.setText(et_order_amount.text)
        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length?:0)
        etDialogOrderAmount?.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(sequence: CharSequence?) {
                et_order_amount.setText(sequence)
                et_order_amount.setSelection(et_order_amount.text?.length?:0)
                tvDebt.text = "本单欠款：¥%s".format(num2str(debt))
            }
        })

        setEtOrderAmountStatus(etDialogOrderAmount!!, btnTotalAmount)

        // Fills both received fields with the full total.
        btnTotalAmount.setOnClickListener {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text?.length?:0)
            etDialogOrderAmount?.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length?:0)
        }

        // The OK button only closes the dialog; saving goes through btn_sales.
        MaterialDialog.Builder(this)
                .title("确定本单实收金额")
                .customView(view, true)
                .positiveText("确定")
                .show()
    }

    protected fun getAccountListToDialog() {
        // Caches the accounts and appends the multiple-account entry only when at least one real
        // account exists. With an empty list it still opens the payment dialog after a toast; a
        // null response throws at t!!.
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        val accList = t!!
                        SpEntityUtil.setAccountList(accList)
                        if (accList.isNotEmpty()) {
                            accList.add(Constant.multipleAccount)
                        } else {
                            ToastUtils.show("暂无账户")
                        }
                        initAccountListDialog(accList)
                    }

                    override fun showProgressDialog(): Context? {
                        return this@SalesOrderActivity.activity
                    }
                })
    }

    /** 收款弹窗账户列表 */
    private fun initAccountListDialog(accountList: ArrayList<Account>) {
        // Payment dialog. Tapping an account selects it and mirrors its name on the screen. The
        // multiple-account entry opens initMultipleAccountDialog; any other account is stored as
        // the global default. The amount field is locked for the walk-in id "0", and its edits are
        // copied into et_order_amount. autoDismiss(false) keeps the dialog open until checkData
        // passes on OK.
        val context = this@SalesOrderActivity as Context
        val view = View.inflate(context, R.layout.dialog_sales_order_sales, null)
        val container = view.findViewById<ViewGroup>(R.id.vg_account_container)
        val etOrderAmount = view.findViewById<EditText>(R.id.tv_order_amount)
        val list = view.findViewById<RecyclerView>(R.id.rv_order_sales_account)
        val adapter = OrderDialogAccountAdapter(accountList, account)
        adapter.onItemClickListener = object : OrderDialogAccountAdapter.OnItemClickListener {
            override fun onItemClick(bindCheckAdapter: OrderDialogAccountAdapter, itemView: View, position: Int) {
                account = accountList[position]
                bindCheckAdapter.setCheckState(account!!)
                findViewById<TextView>(R.id.tv_account).text = account?.name
                if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                    initMultipleAccountDialog(accountList)
                } else {
                    SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, account?.accountId)
                }
            }
        }

        if (customer.custom_id == "0") {//散客
            container.setBackgroundColor(Color.WHITE)
            etOrderAmount.isEnabled = false
        } else {//非散客
            container.setBackgroundColor(activity.resources.getColor(R.color.color_f5))
            etOrderAmount.isEnabled = true
        }
        etOrderAmount.setText(NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE))
        etOrderAmount.setSelection(etOrderAmount.text.length)
        etOrderAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                findViewById<ClearEditText>(R.id.et_order_amount).setText(etOrderAmount.text)
            }
        })
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        list.addItemDecoration(GridSpaceItemDecoration(12f))

        MaterialDialog.Builder(context)
                .title("收款")
                .customView(view, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive { dialog, _ ->
                    if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                        initMultipleAccountDialog(accountList)
                    } else if (checkData()) {
                        dialog.dismiss()
                        save(buildSalesOrder())
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /** 多账户输入 */
    fun initMultipleAccountDialog(list: ArrayList<Account>) {
        // Builds one input row per account, leaving out the multiple-account entry and POS
        // accounts. Each row's tag is its Account, and every edit re-totals all rows into
        // tv_total_amount. OK goes to onMultipleAccountPositive, which keeps the dialog open on
        // invalid input.
        val inputAccountList = list.filterNot {
            it.accountId == Constant.ACCOUNT_MULTIPLE_ID ||
                    it.accountTypeId == Constant.ACCOUNT_TYPE_POS
        }
        val context = this@SalesOrderActivity as Context
        val view = View.inflate(context, R.layout.dialog_sales_order_multiple_account, null)
        vgAccountList = view.findViewById(R.id.vg_account_list)
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)

        inputAccountList.forEach {
            if (it.accountTypeId != Constant.ACCOUNT_TYPE_POS) {
                val layout = LayoutInflater.from(context).inflate(R.layout.item_list_input_account, vgAccountList, false)
                val tvAccountName = layout.findViewById<TextView>(R.id.tv_type_name)
                val etAmount = layout.findViewById<EditText>(R.id.et_type_value)
                tvAccountName.text = it.name
                etAmount.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence?) {
                        tvTotalAmount.text = String.format("¥%s",
                                num2str(calcMultipleAccountAmount(vgAccountList)))
                    }
                })
                layout.tag = it
                vgAccountList.addView(layout)
            }
        }

        MaterialDialog.Builder(activity)
                .title("多账户收款")
                .customView(view, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive { _, _ -> onMultipleAccountPositive() }
                .show()
    }

    open fun onMultipleAccountPositive() {
        // For the walk-in customer, whose custom_id reads as 0, the entered sum must equal the
        // total at DEFAULT_SCALE; e.g. 99.99 against 100.00 is refused. Then chooseList, as
        // rebuilt by the last edit, must hold at least one non-blank amount before the order is
        // saved with the split.
        if (NumberUtils.toInt(customer.custom_id) == 0) {
            if (NumberUtils.toString(calcMultipleAccountAmount(vgAccountList), Constant.DEFAULT_SCALE) != NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE)) {
                ToastUtils.show("顾客，本单实收合计金额应该等于本单金额，请重新输入")
                return
            }
        }
        if (chooseList.isEmpty()) {
            ToastUtils.show("请至少输入一个金额")
            return
        }
        save(buildSalesOrder(true))
    }

    fun calcMultipleAccountAmount(vgAccountList: ViewGroup): Double {
        // Re-totals every row and, as a side effect, rebuilds chooseList from the non-blank rows;
        // e.g. rows "50", "" and "20.5" give 70.5 and two entries.
        chooseList.clear()
        var amount = 0.0
        for (i in 0 until vgAccountList.childCount) {
            val layout = vgAccountList.getChildAt(i)
            val et = layout.findViewById<EditText>(R.id.et_type_value)
            amount += NumberUtils.toDouble(et)
            if (StringUtils.isNotBlank(et.text.toString())) {
                val account = layout.tag as Account
                chooseList.add(SalesOrder.Choose().apply {
                    accountId = account.accountId
                    price = et.text.toString()
                })
            }
        }
        return amount
    }

    protected fun calcMultipleAccountAmount(chooseList: List<SalesOrder.Choose>): Double {
        // Sums the price strings of entries already collected; buildSalesOrder uses it as
        // received_amount for a split payment.
        var amount = 0.0
        chooseList.forEach { amount += NumberUtils.toDouble(it.price) }
        return amount
    }

    /** 销售单校验数据 */
    fun checkData(): Boolean {
        // Checks in order and stops at the first failure with a toast. Goods must be present and a
        // received amount entered. The debt, rounded half-up to 2 places, must not be below 0, so
        // −0.004 passes. For the name "顾客", the received amount must equal the total when both are
        // formatted at DEFAULT_SCALE.
        when {
            goodsList.isEmpty() -> {
                ToastUtils.show("请选择商品")
                return false
            }
            TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_order_amount).text) -> {
                ToastUtils.show("请输入实收金额")
                return false
            }
            BigDecimal(getDebt()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() < 0 -> {
                ToastUtils.show("本单实收不能大于本单金额")
                return false
            }
            findViewById<EditText>(R.id.et_customer_value).text.toString() == "顾客" &&
                    NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE) !=
                    NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE) -> {
                ToastUtils.show("顾客，本单实收金额应该等于本单金额，请重新输入本单实收金额")
                return false
            }
            else -> return true
        }
    }

    /** 创建销售单 */
    open fun buildSalesOrder(isMultipleAccount: Boolean = false): SalesOrder {
        // Assembles the request from the screen state. It also sets each item's settle_price to
        // its price and stamps every extra charge with the business date, changing the live lists;
        // products, metarials and otherAmount are those same lists. With discountPrice 0 the
        // discount goes out as type "0" and value "0"; otherwise the value is the cash amount or
        // the percentage, by discountType.
        return SalesOrder().apply {
            sell_user_id = employee?.user_id
            rounding_method = SystemSettingsUtils.getRoundingMethod()
            rounding_type = SystemSettingsUtils.getRoundingType()
            precision = SystemSettingsUtils.getPrecision()
            custom_id = customer.custom_id
            custom_name = customer.name
            warehouse_id = warehouse?.warehouse_id ?: ""
            car_number = findViewById<TextView>(R.id.tv_license_plate).text.toString()
            warehouse_name = warehouse?.name
            goodsList.forEach { it.settle_price = it.price }//结算价
            products = goodsList
            is_fifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"//先进先出
            originalGoodsTotal = getGoodsOriginalTotalPrice()//商品合计
            originalTotal = orderOriginalTotalAmount//原单金额
            floor_amount = zero.toString()//抹零
            received_amount =
                    if (isMultipleAccount) calcMultipleAccountAmount(chooseList).toString()
                    else orderAmount.toString()
            if (discountPrice > 0) {
                discount_type = discountType
                if (discountType == discountTypeCash) {
                    discount_value = discountPrice.toString()//优惠金额
                } else if (discountType == discountTypePercent) {
                    discount_value = discountPercent.toString()//优惠百分比
                }
            } else {
                discount_type = "0"
                discount_value = "0"
            }
            metarials = boxList
            otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
            otherAmount = otherList
            note=findViewById<EditText>(R.id.et_note).text.toString() // 添加备注
            state = salesOrderState
            tdate = SpUtils.getString("sp_tdate")
            account_id = account?.accountId ?: ""
            pay_type = payType//支付方式
            delivery_status = deliveryState
            delivery_status = deliveryState

            // For split payments the flag "1" and this screen's chooseList travel with the order.
            if (isMultipleAccount) {
                moreAccountFlag = "1"
                chooseList = this@SalesOrderActivity.chooseList
            }
        }
    }

    /**
     * Validates weights before handing the order to sellSave. Items where TransformUtil.isBulk
     * holds need a weight above 0 and a net weight above 0, or the save stops with a toast. Items
     * where isCalibration holds stop the save on a negative net weight and are collected for a
     * confirmation when their net weight is 0.
     */
    fun save(salesOrder: SalesOrder) {
        val saveOrderAction = { order: SalesOrder -> sellSave(order) }
        val zeroWeightName = ArrayList<String?>()
        val isNeedCheckZero = "3" != salesOrder.state
        // 状态为"3"且开启了重量可为0的设置时不校验重量
        if (isNeedCheckZero || !SalesSettingsUtils.isSetWeightZero) {
            for (i in 0 until salesOrder.products.size) {
                val goods = salesOrder.products[i]
                if (TransformUtil.isBulk(goods.ifFixed)) {
                    if (NumberUtils.toDouble(goods.weight) <= 0.0) {
                        com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "重量不能为0")
                        return
                    }
                    when {
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) == 0.0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为0")
                            return
                        }
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) < 0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为负数")
                            return
                        }
                    }
                } else if (TransformUtil.isCalibration(goods.ifFixed)) {
                    when {
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) == 0.0 -> zeroWeightName.add(goods.name)
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) < 0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为负数")
                            return
                        }
                    }
                }
            }
        }
        when {
            // Draft orders ("3") skip the prompt. Otherwise zero-net-weight names are joined into
            // one question, e.g. A and B give "A,B 净重为0，是否继续操作？", and the save goes ahead only on
            // "是".
            zeroWeightName.isEmpty() || "3" == salesOrder.state -> saveOrderAction.invoke(salesOrder)
            else -> {
                val builder = StringBuilder()
                for (i in zeroWeightName.indices) {
                    builder.append(zeroWeightName[i])
                    if (i != zeroWeightName.size - 1) builder.append(",") else builder.append(" ")
                }
                builder.append("净重为0，是否继续操作？")
                MaterialDialog.Builder(ActivityUtils.getTopActivity())
                        .content(builder.toString())
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive { _, _ -> saveOrderAction.invoke(salesOrder) }
                        .show()
            }
        }
    }

    fun sellSave(salesOrder: SalesOrder) {
        // Sends the order. On success, terminal pay types continue to startPay; others open the
        // detail screen for the order's sell_id (or "") and close this one.
        SalesOrderService.sellSave(salesOrder)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        if (payType == Constant.PAY_TYPE_POS || payType == Constant.PAY_TYPE_FUIOUS) {
                            startPay(salesOrder)
                        } else {
                            SalesOrderDetailActivity.startActionForSuccess(activity, salesOrder.sell_id ?: "", false, isHistoryEntry)
                            finish()
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun startPay(salesOrder: SalesOrder) {
        // Converts the received amount to whole cents for the terminal, e.g. 12.34 → 1234.
        // PAY_TYPE_POS uses card payment and PAY_TYPE_FUIOUS uses scan. Success reports the
        // terminal result to the server; failure shows the terminal's DESCRIPTION text in a
        // dialog.
        val totalAmount = Math.round(NumberUtils.toDouble(salesOrder.received_amount) * 100)
        var payment = TerminalUtils.Type.Null
        if (payType == Constant.PAY_TYPE_POS) {
            payment = TerminalUtils.Type.Card//刷卡
        } else if (payType == Constant.PAY_TYPE_FUIOUS) {
            payment = TerminalUtils.Type.Scan//扫码
        }
        TerminalUtils.purchase(this@SalesOrderActivity, totalAmount, payment, object : TerminalUtils.OnResultListener {
            override fun onSucceed(result: Bundle?) {
                updatePayForIcbc(salesOrder, result)
            }

            override fun onFailed(result: Bundle?) {
                val tip = result?.getString("DESCRIPTION") ?: ""
                MaterialDialog.Builder(activity)
                        .title("提醒")
                        .content(tip)
                        .positiveText("确定")
                        .show()
            }
        })
    }

    private fun updatePayForIcbc(salesOrder: SalesOrder, result: Bundle?) {
        // Posts the terminal result, then opens the order detail and closes this screen.
        val updatePayBody = buildUpdatePayBody(salesOrder, result)
        PayService.updatePayForIcbc(updatePayBody)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(result: Any?) {
                        SalesOrderDetailActivity.startActionForSuccess(activity, salesOrder.sell_id ?: "", false, isHistoryEntry)
                        finish()
                    }
                })
    }

    private fun buildUpdatePayBody(salesOrder: SalesOrder, result: Bundle?): UpdatePayBody {
        // Copies the terminal's result bundle field by field under fixed keys; charge_type is
        // always 1. Missing keys give 0 for longs and null for strings, and a null bundle throws
        // NullPointerException before anything is built.
        if (result == null) throw NullPointerException()
        return UpdatePayBody().apply {
            sell_id = salesOrder.sell_id
            account_id = salesOrder.account_id
            charge_type = 1
            result_code = result.getLong("RESULT")
            pay_type = result.getString("PAY_TYPE")
            trans_sequence = result.getLong("TRANS_SEQUENCE")
            card_name = result.getString("CARD_NAME")
            shilded_pan = result.getString("SHILDED_PAN")
            pan = result.getString("PAN")
            trans_time = result.getString("TRANS_TIME")
            term_no = result.getString("TERM_NO")
            cust_name = result.getString("CUST_NAME")
            description =result.getString("DESCRIPTION")
            card_org = result.getString("CARD_ORG")
            card_issuer = result.getString("CARD_ISSUER")
            ret_amt = result.getLong("RET_AMT")
            fee_amt = result.getLong("FEE_AMT")
            ref_no = result.getString("REF_NO")
            cust_no = result.getString("CUST_NO")
            input_mode = result.getLong("INPUT_MODE")
            amount = result.getLong("AMOUNT")
            qrcode_order = result.getString("QRCODE_ORDER")
        }
    }

    open fun handleAddCustomerResult(data: Intent) {
        // Takes the created customer from "intent_customer", makes it current and shows btn_pre.
        // The received amount becomes the total for "顾客" or an empty name, otherwise 0. Unlike
        // handleCustomerResult, it does not open the next dialog.
        isChangeCustomer = true
        customer = data.getSerializableExtra("intent_customer") as Customer
        on_custom_search_enable = false
        et_customer_value.setText(customer.name)
        et_customer_value.setSelection(et_customer_value.getText().length)
        on_custom_search_enable = true
        btn_pre.visibility=View.VISIBLE
        customList.add(customer)
        setOrderAmountChange(customer.name.equals("顾客") || TextUtils.isEmpty(customer.name))
    }

    open fun handleCustomerResult(data: Intent) {
        // Same as handleAddCustomerResult for a picked customer. With car codes on, it also shows
        // the plate row for any name but "顾客", and it continues to the warehouse or goods dialog.
        isChangeCustomer = true
        customer= data.getSerializableExtra("intent_customer") as Customer
        on_custom_search_enable = false
        et_customer_value.setText(customer.name)
        et_customer_value.setSelection(et_customer_value.getText().length)
        if(SalesSettingsUtils.isOpenCarCode){
            if("${customer.name}"=="顾客"){
                vg_license_plate.visibility=View.GONE
            }else{
                vg_license_plate.visibility=View.VISIBLE
            }
        }
        btn_pre.visibility=View.VISIBLE
        if(SalesSettingsUtils.isOpenWarehouse()){
            getWarehouseListToDialog()
        }else{
            initGoodsDialog()
        }

        customList.add(customer)
        on_custom_search_enable = true
        setOrderAmountChange(customer.name.equals("顾客") || TextUtils.isEmpty(customer.name))
    }

    private fun setOrderAmountChange(isDefault: Boolean) {
        // true puts the full total in both received fields, false puts "0". Then the editability
        // is re-evaluated from the customer text.
        if (isDefault) {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text!!.length)
            etDialogOrderAmount?.setText(et_order_amount.text)
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
        } else {
            et_order_amount.setText("0")
            et_order_amount.setSelection(et_order_amount.text!!.length)
            etDialogOrderAmount?.setText("0")
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
        }
        setEtOrderAmountStatus(et_order_amount, btn_total_amount)
    }

    private fun setEtOrderAmountStatus(editText: EditText, btnTotalAmount: Button) {
        // The received field is locked and the full-amount button hidden while the customer text
        // reads "顾客"; checkData separately requires that customer's received amount to equal the
        // total.
        editText.isEnabled = et_customer_value.text.toString() != "顾客"
        btnTotalAmount.visibility = if (et_customer_value.text.toString() != "顾客") View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on request code, mostly only when data is present. 4120 sets the employee,
        // 4096 a picked customer and REQUEST_CODE_ADD_CUSTOMER a new one, 4097 the warehouse. 4116
        // or 4105 replace the goods list, REQUEST_CODE_ACCOUNT_LIST sets the account, 4121 updates
        // prices (RESULT_OK only) and 4132 fetches a consignment owner's stock. 4151 refreshes the
        // common goods even without data.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            tv_employee_value.text = employee?.name
        } else if (requestCode == 4096 && data != null) {
            handleCustomerResult(data)
        } else if (requestCode == Constant.REQUEST_CODE_ADD_CUSTOMER && data != null) {
            handleAddCustomerResult(data)
            if (SalesSettingsUtils.isOpenCarCode) {
                vg_license_plate.visibility = View.VISIBLE
            }
        } else if (requestCode == 4097 && data != null) {
            val selectedWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Changing the warehouse clears the goods, as the warehouse dialog does.
            if (warehouse != selectedWarehouse) {
                warehouse = selectedWarehouse
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                initGoodsView()
            }
            tv_warehouse_value.text = selectedWarehouse.name
        } else if ((requestCode == 4116 || requestCode == 4105) && data != null) {
            //获取商品信息回调
            goodsList.clear()
            // The returned list replaces the goods wholesale, and the picker adapters are
            // re-checked from Stock copies.
            goodsList.addAll(data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>)
            goodsAdapter.notifyDataSetChanged()
            initGoodsView()
            val checkStates = ArrayList<Stock>()
            for (item in goodsList) {
                val stock = Stock()
                BeanUtils.copyProperties(item, stock)
                checkStates.add(stock)
            }
            goodsDialogAdapter?.setCheckStates(checkStates)
            goodsSearchAdapter?.setCheckState(checkStates)

            // With RESULT_OK and goods present, the picker closes and the next dialog opens as
            // from its "Next" button.
            if (resultCode == Activity.RESULT_OK && !goodsList.isEmpty()) {
                goodsDialog?.dismiss()
                if (SalesSettingsUtils.isOpenPlasticBox()) {
                    getBoxListToDialog()
                } else if (SalesSettingsUtils.isOpenExtraCharge()) {
                    getOtherListToDialog()
                } else {
                    initAmountDialog()
                }
            }
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            //收款账户回调
            account = data.getSerializableExtra("account") as Account
            tv_account.text = account?.name
        } else if (requestCode == 4121 && resultCode == Activity.RESULT_OK && data != null) {
            //选择商品回调
            updateGoodsList(data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>)
        } else if (requestCode == 4132 && data != null) {
            //获取代销商品回调
            val agent = data.getSerializableExtra("owner") as OwnerInfo
            val goodsId = data.getStringExtra("product_id")
            val warehouseId = warehouse?.warehouse_id ?: ""
            // Fetches the returned product's consignment stock for the chosen owner in the current
            // warehouse; OnActivityResultSubscriber handles the result together with the owner.
            StockService.getAgentSellProduct("", warehouseId, goodsId, agent.owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(OnActivityResultSubscriber(agent))
        } else if (requestCode == 4151) {
            // Rebuilds the common-goods list as initGoodsDialog does. An empty check-state set
            // clears the list without a request, and a null response throws NullPointerException.
            val resultList = ArrayList<Stock>()
            val stockList = ArrayList<StockSimple>()

            if (SalesSettingsUtils.isOpenGoodsSelf()) {
                val checkMap = DataUtils.getGoodsSelfTotalCheckStates()
                for ((_, value) in checkMap) {
                    for ((_, stock) in value) {
                        val stockSimple = StockSimple()
                        BeanUtils.copyProperties(stock, stockSimple)
                        stockSimple.warehouse_id = warehouse?.warehouse_id ?: ""
                        stockList.add(stockSimple)
                    }
                }
            }

            if (SalesSettingsUtils.isOpenGoodsAgent()) {
                val checkMap = DataUtils.getGoodsAgentTotalCheckStates()
                for ((_, value) in checkMap) {
                    for ((_, stock) in value) {
                        val stockSimple = StockSimple()
                        BeanUtils.copyProperties(stock, stockSimple)
                        stockSimple.warehouse_id = warehouse?.warehouse_id ?: ""
                        stockList.add(stockSimple)
                    }
                }
            }

            if (stockList.isNotEmpty()) {
                val simple = StockSimpleListData()
                simple.products = stockList
                StockService.updateStockList(simple).compose(ResponseTransformer.transform())
                        .subscribe(object : HttpObserver<List<Stock>>() {
                            override fun onSucceed(t: List<Stock>?) {
                                if (t == null) throw NullPointerException()
                                resultList.clear()
                                resultList.addAll(t)
                                goodsDialogAdapter?.setList(resultList)
                            }

                            override fun showProgressDialog(): Context {
                                return activity
                            }
                        })
            } else {
                goodsDialogAdapter?.setList(ArrayList())
            }
        }
    }

    private fun updateGoodsList(updatedList: ArrayList<GoodsItem>) {
        // Copies price and settle_price from the returned items onto every goodsList row with the
        // same product_id; rows without a match keep their prices. The nested loops make rows ×
        // returned items comparisons.
        for (item in goodsList) {
            for (updatedItem in updatedList) {
                if (item.product_id == updatedItem.product_id) {
                    item.price = updatedItem.price
                    item.settle_price = updatedItem.settle_price
                }
            }
        }
        goodsAdapter.notifyDataSetChanged()
        initGoodsView()
    }

    //region 并单
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the park action "挂单" to the toolbar, always shown.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "挂单").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //重复点击保护
        if (item.itemId == MENU_ITEM_DEFAULT_ID && !ClickUtils.isFastDoubleClick(item.itemId)) {
            when {
                goodsList.size > 0 -> {
                    if (!checkCustomer(5)) {
                        return false
                    }
                    getMenuSelectedResult()
                }
                else -> ToastUtils.show("请选择商品")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getMenuSelectedResult() {
        // Opens a new empty order screen, parks the current order and closes this one, so the user
        // continues on a blank form.
        startActivity(Intent(activity, SalesOrderActivity::class.java))
        saveParallelOrder()
        finish()
    }

    //设置窗口透明度
    private fun backgroundAlpha(bgAlpha: Float) {
        // Sets the window's alpha, e.g. 0.5f for half transparency and 1f to restore it.
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    //挂单保存
    private fun saveParallelOrder() {
        // Parks the current form. It summarises customer, goods names, total, item count, quantity
        // and net weight, stores the full order from buildSalesOrder as JSON, drops any stored
        // entry with the same createTime, appends the new one and posts
        // DesignatesSuccessEvent(true). The toast is shown before anything is stored.
        ToastUtils.show("保存成功")
        salesOrderState = SALES_ORDER_STATE_DEFAULT
        val custom_id = customer.custom_id
        val custom_name = customer.name
        val saveTime = System.currentTimeMillis()
        val totalProductName = GoodUtil.getGoodNames(goodsList)
        val finalAmount = num2str(orderTotalAmount)
        val goodsCount = goodsList.size
        val totalQuantity = GoodUtil.getTotalCount(goodsList)
        val totalWeight = GoodUtil.getTotalNetWeight(goodsList)
        val salesOrderJson = Gson().toJson(buildSalesOrder())
        val parallelOrder = ParallelOrder(custom_id, custom_name, saveTime,
                totalProductName, finalAmount, goodsCount, totalQuantity, totalWeight, salesOrderJson)
        val parallelOrderList = ArrayList<ParallelOrder>()
        parallelOrderList.clear()
        parallelOrderList.addAll(SpEntityUtil.parallelOrderList)
        //已经挂单过的话，先移除之前挂单
        for (i in parallelOrderList.indices) {
            // Only the first matching entry is removed.
            if (parallelOrderList[i].createTime == createTime) {
                parallelOrderList.removeAt(i)
                break
            }
        }
        parallelOrderList.add(parallelOrder)
        SpEntityUtil.setParallelOrderList(parallelOrderList)

        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * Lets subclasses leave through the base back handling, skipping the save prompt in
     * onBackPressed.
     */
    protected fun superBackPressed() {
        super.onBackPressed()
    }

    /**
     * Empty goods leave at once, and without a "parallelOrderName" extra the save prompt appears.
     * With that extra, the screen closes quietly only when the goods count and original total
     * match the snapshot taken by updateView, e.g. 3 items and 180 both before and after.
     */
    override fun onBackPressed() {
        //如果商品为空的话，就正常退出
        if (goodsList.isEmpty()) {
            super.onBackPressed()
        } else {
            //判断intent是否有并单名称，如果为空，就弹出保存提示
            val isParallelOrder = intent.getStringExtra("parallelOrderName")
            if (TextUtils.isEmpty(isParallelOrder)) {
                showSaveDialog()
            } else {
                //如果商品数量相同，并且总金额相同，就正常退出订单
                if (goodsTempList.size == goodsList.size && orderOriginalTotalTempAmount == orderOriginalTotalAmount) {
                    super.onBackPressed()
                } else {
                    showSaveDialog()
                }
            }
        }
    }

    private fun showSaveDialog() {
        // "保存" parks the order and leaves, though an unknown customer name first goes through
        // customer creation with code 6, which parks and finishes by itself. "不保存" leaves without
        // storing anything.
        MaterialDialog.Builder(this)
                .content("操作未完成，是否保存订单？")
                .positiveText("保存").negativeText("不保存")
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    if (!checkCustomer(6)) {
                        return@SingleButtonCallback
                    }
                    saveParallelOrder()
                    super.onBackPressed()
                }).onNegative(MaterialDialog.SingleButtonCallback { _, _ -> super.onBackPressed() })
                .show()
    }

    //endregion

    override fun getContentResId(): Int {
        return R.layout.activity_sales_order
    }

    override fun onLoad() {
    }

}
