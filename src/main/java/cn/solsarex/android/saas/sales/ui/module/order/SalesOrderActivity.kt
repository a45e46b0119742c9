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

@SuppressLint("InflateParams")
class SalesOrderActivity : ProgressActivity() {


    companion object {

        const val MENU_ITEM_NEW_ID = 0x003c
        const val MENU_ITEM_COPY_ID = 0x003d
        const val MENU_ITEM_PRINT_ID = 0x003e
        const val MENU_ITEM_DELETE_ID = 0x003f
        const val MENU_ITEM_SHARE_ID = 0x0041
        /**
         * These state codes are mutable vars, and salesOrderState starts at the default "0".
         */
        var SALES_ORDER_STATE_DEFAULT = "0"
        var SALES_ORDER_STATE_PREPARE = "10"
        var SALES_ORDER_STATE_DRAFT = "3"
    }




    /**
     * Employee, warehouse and account defaults are read from saved preferences at construction,
     * before onInit runs.
     */
    protected var employee: Employee? =
            Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    protected var customer: Customer = Customer()
    protected var warehouse: Warehouse? =
            SpEntityUtil.getGlobalWarehouse()

    protected var goodsList: ArrayList<GoodsItem> = ArrayList()
    protected var goodsTempList: ArrayList<GoodsItem> = ArrayList()
    /**
     * The adapter is built from the list object goodsList holds at construction; assigning a new
     * list to goodsList later leaves this adapter on the old one.
     */
    protected var goodsAdapter: OrderGoodsAdapter = OrderGoodsAdapter(goodsList)
    protected var goodsDialogAdapter: OrderDialogGoodsAdapter? = null
    protected var goodsSearchAdapter: OrderDialogGoodsSearchSglAdapter? = null
    protected var goodsDialog: Dialog? = null

    protected var boxList: ArrayList<PlasticBox> = ArrayList()
    /**
     * boxAdapter and otherAdapter are vals over the list objects held at construction, so list
     * contents change but the lists themselves are never replaced.
     */
    protected val boxAdapter: OrderBoxAdapter = OrderBoxAdapter(boxList)
    protected val otherList: ArrayList<ExtraCharge> = ArrayList()
    protected val otherAdapter: OrderOtherAdapter = OrderOtherAdapter(otherList)

    protected var account: Account? = SpEntityUtil.getGlobalAccount()

    private var boxTotalCount: Int = 0
    private var boxTotalPrice: Double = 0.0
    private var boxTotalReturnCount: Int = 0
    private var discountPercent: Double = 0.0
    private var discountPrice: Double = 0.0
    private lateinit var etDialogOrderAmount: EditText
    private var goodsNetTotalWeight: Double = 0.0
    private var goodsOriginalTotalPrice: Double = 0.0
    private var goodsTotalCount: Int = 0
    private var goodsTotalWeight: Double = 0.0
    private var hasBoxLast: Boolean = false
    private var hasCustomerLast: Boolean = false
    private var hasGoodsDiscountDialogNext: Boolean = false
    private var hasGoodsLast: Boolean = false
    private var hasWarehouseLast: Boolean = false
    var on_custom_search_enable: Boolean = false
    private var orderAmount: Double = 0.0
    private var orderOriginalTotalAmount: Double = 0.0
    private var orderOriginalTotalTempAmount: Double = 0.0
    private var otherTotalPrice: Double = 0.0
    private var selectDeliveryDialogIndex: Int = 0
    private lateinit var tvDialogOrderTotalPrice: TextView
    private lateinit var tvDialogZero: TextView
    lateinit var vgAccountList: ViewGroup
    private var zero: Double = 0.0

    /**
     * Discount type codes are "1" for a cash discount and "2" for a percentage; cash is the
     * default.
     */
    protected val discountTypeCash: String = "1"
    protected val discountTypePercent: String = "2"
    protected var discountType = discountTypeCash
    protected var payType = "9"

    protected var salesOrderState = SALES_ORDER_STATE_DEFAULT
    private lateinit var salesOrder: SalesOrder

    protected val weightUnit: String = SystemSettingsUtils.getWeightUnit()

    var createTime: Long? = null
    var action: String? = null
    var is_old:Int=1
    var isHistoryEntry: Boolean = false
    var type:Int=1
    var rounding_type:String? =null
    var rounding_method:String? =null
    var  precision:String? =null

    var customList: ArrayList<Customer> = ArrayList()
    var isCheck: Boolean = true
    var on_custom_action_enable: Boolean = true
    /**
     * Kotlin runs property initializers in declaration order when the activity is constructed, so
     * these three totals are computed once, before onInit, from the zero defaults above; later
     * changes to discountPrice, zero or orderAmount are not reflected here.
     */
    private var goodsTotalPrice: Double = getGoodsOriginalTotalPrice() - discountPrice
    private var orderTotalAmount: Double = orderOriginalTotalAmount - zero
    /**
     * getOrderTotalAmount() is called during construction, before any view or onInit exists.
     */
    private var debt: Double = getOrderTotalAmount() - orderAmount
    private var oldOrderTotalAmount: String = ""
    var deliveryState: String = "0"
    var chooseList: MutableList<SalesOrder.Choose> = ArrayList()

    fun setIsLoad(isLod:Int)
    {

        is_old=isLod
    }

    /**
     * The rounding settings are stored exactly as given, including null, with no check.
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

    override fun onInit(savedInstanceState: Bundle?) {
        // The plate row is shown only when the car-code setting is on and the customer id is not
        // "0"; otherwise it keeps its layout visibility.
        if (SalesSettingsUtils.isOpenCarCode() && "0" != customer.custom_id) {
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

        // The order amount is set up before the total text below is written.
        initOrderAmount()

        findViewById<TextView>(R.id.tv_order_total_amount).text = String.format(num2str(getOrderTotalAmount()))
    }

    protected var isChangeCustomer: Boolean = false


    // test
    @SuppressLint("SetTextI18n")
    fun showBottomPopupWindow() {

        val view = LayoutInflater.from(this).inflate(R.layout.view_test, null)
        val popupWindow = PopupWindow(view,  WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // A focusable popup with a background drawable lets a touch outside it or the back key
        // close it.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.showAtLocation(findViewById<RelativeLayout>(R.id.ll_main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 请求系统设置
     */
    private fun requestSystemSettings() {
        SystemConfigService.getSystemSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : RequestSystemSettingsSubscriber() {

                })
    }

    /**
     * 初始化
     */
    private fun initEmployee() {
        if (SalesSettingsUtils.isOpenSellUser()) {
            findViewById<LinearLayout>(R.id.vg_employee).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_employee).visibility = View.GONE
        }
        // The click handler is attached even when the row is GONE, so showing the row later needs
        // no extra setup.
        findViewById<LinearLayout>(R.id.vg_employee).setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }
        findViewById<ClearTextView>(R.id.tv_employee_value).text = employee?.name
        // Clearing the employee text sets employee to null; typing new text does not set it again,
        // so only a pick from EmployeeListActivity gives it a value.
        findViewById<ClearTextView>(R.id.tv_employee_value).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (StringUtils.isBlank(s)) {
                    employee = null
                }
            }
        })
    }

}
