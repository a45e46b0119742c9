package cn.solsarex.android.saas.sales.ui.module.order_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.order.ScanActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.ui.widget.sales.GoodsSalesAdapter_New
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.ComparatorBoard
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import de.greenrobot.event.EventBus

import java.io.File
import java.io.Serializable
import java.util.Collections

import kotlinx.android.synthetic.main.activity_sales_order_new.*
import me.grantland.widget.AutofitTextView

/**
 * 下单 new
 */

class SalesOrderActivity_New : ProgressActivity(), View.OnClickListener {

    private var discountPrice: String? = null
    /**
     * Key of the stored ParallelOrder this screen was opened from in designate mode.
     * saveDesignateData removes the stored entry whose createTime equals this value, and in every
     * other mode it stays 0.
     */
    private var createTime: Long = 0

    /**
     * Held as a field so that the multi-account dialog's confirm, which runs later, can dismiss
     * the account dialog that opened it.
     */
    private var dialogAccount: AlertDialog? = null
    /**
     * Created at the start of onCreate, before the launch mode is handled, because updateCopyView
     * calls notifyDataSetChanged on it while filling in a copied order.
     */
    private lateinit var goodsSelfAdapter: GoodsSalesAdapter_New
    /**
     * Single receiving account. For state "0" it is required unless isMultipleAccount is set.
     */
    private var account: Account? = null
    /**
     * Entries from the multi-account keyboard, each with an accountId and a price. It is read only
     * while isMultipleAccount is true.
     */
    private var accountList: List<Account>? = null
    /**
     * At most one of this field and keyboardHelperSaleNew is non-null, because opening either
     * keyboard clears the other. The board selection result uses whichever one is set.
     */
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null

    /**
     * Switches checkData and buildSalesOrder between account and accountList. The multi-account
     * confirm sets it, and picking a single account clears it.
     */
    private var isMultipleAccount: Boolean = false//是否选过多账户
    /**
     * True in copy and designate modes. While it is set, box_list holds the copied order's boxes
     * unmerged and returnBoxData skips adding boxes per product. The first box click or product
     * change merges the boxes through comparePlasticBox and clears this flag.
     */
    private var isCopy: Boolean = false
    /**
     * Set while an account list request is in flight, so repeated taps on the account row send no
     * second request. showAccountList clears it.
     */
    private var isRequestAccountList: Boolean = false
    var isCheck = true
    /**
     * Code that writes the customer field itself sets this false around setText. The text watcher
     * then neither queries customers nor resets customer.custom_id.
     */
    var onCustomSearchEnable = false//是否客户搜索  区分【选择客户】和【手动输入客户】
    private var onCustomActionEnable = true//是否客户搜索控制事件  控制顾客列表显示及客户赋值
    /**
     * Number of images uploaded in the current batch. It is also the selectImage index of the next
     * image to upload.
     */
    private var uploadSuccessNum: Int = 0
    /**
     * Floor amount from the floor keyboard, 0.0 by default. Every rounded total takes it as an
     * argument, and a nonzero value keeps the floor row visible even when the feature is off.
     */
    private var floorAmount: Double = 0.0
    private var action: String? = null
    /**
     * Index into the three delivery choices, from 0 to 2. buildSalesOrder sends it as
     * delivery_status, so index 2 is sent as "2".
     */
    private var selectDeliveryIndex: Int = 0//配送的选中状态
    /**
     * Set to "0" for the seller or "1" for the delivery man before the employee list opens. The
     * employee result fills the field this value names.
     */
    private var tag: String? = null
    /**
     * Starts as a placeholder with custom_id "0". A null custom_id means the typed name matched no
     * customer, and checkCustomer then offers to create one.
     */
    var customer: Customer? = null

    /**
     * The field is a val but its id and name are overwritten, from the global warehouse or from a
     * copied order.
     */
    private val warehouse = Warehouse()
    /**
     * Products of the order, shown by goodsSelfAdapter. Positions from adapter clicks are used
     * directly as indexes into this list.
     */
    private val productList = ArrayList<GoodsItem>()
    /**
     * Snapshot of the products at launch. It is filled only in parallel mode, and onBackPressed
     * compares against it to decide whether to ask about saving.
     */
    private val goodsTempList = ArrayList<GoodsItem>()
    private var employeeSell: Employee = Employee()//销售员
    private var employeeDeliveryMan: Employee = Employee()//配送员
    /**
     * Boxes attached to the order. Their counts are raised and lowered as products with a
     * metarial_info are added or removed.
     */
    private val box_list = ArrayList<PlasticBox>()
    /**
     * Full box catalogue from the last returnBoxData. comparePlasticBox copies counts into these
     * objects and then refills box_list with them.
     */
    private val plasticBoxes = ArrayList<PlasticBox>()
    private val otherList = ArrayList<ExtraCharge>()//其他费用
    var uploadImageAdapter: UploadImageAdapter? = null//图片
    /**
     * Voucher images already uploaded. Only entries with a non-empty filename go into the order.
     */
    var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()//图片集合
    /**
     * Media from the picker. Uploads walk this list by index, and deleting a voucher removes the
     * item whose original path matches.
     */
    var selectImage: ArrayList<LocalMedia> = ArrayList()
    // Original path of the media whose upload is in progress.
    private var uploadingPrimaryPath = ""

    /**
     * Settings are read once, when the activity is constructed. Changes made while the screen is
     * open are not picked up.
     */
    private val roundingType = SystemSettingsUtils.getRoundingType()
    private val roundingMethod = SystemSettingsUtils.getRoundingMethod()
    private val precision = SystemSettingsUtils.getPrecision()
    private val isOpenPlasticBox = SalesSettingsUtils.isOpenPlasticBox()//是否开启胶筐功能
    private val isOpenExtraCharge = SalesSettingsUtils.isOpenExtraCharge()//是否开启预收其他费用功能
    private val isOpenFloorAmount = SalesSettingsUtils.isOpenFloorAmount//是否开启抹零功能功能
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo//是否是代销单先进先出
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo//是否是批次单销售单先进先出


    /**
     * Goods total at launch in parallel mode, compared in onBackPressed.
     */
    private var orderOriginalTotalTempAmount = 0.0
    /**
     * Total package count at launch in parallel mode, compared in onBackPressed.
     */
    private var totalPackage: Double = 0.0
    /**
     * Derived in onInit from roundingType and precision. The discount keyboard and the copied
     * discount formatting use it.
     */
    private var precisionType: Int = 0

    /**
     * Built on first use with this activity, so nothing is created until a request is made.
     */
    private val presenter: SalesOrderActivityNewPresenter by lazy {
        SalesOrderActivityNewPresenter(this)
    }

    companion object {

        /**
         * Opens the screen for a combined order with request code 4160. product_list must be a
         * Serializable list such as ArrayList, or the cast throws.
         */
        fun startActivity(activity: Activity, product_list: List<GoodsItem>) {
            val intent = Intent(activity, SalesOrderActivity_New::class.java)
            intent.putExtra("cart_list", product_list as Serializable)
            intent.putExtra("action", "parallel")
            activity.startActivityForResult(intent, 4160)
        }

        /**
         * Opens a stored order by creation time, with request code 4160. A null create_time is
         * read back as the default 0.
         */
        fun startActivity(activity: Activity, create_time: Long?) {
            val intent = Intent(activity, SalesOrderActivity_New::class.java)
            intent.putExtra("action", "designate")
            intent.putExtra("create_time", create_time as Serializable?)
            activity.startActivityForResult(intent, 4160)
        }

        /**
         * Opens a copy of an existing order. It is started without a request code, so no result is
         * delivered.
         */
        fun startActivityForCopy(activity: Activity, salesOrder: SalesOrder) {
            val intent = Intent(activity, SalesOrderActivity_New::class.java)
            intent.putExtra("action", "copy")
            intent.putExtra("salesOrder", salesOrder as Serializable)
            activity.startActivity(intent)
        }

        /**
         * Opens an empty order that goes straight to ScanActivity from onCreate.
         */
        fun startActivityForScan(activity: Activity) {
            val intent = Intent(activity, SalesOrderActivity_New::class.java)
            intent.putExtra("action", "scan")
            activity.startActivity(intent)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_sales_order_new
    }

    /**
     * The order of steps matters: the adapter must exist before the mode branch, the mode branch
     * fills productList, the settings hide rows, and only then are the listeners wired and
     * UIRefresh run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("确认订单")
        goodsSelfAdapter = GoodsSalesAdapter_New(productList, true)

        action = intent.getStringExtra("action")
        // Every mode starts from the walk-in placeholder customer. Copy and designate then replace
        // it with the stored customer.
        customer = Customer()
        customer?.custom_id = "0"
        customer?.name = "顾客"

        when (action) {
            "copy" -> {//复制订单
                // A copied order keeps its boxes as stored until the first change merges them with
                // the catalogue.
                isCopy = true
                updateCopyView(intent.getSerializableExtra("salesOrder") as SalesOrder?)
            }
            "parallel" -> {//并单
                // The name is written with searching off, so the watcher sets no query in motion.
                // A combined order always starts with the walk-in customer.
                isCopy = false
                val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
                onCustomSearchEnable = false
                ev_customer.setText("顾客")
                ev_customer.requestFocus()
                ev_customer.setSelection(ev_customer.length())
                onCustomSearchEnable = true
                val globalWarehouse = SpEntityUtil.globalWarehouse
                warehouse.warehouse_id = globalWarehouse?.warehouse_id
                warehouse.name = globalWarehouse?.name
                // The cart comes from the caller's Serializable extra. The snapshot taken below
                // lets back navigation detect edits, for example a removed line or a changed
                // quantity.
                val list = intent.getSerializableExtra("cart_list") as ArrayList<GoodsItem>
                productList.addAll(list)
                goodsTempList.clear()
                goodsTempList.addAll(productList)
                orderOriginalTotalTempAmount = GoodUtil.getGoodsTotalPrice(productList)//订单总金额
                totalPackage = NumberUtils.toDouble(GoodUtil.getTotalCount(productList))//订单总件数
            }
            "designate" -> {//指定单
                // Every stored entry whose createTime matches is applied in turn, so the last one
                // wins. If none matches, the placeholder customer and an empty list remain.
                isCopy = true
                createTime = intent.getLongExtra("create_time", 0)
                val list = SpEntityUtil.parallelOrderList
                list.forEach {
                    if (it.createTime == createTime) {
                        updateCopyView(JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java))
                    }
                }
            }
            "scan" -> {//扫码下单
                isCopy = false
                // Like parallel mode this starts as the walk-in customer in the global warehouse,
                // but the products come from ScanActivity.
                val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
                onCustomSearchEnable = false
                ev_customer.setText("顾客")
                ev_customer.requestFocus()
                ev_customer.setSelection(ev_customer.length())
                onCustomSearchEnable = true
                val globalWarehouse = SpEntityUtil.globalWarehouse
                warehouse.warehouse_id = globalWarehouse?.warehouse_id
                warehouse.name = globalWarehouse?.name
                ScanActivity.start(this, warehouse.warehouse_id, productList)
            }
        }
        //配置信息
        if (!SalesSettingsUtils.isQuantityDisplay) {
            // Rows are hidden by settings read at this point. The values on those rows are still
            // sent with the order.
            tv_package.visibility = View.GONE
            tv_package_text.visibility = View.GONE
        }
        if (!SalesSettingsUtils.isWeightDisplay) {
            tv_weight.visibility = View.GONE
            tv_weight_text.visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenSellUser()) {
            vg_seller.visibility = View.GONE
        }
        if (!SalesSettingsUtils.isDeliveryman) {
            vg_delivery_man.visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenDelivery()) {
            vg_delivery_state.visibility = View.GONE
        }

        //初始化商品adapter
        rv_product.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off because the list scrolls inside the page's
        // NestedScrollView.
        rv_product.adapter = goodsSelfAdapter
        rv_product.isNestedScrollingEnabled = false
        //---------goodAdapter监听--------------
        goodsSelfAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                showKeyboard(false, i)
            }
        })
        // Child clicks share the position i, which indexes productList directly.
        goodsSelfAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.vg_product_info, R.id.tv_no_data -> showKeyboard(false, i)//商品详情和数据为空点击
                // Only the name area and the plate value can open the level popup. showKeyboard
                // still falls back to the edit keyboard when the product has no open levels.
                R.id.ll_name, R.id.tv_product_plate_value -> showKeyboard(true, i)//等级价格与商品名称点击
                R.id.tv_product_plate_delete -> {//板号删除
                    // The board id is taken from the clicked row, and every product on that board
                    // is removed after confirmation.
                    val goods = adapter.getItem(i) as GoodsItem?
                    showDeletePlateDialog(goods?.board_id)
                }
                R.id.iv_delete -> {//商品删除
                    // The multiple-weighing and tare counters of the row are cleared before it is
                    // removed.
                    goodsSelfAdapter.getItem(i)?.manyTareCounter = null
                    goodsSelfAdapter.getItem(i)?.manyWeighCounter = null
                    goodsSelfAdapter.getItem(i)?.manyWeighChange = false
                    goodsSelfAdapter.getItem(i)?.manyTareChange = false

                    // A copied order merges its boxes with the catalogue before the first
                    // subtraction, so the count is taken from the merged list.
                    if (isCopy && isOpenPlasticBox) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // removeProductBox reads productList[i], so it must run before removeAt.
                    removeProductBox(i)
                    productList.removeAt(i)
                    UIRefresh()
                }
            }
        }
        //请求数据
        if (isOpenPlasticBox) {
            // The catalogue arrives later through returnBoxData, which adds the products' boxes
            // and refreshes the screen again.
            presenter.getBoxList()
        }
        // Draws the totals for whatever the mode branch loaded, even an empty list.
        UIRefresh()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // From here on, text changes in the customer field start searches.
        onCustomSearchEnable = true
        //根据订单的配置信息初始化界面
        if (SalesSettingsUtils.getSalesActionListOpenNumber() <= 1) {
            // With at most one sale action enabled, the button performs it directly: draft if
            // enabled, else presale, else sale. With more than one, it reads 确定 and opens a
            // chooser.
            if (SalesSettingsUtils.isSalesMode_Open("3")) {
                btn_sales.setBackgroundResource(R.drawable.selector_sale_button_draft)
                btn_sales.text = "草稿"
            } else if (SalesSettingsUtils.isSalesMode_Open("10")) {
                btn_sales.setBackgroundResource(R.drawable.selector_sale_button_pre)
                btn_sales.text = "预售"
            } else {
                btn_sales.setBackgroundResource(R.drawable.selector_sale_button_public)
                btn_sales.text = "销售"
            }
        } else {
            btn_sales.setBackgroundResource(R.drawable.selector_sale_button_comfirm)
            btn_sales.text = "确定"
        }
        //搜索框
        val customListView = findViewById<CustomerListView>(R.id.clv)
        // Tapping a result selects that customer, and the add button opens the customer creation
        // screen.
        customListView.setOnItemClickListener(CustomerItemClickListener(customListView, this))
        customListView.setOnAddClickListener(CustomerAddClickListener(customListView, this))

        val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
        // Watcher rules: clearing the field drops the customer id and hides the list. Any other
        // text, when searching is on, drops the id and queries customers. The exact text 顾客
        // restores the placeholder id "0". For example, typing "A" clears the id and starts a
        // search, so the order has no valid customer until a match is picked.
        ev_customer.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (onCustomActionEnable == true) {
                    if (s.isNullOrEmpty()) {
                        customer?.custom_id = null
                        freshCarCodeVisibility()
                        isCheck = false
                        findViewById<CustomerListView>(R.id.clv)?.visibility = View.GONE
                    } else {
                        isCheck = true
                        if (onCustomSearchEnable) {
                            // Compares against the current field text rather than s. Both hold the
                            // same value here.
                            if (findViewById<ClearEditText>(R.id.et_customer_value).text.toString() != "顾客") {
                                customer?.custom_id = null
                                freshCarCodeVisibility()
                                presenter.getCustomList(s.toString())
                            } else {
                                customer?.custom_id = "0"
                                freshCarCodeVisibility()
                            }
                        }
                    }
                }
            }
        })
        // A tap shows the cached results or searches again.
        ev_customer.setOnClickListener(EtCustomerClickListener(ev_customer,this))

        //获取精度
        precisionType = GoodUtil.getPrecisionType(roundingType, precision)

        //凭证照片
        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Vouchers are shown in a five-column grid.
        rcy_voucher_image.layoutManager = GridLayoutManager(this, 5)
        rcy_voucher_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.fiv_add) {//添加凭证
                // Permission is checked before the picker opens. The picked media come back under
                // request code 188.
                presenter.judgePermission(uploadImageList, selectImage)
            } else if (view?.id == R.id.iv_delete) {//删除凭证
                // Finds the picked item whose original path equals this entry's localPath and
                // removes it, then removes the entry. This keeps later uploads indexed in step
                // with the remaining picks.
                for (i in 0 until selectImage.size) {
                    val cutPath = uploadImageList[position]
                    if (cutPath.localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview uses the uploaded paths of every entry, starting at the tapped one.
        uploadImageAdapter?.setOnItemClickListener { adapter, _, position ->
            if (adapter?.getItem(position) != null) {
                // Each entry is wrapped as a LocalMedia carrying only its path.
                PictureSelector.create(this).openPreview().setImageEngine(cn.solsarex.android.saas.sales.util.engine.GlideEngine.createGlideEngine()).startActivityPreview(position, false, ArrayList(uploadImageList.map { LocalMedia().apply { path = it.path } }))
            }
        }
        //点击事件
        tv_customer_select.setOnClickListener(this)
        // All of these views go through onClick below.
        tv_product_add.setOnClickListener(this)
        tv_discount.setOnClickListener(this)
        vg_seller.setOnClickListener(this)
        vg_delivery_man.setOnClickListener(this)
        vg_delivery_state.setOnClickListener(this)
        vg_car_code.setOnClickListener(this)
        ll_plastic_basket.setOnClickListener(this)
        ll_advance_charge.setOnClickListener(this)
        vg_floor.setOnClickListener(this)
        vg_account.setOnClickListener(this)
        btn_sales.setOnClickListener(this)
    }

    /**
     * Runs showSettingView after loading, so the rows reflect the boxes, fees and floor amount of
     * a copied order.
     */
    override fun onLoad() {
        showSettingView()
    }

    /**
     * 配置抹零、其他费用、胶筐显示
     */
    private fun showSettingView() {
        val ll_set_att = ll_setting_attr
        // The settings area hides only when boxes and other fees are both off, no boxes are held,
        // and no other fees exist.
        ll_set_att.visibility = if (!isOpenPlasticBox && !isOpenExtraCharge && boxList.isEmpty() && otherList.isEmpty()) View.GONE else View.VISIBLE
        val ll_plastic = ll_plastic_basket
        // A row stays visible when its feature is on or when data is already held, for example
        // boxes from a copied order while the box feature is off.
        ll_plastic.visibility = if (isOpenPlasticBox or boxList.isNotEmpty()) View.VISIBLE else View.GONE
        val ll_other = ll_advance_charge
        ll_other.visibility = if (isOpenExtraCharge or otherList.isNotEmpty()) View.VISIBLE else View.GONE
        val ll_floor = vg_floor
        // A nonzero floor amount from a copied order keeps the row visible even when the floor
        // feature is off.
        ll_floor.visibility = if (isOpenFloorAmount || floorAmount != 0.0) View.VISIBLE else View.GONE
    }

    /*************** 1、客户回调接口****************/
    /**
     * 客户列表接口回调展示
     */
    fun showCustomerList(list: List<Customer>) {
        // A single result whose name equals the typed text is taken at once, without showing the
        // list. For example, results ["B"] for the text "B" select that customer, while ["B",
        // "BC"] show both.
        if (list.size == 1) {
            val customerName = list[0].name
            val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
            if (customerName == ev_customer.text.toString()) {
                //客户名相等时  列表隐藏  赋值客户、选择客户
                val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
                onCustomSearchEnable = false
                // Writes back the same text with searching off, only to place the caret at the end
                // without a new query.
                ev_customer.setText(ev_customer.text)
                ev_customer.setSelection(ev_customer.length())
                onCustomSearchEnable = true
                customer = list[0]
                freshCarCodeVisibility()
                findViewById<CustomerListView>(R.id.clv)?.visibility = View.GONE
                return
            }
        }
        // Scrolls the customer row into view so that the dropdown below it is visible.
        findViewById<NestedScrollView>(R.id.scroll_view)?.scrollTo(0, vg_customer.top)//滚动到客户栏
        findViewById<CustomerListView>(R.id.clv)?.visibility = View.VISIBLE
        findViewById<CustomerListView>(R.id.clv)?.setData(list)
    }

    /*************** 2、客户点击事件****************/
    class EtCustomerClickListener(private val ev_custom: ClearEditText, private val activity: SalesOrderActivity_New) : View.OnClickListener
    {
        // Shows cached results if the list already has data. Otherwise it searches with the
        // current text, which may be empty.
        override fun onClick(p0: View?)
        {
            ev_custom.isCursorVisible = true
            ev_custom.requestFocus()
            if (!ev_custom.text.isNullOrEmpty()) ev_custom.setSelection(ev_custom.text!!.length)
            val customerList = activity.findViewById<CustomerListView>(R.id.clv)
            // customerList has already been dereferenced on this line, so the safe call on it has
            // no further effect.
            if (customerList.data != null && customerList.data.size > 0) customerList?.visibility = View.VISIBLE
            else activity.presenter.getCustomList(ev_custom.text.toString())//列表无数据时搜索客户
        }
    }

    class CustomerItemClickListener(val customerListView: CustomerListView, val activity: SalesOrderActivity_New): CustomerListView.OnItemClickListener
    {
        // The name is written with searching off so that the chosen customer object is kept. Then
        // the car number row is switched by the new customer id.
        override fun OnItemClick(item: Customer?)
        {
            activity.onCustomSearchEnable = false
            activity.findViewById<ClearEditText>(R.id.et_customer_value)?.setText(item?.name)
            activity.findViewById<ClearEditText>(R.id.et_customer_value)?.setSelection(activity.findViewById<ClearEditText>(R.id.et_customer_value)?.text!!.length)
            activity.onCustomSearchEnable = true
            // The whole Customer item is stored, including its custom_id, so checkCustomer passes
            // afterwards.
            activity.customer = item
            activity.freshCarCodeVisibility()
            if (customerListView?.visibility == View.VISIBLE) customerListView?.visibility = View.GONE
        }
    }

    class CustomerAddClickListener(val customerListView: CustomerListView, val activity: SalesOrderActivity_New): CustomerListView.OnAddClickListener
    {
        // The typed text is read before the list hides. A field with no text gives the string
        // "null" from toString on a null value.
        override fun OnAddClick()
        {
            val text = activity.findViewById<ClearEditText>(R.id.et_customer_value)?.text.toString()
            // Request code 4096 brings the new customer back like a picked one, and the typed name
            // is passed in as the default.
            val intent = Intent(activity, cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity::class.java)
            intent.putExtra("name", text)
            activity.startActivityForResult(intent, 4096)
            // The list is hidden at once. The customer created in the next screen arrives through
            // onActivityResult.
            customerListView.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Hides the dropdown before the full customer picker opens, passing the current
            // customer.
            R.id.tv_customer_select -> {//客户选择
                findViewById<CustomerListView>(R.id.clv)?.visibility = View.GONE
                CustomerListActivity.start(this, customer)
            }
            R.id.tv_product_add -> {//商品添加
                // The goods list gets the current products, warehouse and rounding settings. Its
                // result replaces productList as a whole.
                GoodsListActivityNew.startActivity(this, productList, warehouse.warehouse_id, roundingType, roundingMethod, precision)
            }
            R.id.tv_discount -> {//优惠金额
                // The keyboard gets the goods total without commission and the current discount.
                // Confirming stores the new discount string, shows it negated and recounts.
                val keyBoard = KeyBoardHelperDiscountPrice()
                keyBoard.createDialog(this, this.precisionType, GoodUtil.getGoodsTotalPriceNoCommission(false, productList), discountPrice)
                    .setOnClickListener(object : KeyBoardHelperDiscountPrice.OnClickListener {
                        override fun onConfirm(discountPrice: String) {
                            this@SalesOrderActivity_New.discountPrice = discountPrice
                            findViewById<TextView>(R.id.tv_discounts_price).text = String.format("-¥ %s", discountPrice)
                            count()
                        }
                    })
                keyBoard.show()
            }
            R.id.vg_seller -> {//销售员
                // The employee list is shared by both staff rows. tag tells onActivityResult which
                // row to fill.
                tag = "0"
                val shopId = SpUtils.getString("sp_shop_id")
                EmployeeListActivity.start(this, shopId)
            }
            R.id.vg_delivery_man -> {//配送员
                tag = "1"
                val shopId = SpUtils.getString("sp_shop_id")
                EmployeeListActivity.start(this, shopId)
            }
            R.id.vg_delivery_state -> {//配送状态
                showDeliveryDialog()
            }
            R.id.vg_car_code -> {//车牌
                // The walk-in customer enters car numbers in a text field, so there is no stored
                // list to fetch.
                if (this.customer?.custom_id == "0") return
                presenter.getCarCodeList(this.customer?.custom_id)
            }
            R.id.ll_plastic_basket -> {//胶筐
                // When the box feature is off, the row may still show copied boxes but cannot be
                // edited.
                if (!isOpenPlasticBox) return
                if (isCopy) {
                    // The copied boxes are merged with the catalogue before the box keyboard edits
                    // box_list.
                    comparePlasticBox()
                    UIRefresh()
                    isCopy = false
                }
                showBoxDialog()
            }
            R.id.ll_advance_charge -> { //其他费用
                if (!isOpenExtraCharge) return
                //销售单 获取收款类别
                presenter.getPaymentTypeList()
            }
            R.id.vg_floor -> { //抹零功能
                if (!isOpenFloorAmount) return
                // Confirming stores the typed amount, shows it as typed and recounts.
                val helper = KeyBoardHelper_Floor_Amount().createDialog(this, 0).setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
                    override fun onConfirm(amount: String?, discount: String?) {
                        floorAmount = NumberUtils.toDouble(amount)
                        findViewById<TextView>(R.id.tv_floor_amount).text = amount
                        count()
                    }
                })
                // The total handed to the keyboard uses a floor amount of 0.0, so the keyboard
                // sees the total before any floor. It is still net of discount, boxes and fees.
                val totalAmount = GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, box_list, otherList, 0.00, NumberUtils.toDouble(discountPrice))
                val floorAmount = findViewById<TextView>(R.id.tv_floor_amount).text.toString()
                helper.setGoodAttr(totalAmount.toString(), floorAmount).show()
            }
            R.id.vg_account -> {//账户
                // Skipped on a fast double tap or while a request is pending. The flag is cleared
                // when showAccountList runs.
                if (!ClickUtils.isFastDoubleClick(R.id.vg_account) && !isRequestAccountList) {
                    isRequestAccountList = true
                    presenter.getAccountList()
                }
            }
            R.id.btn_sales -> {//提交按钮
                // The chooser lists the enabled states in the order draft "3", presale "10", sale
                // "0". The chosen state is checked and saved.
                if (SalesSettingsUtils.getSalesActionListOpenNumber() > 1) {
                    val list = ArrayList<String>()
                    val saleOperatePop = SaleOperatePop(this)
                    if (SalesSettingsUtils.isSalesMode_Open("3")) list.add("3")//草稿
                    if (SalesSettingsUtils.isSalesMode_Open("10")) list.add("10")//预售
                    if (SalesSettingsUtils.isSalesMode_Open("0")) list.add("0")//销售
                    saleOperatePop.setActions(list)
                    saleOperatePop.show(findViewById(R.id.ll_content))
                    saleOperatePop.setOnClickListener(object : SaleOperatePop.OnClickListener {
                        override fun OnClick(status: String) {
                            if (checkData(status)) {
                                presenter.saveOrder(buildSalesOrder(status))
                            }
                        }
                    })
                } else if (!ClickUtils.isFastDoubleClick(R.id.btn_sales)) {
                    // Direct mode takes the first enabled of draft and presale and falls back to
                    // sale. The same state is passed to checkData and buildSalesOrder.
                    if (SalesSettingsUtils.isSalesMode_Open("3")) {
                        if (checkData("3"))//草稿
                            presenter.saveOrder(buildSalesOrder("3"))
                    } else if (SalesSettingsUtils.isSalesMode_Open("10")) {
                        if (checkData("10"))//预售
                            presenter.saveOrder(buildSalesOrder("10"))
                    } else {
                        if (checkData("0"))
                            presenter.saveOrder(buildSalesOrder("0"))
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This menu item stores the order as a combined order instead of submitting it. It needs
        // at least one product.
        if (item.itemId == R.id.menu_order_new && !ClickUtils.isFastDoubleClick(R.id.menu_order_new)) {
            if (productList.size > 0) {
                // State "5" routes a newly created customer to getMenuSelectedResult instead of
                // saveOrder.
                if (!checkCustomer("5")) return false
                getMenuSelectedResult()
            } else {
                ToastUtils.showShort("请选择商品")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 下单数据检查
     */
    fun checkData(state: String): Boolean {
        // Account checks apply only to sale state "0". Draft and presale may be saved without an
        // account.
        if (state == "0") {
            if (!isMultipleAccount && account == null) {
                ToastUtils.showShort("请填写收款账户")
                return false
            } else if (isMultipleAccount && (accountList == null)) {
                ToastUtils.showShort("请填写收款账户")
                return false
            } else if (isMultipleAccount && accountList!!.isEmpty()) {
                ToastUtils.showShort("请填写收款账户")
                return false
            }
        }
        // Checks run in this order: account, product quantities, warning prices, then the
        // customer. Each failing check shows its own message or dialog and returns false.
        if (productList.isEmpty()) {
            ToastUtils.showShort("请先选择商品")
            return false
        } else {
            // Collects the names and positions of products whose quantity or weight is empty, for
            // the removal dialog.
            val productWarnList = java.util.ArrayList<String?>()
            val productPositionList = java.util.ArrayList<Int>()
            productWarnList.clear()
            productPositionList.clear()
            productList.forEachIndexed { index, item ->
                val isFixed = item.isFixed//固定数量
                // Fixed and fixed multi-unit products need a package value above zero.
                if (isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                    if (NumberUtils.toDouble(item.packageValue) <= 0) {
                        productWarnList.add(item.name)//数量不能为0
                        productPositionList.add(index)//第i个参数数量有误
                    }
                } else if (TransformUtil.isBulk(item.ifFixed)) {//散装
                    // Bulk products need a weight above zero.
                    if (NumberUtils.toDouble(item.weight) <= 0) {
                        productWarnList.add(item.name)//重量不能为0
                        productPositionList.add(index)
                    }
                } else if (TransformUtil.isCalibration(item.ifFixed)) {//计重
                    // Calibrated products fail only when weight, package value and tare are all
                    // zero. For example, a weight of 0 with 2 packages passes.
                    if (NumberUtils.toDouble(item.weight) == 0.0 && NumberUtils.toDouble(item.packageValue) == 0.0 && NumberUtils.toDouble(item.tare) == 0.0) {
                        productWarnList.add(item.name)//三个参数都为0
                        productPositionList.add(index)
                    }
                }
            }
            if (!productWarnList.isEmpty()) {
                // Confirming removes the listed products and runs the whole check again. The
                // caller still receives false from this pass.
                val commonDialogNotTip = SalesOrderNoDataDialog.newInstance(productWarnList, false)
                commonDialogNotTip.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
                    override fun OnClick() {
                        // Removing from the highest position down keeps the lower positions valid.
                        // For example, positions [1, 3] remove index 3 and then index 1.
                        for (i in (0 until productPositionList.size).reversed()) {
                            val position = productPositionList[i]
                            if (position >= 0 && position < productList.size) {
                                productList.removeAt(position)
                            }
                        }
                        UIRefresh()
                        if (productList.isNotEmpty()) {
                            // The retry repeats every check, so an account or warning problem can
                            // still stop the save.
                            if (checkData(state)) {
                                presenter.saveOrder(buildSalesOrder(state))
                            }
                        } else {
                            ToastUtils.showShort("请先选择商品")
                        }
                    }
                })
                val commonDialogTip = commonDialogNotTip
                commonDialogTip.show(supportFragmentManager, "dialog")
                return false
            }
        }

        // The warning lists are computed once for the test and once again for the names. The names
        // are joined with "/".
        if (GoodUtil.getWarningList(productList).let { it.lowerWarningLimitOutName != null || it.lowerWarningNoLimitOutName != null }) {//处理预警价
            val warningName = GoodUtil.getWarningList(productList).let { listOfNotNull(it.lowerWarningLimitOutName, it.lowerWarningNoLimitOutName).joinToString("/") }
            // The warning dialog runs only the customer check before saving, since the earlier
            // checks have already passed.
            showGoodWarnDialog(state, warningName!!)
            return false
        }

        if (!checkCustomer(state)) return false
        return true
    }

    /**
     * 客户有效性的检查
     */
    private fun checkCustomer(state: String): Boolean {
        // The walk-in placeholder with id "0" passes. Only a null or empty id fails.
        if (customer != null && !customer?.custom_id.isNullOrEmpty()) return true//检验客户是否存在
        // Confirming creates a customer from the typed name and then continues the pending action
        // for the given state.
        val commonDialog_custom = CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？")//客户不存在 新建客户
        commonDialog_custom.setRightListener(object : CommonChooseDialog.PositiveListener {
            override fun OnClick() {
                // The name is trimmed before it is sent. An empty field sends an empty name.
                val name = findViewById<ClearEditText>(R.id.et_customer_value).text.toString()
                saveAddCustomer(name.trim(), state)
            }
        })
        commonDialog_custom.show(supportFragmentManager, "dialog")
        return false
    }

    /**
     * 新建客户后继续保存
     */
    private fun saveAddCustomer(customerName: String, state: String) {
        // Only the name and display_order are filled in for the new customer.
        val customerDetail = CustomerDetail()
        customerDetail.name = customerName
        customerDetail.display_order = "100"
        CustomerService.save(customerDetail)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Customer>() {
                // The created customer replaces the current one. State "5" then stores the order
                // and closes the screen, and any other state saves the order in that state.
                override fun onSucceed(t: Customer?) {
                    customer = t
                    // The save below skips checkData, so the account, product and warning checks
                    // are not run again here.
                    if (state == "5") {
                        getMenuSelectedResult()
                    } else {
                        presenter.saveOrder(buildSalesOrder(state))
                    }
                }

                override fun showProgressDialog(): Context? {
                    return this@SalesOrderActivity_New.activity
                }
            })
    }

    /**
     * 商品低于预警价时的提示
     */
    private fun showGoodWarnDialog(state: String, nameList: String) {
        // The product names are placed in the message. The negative button only closes the dialog.
        MaterialDialog.Builder(this).title("提示").content(String.format("%s的销售单价低于预警价，是否继续开单？", nameList))
                .positiveText("确定").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        if (checkCustomer(state)) {
                            presenter.saveOrder(buildSalesOrder(state))
                        }
                    }
                }).show()
    }

    /*************** 3、订单信息****************/
    /**
     * 构建销售单
     */
    private fun buildSalesOrder(state: String): SalesOrder {
        // Building the order also changes the screen's data: board fields are cleared when boards
        // are off, empty boxes are removed from box_list, and every other fee gets the current
        // tdate.
        val salesOrder = SalesOrder()
        salesOrder.state = state//状态
        salesOrder.custom_id = customer?.custom_id
        salesOrder.custom_name = customer?.name
        salesOrder.warehouse_name = warehouse.name
        salesOrder.warehouse_id = warehouse.warehouse_id
        salesOrder.note = et_note.text.toString()
        // Each order and each other fee is stamped with the date stored under sp_tdate.
        salesOrder.tdate = SpUtils.getString("sp_tdate")
        //车牌号
        if (customer?.custom_id == "0") salesOrder.car_number = et_car_number.text.toString()
        else salesOrder.car_number = tv_car_code_value.text.toString()
        //订单商品
        productList.forEach {
            // With boards turned off, the board id and number are cleared on the products
            // themselves, not only on the order.
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
        }
        salesOrder.products = productList
        //优惠类型
        if (NumberUtils.toDouble(discountPrice) > 0) {
            // A positive discount goes as type "1". Otherwise type "0" is sent with the value ""
            // if no discount was ever set, or "0" if one was set to zero. For example, null gives
            // "" and "0.00" gives "0".
            salesOrder.discount_type = "1"
            salesOrder.discount_value = discountPrice!!//整单优惠
        } else {
            salesOrder.discount_type = "0"
            if (discountPrice.isNullOrEmpty()) salesOrder.discount_value = ""
            else salesOrder.discount_value = "0"
        }
        //胶筐
        val iterator = box_list.iterator()
        // Removes boxes whose count is empty or parses to 0 from box_list itself, so they are gone
        // from the screen as well.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (TextUtils.isEmpty(next.count) || NumberUtils.toInt(next.count) == 0) {
                iterator.remove()
            }
        }
        // The order field takes the box_list reference after the empty entries are removed.
        salesOrder.metarials = box_list
        //其他费用
        otherList.forEach {
            // The other fees are changed in place before they are attached.
            it.tdate = SpUtils.getString("sp_tdate")
        }
        salesOrder.otherAmount = otherList
        //其他
        salesOrder.rounding_type = roundingType
        // The rounding settings read at construction are sent with the order.
        salesOrder.rounding_method = roundingMethod
        salesOrder.precision = precision
        //订单金额
        salesOrder.originalGoodsTotal = GoodUtil.getGoodsTotalPrice(productList)//营业额
        // Staff fields stay null when no employee was chosen, since the Employee objects start
        // empty.
        salesOrder.sell_user_id = employeeSell.user_id//销售员id
        salesOrder.sell_user_name = employeeSell.name//销售员
        salesOrder.delivery_user_id = employeeDeliveryMan.user_id
        salesOrder.delivery_user_name = employeeDeliveryMan.name
        // The delivery index is sent as a string, for example 1 becomes "1".
        salesOrder.delivery_status = "" + selectDeliveryIndex.toString()
        // originalTotal is taken without rounding, floor or discount. The received amount below
        // uses all three.
        salesOrder.originalTotal = GoodUtil.getTotalAmount(productList, box_list, otherList)
        salesOrder.floor_amount = floorAmount.toString()
        // The received amount defaults to "0", so non-sale states always send "0".
        salesOrder.received_amount = "0"
        //账户
        if (state == "0") {
            // Multi-account orders get one Choose per entry, and the received amount is the sum of
            // their prices. For example, prices 30.5 and 20 give "50.5".
            if (isMultipleAccount) {//多账户
                salesOrder.moreAccountFlag = "1"
                // A null accountList throws at the !! here. checkData rules that out for state
                // "0".
                for (item: Account in accountList!!) {
                    val choose = SalesOrder.Choose()
                    choose.accountId = item.accountId
                    choose.price = item.price
                    (salesOrder.chooseList as MutableList<SalesOrder.Choose>?)?.add(choose)
                }
                var receivedAmount = 0.0
                for (item: SalesOrder.Choose in salesOrder.chooseList!!) {
                    receivedAmount += NumberUtils.toDouble(item.price)
                }
                salesOrder.received_amount = receivedAmount.toString()
            } else {//单账户
                salesOrder.moreAccountFlag = "0"
                // A credit account sends an empty received amount instead of a number.
                if (account != null && account?.accountTypeId == "credit") {//临时赊账
                    salesOrder.account_id = account?.accountId
                    salesOrder.received_amount = ""
                } else {
                    if (account != null) {
                        salesOrder.account_id = account?.accountId
                        // A normal single account is recorded as receiving the full rounded total,
                        // after the floor amount and discount.
                        salesOrder.received_amount = GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, box_list, otherList, floorAmount, NumberUtils.toDouble(discountPrice)).toString()
                    }
                }
            }
        }
        //凭证照片
        val list = ArrayList<UploadImageEntity>()
        // Only vouchers that finished uploading, shown by a non-empty filename, are attached.
        list.clear()
        uploadImageList.forEach {
            if (!it.filename.isNullOrEmpty()) {
                list.add(it)
            }
        }
        // Subtotal editing and both FIFO settings are sent as "1" or "0" flags.
        salesOrder.voucher_img_url = list
        //小计是否可修改
        if (SalesSettingsUtils.isSubtotalsModified) salesOrder.if_can_edit_amount = "1"
        else salesOrder.if_can_edit_amount = "0"
        //批次和代销先进先出
        if (isGoodsFifo) salesOrder.is_fifo = "1"
        else salesOrder.is_fifo = "0"
        if (isBatchFifo) salesOrder.is_batch_fifo = "1"
        else salesOrder.is_batch_fifo = "0"
        // The same pay_type value is sent for every order built here.
        salesOrder.pay_type = "9"
        return salesOrder
    }

    /**
     * 开单成功，跳转销售单详情
     */
    fun showSaleOrderDialog(sellId: String?) {
        // The result is set before finishing so the caller learns of the save.
        setReturnResultOk()
        SalesDetailActivity.startActionForSuccess(this, sellId?: "")
        // In designate mode the stored entry is removed, because saveDesignateData(null) deletes
        // the matching createTime and adds nothing.
        if (action == "designate") saveDesignateData(null)
        finish()
    }

    /**
     * Leaving with products asks whether to save, except for a walk-in order whose products are
     * unchanged from the launch snapshot.
     */
    override fun onBackPressed() {
        // With an empty order the screen closes with the "isSave" result.
        if (productList.isEmpty()) {
            setReturnResultOk()
            super.onBackPressed()
        } else {
            // For the walk-in customer the snapshot is compared by product count, goods total,
            // package total and product ids in order. Any difference shows the save dialog.
            if (customer?.custom_id == "0") {//顾客开单时
                // goodsTempList is filled only in parallel mode, so in other modes any products
                // differ in count from the empty snapshot. For example, 3 snapshot lines against 2
                // current lines opens the dialog.
                if (goodsTempList.size != productList.size) showSaveDialog()//商品数量对比，商品金额对比、件数对比
                else if (orderOriginalTotalTempAmount != GoodUtil.getGoodsTotalPrice(productList)) showSaveDialog()
                else if (totalPackage != NumberUtils.toDouble(GoodUtil.getTotalCount(productList))) showSaveDialog()
                else if (goodsTempList.size == productList.size) {
                    // With equal counts, products are compared position by position on product_id.
                    // A reordering also counts as a change.
                    var isGoodChange = false//逐个比较商品是否变化
                    for (i in 0 until goodsTempList.size) {
                        if (goodsTempList[i].product_id != productList[i].product_id) {
                            isGoodChange = true
                            break
                        }
                    }
                    if (isGoodChange) {
                        showSaveDialog()
                    } else {
                        super.onBackPressed()
                    }
                } else
                    super.onBackPressed()
            } else {//非顾客开单
                // A named customer always gets the dialog, even when nothing changed.
                showSaveDialog()
            }
        }
    }

    /**
     * 下单时  退出不保存的dialog
     */
    private fun showSaveDialog() {
        // Saving needs a valid customer first. If none exists, the create-customer dialog takes
        // over with state "5".
        MaterialDialog.Builder(this)
            .content("尚未保存，是否保存订单？")
            .positiveText("保存").negativeText("不保存")
            .onPositive { dialog, which ->
                if (!checkCustomer("5")) return@onPositive
                // Stores the order and sets the result. super.onBackPressed calls Activity's
                // implementation, so this override and its dialog are not entered again.
                saveParallelOrder()
                setReturnResultOk()
                // The dialog closes with a back press, which here finishes the screen after
                // storing.
                super.onBackPressed()
            }
            .onNegative { dialog, which ->
                setReturnResultOk()
                super.onBackPressed()
            }.show()
    }

    /**
     * 设置返回参数
     */
    private fun setReturnResultOk() {
        // Both the save and the discard paths report isSave as true.
        val intent = Intent()
        intent.putExtra("isSave", true)
        setResult(RESULT_OK, intent)
    }

    /**
     * 保存页面回传数据到并单or指定单数据库
     */
    private fun saveParallelOrder() {
        // The toast is shown before the entry is written.
        ToastUtils.showShort("保存成功")
        val customId = customer?.custom_id
        val customName = customer?.name
        // The stored entry gets a fresh creation time. saveDesignateData removes by the createTime
        // field, so reopening and saving a stored order replaces it under a new key.
        val createTime = System.currentTimeMillis()
        val productNames = GoodUtil.getGoodNames(productList)
        val totalAmount = NumberUtils.toString(GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, box_list, otherList, floorAmount, NumberUtils.toDouble(discountPrice)))
        val productCounter = productList.size
        val totalCount = GoodUtil.getTotalCount(productList)
        val totalWeight = GoodUtil.getTotalNetWeight(productList)
        // Built with state "" so the account section is skipped. buildSalesOrder's side effects on
        // boards, boxes and fees still happen.
        val salesOrderJson = Gson().toJson(buildSalesOrder(""))
        // Count, weight and total are stored beside the JSON so the list of stored orders can show
        // them without parsing it.
        saveDesignateData(ParallelOrder(customId, customName, createTime, productNames, totalAmount, productCounter, totalCount, totalWeight, salesOrderJson))//sp存储
    }

    /**
     * sp保存并单数据
     */
    private fun saveDesignateData(parallelOrder: ParallelOrder?) {
        // Works on a copy of the stored list. The first entry with the current createTime is
        // removed, the new entry is appended if given, and the list is written back.
        val list = ArrayList<ParallelOrder>()
        list.clear()
        list.addAll(SpEntityUtil.parallelOrderList)
        // Outside designate mode createTime is 0, so only an entry stored with 0 would match.
        for (i in 0 until list.size) {
            if (list[i].createTime == createTime) {
                list.removeAt(i)
                break
            }
        }
        // The event is posted even when nothing changed, so listeners refresh either way.
        if(parallelOrder != null) list.add(parallelOrder)
            SpEntityUtil.setParallelOrderList(list)
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * menu中间暂存
     */
    private fun getMenuSelectedResult() {
        // Stores the current order, reports the result and closes without submitting.
        saveParallelOrder()
        setReturnResultOk()
        finish()
    }

    /*************** 4-1、商品，键盘弹出****************/
    /**
     * 点击等级价格与商品名称的事件获取
     */
    private fun showKeyboard(isFirstLevel: Boolean, position: Int) {
        // position comes from the adapter and indexes productList directly.
        val goodsItem = productList[position]
        // The level popup opens only when levels are requested, the product has levels and
        // product_level_state is "0". For example, tapping the name with state "1" opens the edit
        // keyboard instead.
        if (isFirstLevel && !goodsItem.product_level.isNullOrEmpty() && goodsItem.product_level!!.isNotEmpty() && !goodsItem.product_level_state.isNullOrEmpty() && goodsItem.product_level_state == "0")
            showProductLevelPopup(position, goodsItem)
         else
            showProductEditDialog(position, goodsItem)
    }

    /**
     * 板号删除
     */
    private fun showDeletePlateDialog(board_id: String?) {
        // Deleting a board removes every product on it and subtracts their boxes.
        MaterialDialog.Builder(this)
            .title("提示")
            .content("删除此板号，里面的商品也会同时删除，确定删除？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    val iterator = productList.iterator()
                    // index follows positions in the current list. It does not advance on a
                    // removal, because the next item shifts into that slot, so
                    // removeProductBox(index) reads the item about to be removed.
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        // All products with the same non-empty board_id are removed. Items without
                        // a board are never matched. Their box counts are taken off first.
                        if (!TextUtils.isEmpty(item.board_id) && item.board_id.equals(board_id)) {
                            removeProductBox(index)
                            iterator.remove()
                        } else index++
                    }
                    UIRefresh()
                }
            }).show()
    }

    /**---------------以下方法为商品键盘输入相关------------- */
    /**
     * 等级商品择弹框
     *
     */
    private fun showProductLevelPopup(initPosition: Int, goodsItem: GoodsItem) {
        // The multi-unit pop is reused to show a list of levels.
        val productMultiUnitSelectPop = ProductMultiUnitSelectPop(this)
        val productLevelSelectAdapter = ProductLevelSelectAdapter(goodsItem.product_level)
        // The current level is marked as selected in the list.
        productLevelSelectAdapter.selectLevelId = goodsItem.product_level_id
        productLevelSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val levelEditList = adapter?.getItem(position) as GoodLevelEditEntity?//等级商品获取对象
            val isFirstLevel = TextUtils.isEmpty(goodsItem.product_level_id)
            // The level price replaces the product price only on the first level choice, for a
            // product that is not agent, has no batch number and has is_batch_sell "0", and only
            // when the level price is above zero. The amount is then recomputed with the rounding
            // settings.
            if (isFirstLevel && !goodsItem.isAgent && TextUtils.isEmpty(goodsItem.batch_number) && goodsItem.is_batch_sell == "0" && NumberUtils.toDouble(levelEditList?.price) > 0) {
                goodsItem.price = levelEditList?.price
                // The subtotal is rounded by the screen's settings and stored as a string.
                goodsItem.amount = UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, goodsItem.getTotalAmount()).toString() + ""
            }
            goodsItem.product_level_id = levelEditList?.level_id
            goodsItem.product_level_name = levelEditList?.name
            // The product is replaced in place, so its boxes are subtracted and added back and
            // totals refresh.
            replaceProduct(initPosition, goodsItem)
            productMultiUnitSelectPop.dismiss()
        }
        productMultiUnitSelectPop.setAdapter(productLevelSelectAdapter)
        productMultiUnitSelectPop.setTitle(goodsItem.name)
        productMultiUnitSelectPop.show(findViewById(R.id.ll_bottom))
    }

    /**
     * 下单键盘获取
     */
    private fun showProductEditDialog(initPosition: Int, goodsItem: GoodsItem) {
        // Multi-unit products get their own keyboard. Otherwise agent FIFO products get the FIFO
        // keyboard and all others the standard sale keyboard.
        val isMultiUnit = TransformUtil.isFixedMultiUnit(goodsItem.ifFixed!!)
        if (isMultiUnit) {//多单位键盘
            // The other field is cleared so that a board selection result reaches only this
            // keyboard.
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyboardHelperSaleNew = null
            val keyBoardHelperMultiUnit = keyBoardHelperMultiUnit
            val isSubtotalsModified = SalesSettingsUtils.isSubtotalsModified
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem, isSubtotalsModified, 0, warehouse.warehouse_id, roundingType, roundingMethod, precision)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }
            })
        } else {//其他键盘
            // The FIFO keyboard is kept in a local only, and its remove callback does nothing.
            if (goodsItem.isAgentFifo) {//代销先进先出
                val keyboardHelper = KeyboardHelper_Sale_New_FIFO()
                val isSubtotalsModified = SalesSettingsUtils.isSubtotalsModified
                keyboardHelper.createDialog(this, goodsItem, isSubtotalsModified, 0, warehouse.warehouse_id, roundingType, roundingMethod, precision).show()
                keyboardHelper.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        replaceProduct(initPosition, entity)
                    }

                    override fun remove(entity: GoodsItem) {
                    }
                })
            } else {//other键盘
                // As with the multi-unit keyboard, storing this one and clearing the other directs
                // board results here.
                keyboardHelperSaleNew = KeyboardHelper_Sale_New()
                keyBoardHelperMultiUnit = null
                val keyboardHelperSale = keyboardHelperSaleNew
                val isSubtotalsModified = SalesSettingsUtils.isSubtotalsModified
                keyboardHelperSale?.createDialog(this, goodsItem, isSubtotalsModified, 0, warehouse.warehouse_id, roundingType, roundingMethod, precision)?.show()
                keyboardHelperSale?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        replaceProduct(initPosition, entity)
                    }

                    override fun remove(goodsItem: GoodsItem) {
                    }
                })
            }
        }
    }

    /**
     * 商品列表对象更新
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        // The first change to a copied order merges its boxes with the catalogue before any counts
        // move.
        if (isCopy && isOpenPlasticBox) {
            comparePlasticBox()
            isCopy = false
        }
        // The old item's boxes are subtracted and the new item's added at the same position. For
        // example, changing 5 packages of a box material to 8 moves its count from c to c − 5 + 8.
        removeProductBox(position)
        productList.removeAt(position)
        productList.add(position, entity)
        // addProductBox merges box_list with the catalogue again, then UIRefresh redraws.
        addProductBox(position)
        UIRefresh()
    }

    /*************** 5、车牌****************/
    /**
     * 车牌的显示逻辑处理
     */
    fun freshCarCodeVisibility() {
        // The walk-in customer types a car number. A known customer picks from a list, shown by
        // the arrow.
        if (SalesSettingsUtils.isOpenCarCode) {//是否开启车牌
            vg_car_code.visibility = View.VISIBLE
            //根据客户判断
            if (customer?.custom_id == "0") {//列表显示 文本填写框的选择
                tv_car_code_value.visibility = View.GONE
                et_car_number.visibility = View.VISIBLE
                iv_car_arrow.visibility = View.GONE
            } else {
                tv_car_code_value.visibility = View.VISIBLE
                et_car_number.visibility = View.GONE
                iv_car_arrow.visibility = View.VISIBLE
            }
        } else {
            vg_car_code.visibility = View.GONE
        }
    }

    /**
     * 车牌dialog弹出
     */
    fun showCarCodeList(listData: LicensePlate?) {
        // A null result shows nothing.
        if (listData != null) {
            val license_list = listData.list
            val context: Context = this
            val inflater_Car_Code: View = LayoutInflater.from(context)
                .inflate(R.layout.dialog_car_code_selelct, null)
            val rv_list = inflater_Car_Code.findViewById<RecyclerView>(R.id.recycler_views)
            val tv_add: TextView = inflater_Car_Code.findViewById<TextView>(R.id.tv_network_point_add)
            val tv_network_car_management: TextView = inflater_Car_Code.findViewById<TextView>(R.id.tv_network_car_management)
            val holder = ViewHolder(inflater_Car_Code)

            // At the limit the add button hides. Only when below the limit and with no plates at
            // all does the management button hide. For example, with a maximum of 3 and 3 plates,
            // add is hidden.
            if (license_list.size >= listData.max_number) { //是否到达最大值，到达 隐藏添加
                tv_add.setVisibility(View.GONE)
            } else if (license_list.size <= 0) {
                tv_network_car_management.setVisibility(View.GONE)
            }

            val adapter = CarCodeSelectAdapter(license_list)//列表适配器 标记当前车牌
            // The current plate text is passed so the adapter can mark it in the list.
            adapter.car_code = (findViewById<TextView>(R.id.tv_car_code_value)).text.toString()
            rv_list.layoutManager = LinearLayoutManager(context)
            rv_list.adapter = adapter

            val dialogPlus_car_code = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(CarCodeDialogClickListener(adapter, tv_network_car_management, this))
                .create()
            dialogPlus_car_code.show()
            // Item listeners are attached after the dialog is shown, with the same list and
            // buttons.
            adapter.setOnItemClickListener(CarCodeItemClickListener(dialogPlus_car_code, license_list, this))
            adapter.setOnItemChildClickListener(CarCodeItemChildClickListener(license_list, adapter, tv_add, tv_network_car_management, this))
        }
    }

    /*************** 6、胶筐****************/
    val boxList: List<PlasticBox>
        get() = box_list

    /**
     * 胶筐回调接口
     */
    fun returnBoxData(list: List<PlasticBox>) {
        // The catalogue replaces the previous one.
        plasticBoxes.clear()
        plasticBoxes.addAll(list)
        // Outside copy mode each product's boxes are added. Each addProductBox ends with
        // comparePlasticBox, so box_list becomes the catalogue with merged counts.
        if (!isCopy) {
            for (i in 0 until productList.size) {
                addProductBox(i)
            }
        }
        UIRefresh()
    }

    /**
     * 胶筐弹出键盘
     */
    private fun showBoxDialog() {
        // The keyboard edits box_list. Confirming replaces its contents with the entries returned
        // and shows the count and amount those give.
        val keyboardHelper = KeyBoardHelper_Box()
        keyboardHelper.createDialog(this, box_list).show()
        keyboardHelper.setOnClickListener(object : KeyBoardHelper_Box.OnClickListener {
            override fun onConfirm(entityList: List<PlasticBox>, boxCount: Int?, amount: Double?) {
                // Clearing and refilling keeps the same list object that buildSalesOrder and
                // boxList use.
                box_list.clear()
                box_list.addAll(entityList)
                findViewById<TextView>(R.id.tv_box_number).text = String.format("胶筐    %s个", boxCount!!.toString())
                findViewById<TextView>(R.id.tv_box_total_amount).text = amount!!.toString()
                count()
            }
        })
    }

    /**
     * 删除商品处理胶筐逻辑
     */
    private fun removeProductBox(position: Int) {
        // Does nothing when boxes are off, when the product has no material, or when box_list is
        // empty.
        if (!isOpenPlasticBox) return
        val goodsItem = productList[position]
        // Only the first box with the same metarial_id is reduced.
        if (goodsItem.metarial_info != null && !TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id) && box_list.size > 0) {
            for (i in box_list.indices) {
                val entity = box_list[i]
                if (entity.metarial_id == goodsItem.metarial_info?.metarial_id) {
                    // The count becomes the difference cut to an integer. For example, "10" minus
                    // packageValue "4" gives "6".
                    entity.count = NumberUtils.toInt(NumberUtils.sub(entity.count, goodsItem.packageValue)).toString() + ""
                    break
                }
            }
        }
    }

    /**
     * 增加商品处理胶筐逻辑
     */
    private fun addProductBox(position: Int) {
        // Does nothing when boxes are off, but it then also skips the merge at the end.
        if (!isOpenPlasticBox) {
            return
        }
        val goodsItem = productList[position]
        // Products without a material add no count, yet the merge below still runs.
        if (goodsItem.metarial_info != null && !TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
            var isAdd = true
            // An existing box with the same material is raised, for example "6" plus "4" gives
            // "10". Otherwise a new box is created from the product's material with the package
            // value as its count.
            if (box_list.size > 0) {
                for (i in box_list.indices) {
                    val entity = box_list[i]
                    if (entity.metarial_id == goodsItem.metarial_info?.metarial_id) {
                        isAdd = false
                        entity.count = NumberUtils.toInt(NumberUtils.add(entity.count, goodsItem.packageValue)).toString() + ""
                        break
                    }
                }
                if (isAdd) {
                    val entity = PlasticBox()
                    entity.count = goodsItem.packageValue!!
                    entity.metarial_id = goodsItem.metarial_info!!.metarial_id
                    entity.deposit = goodsItem.metarial_info!!.deposit
                    entity.name = goodsItem.metarial_info!!.name
                    box_list.add(entity)
                }
            } else {
                val entity = PlasticBox()
                entity.count = goodsItem.packageValue!!
                entity.metarial_id = goodsItem.metarial_info!!.metarial_id
                entity.deposit = goodsItem.metarial_info!!.deposit
                entity.name = goodsItem.metarial_info!!.name
                box_list.add(entity)
            }
        }
        // Every call ends by replacing box_list with the catalogue holding the merged counts.
        comparePlasticBox()
    }

    /**
     * 并单的时候 处理胶筐
     */
    private fun comparePlasticBox() {
        // For each catalogue box, the count and deposit are copied from the first box_list entry
        // with the same material. Catalogue boxes with no match keep the values they already had.
        for (i_item in plasticBoxes) {
            for (j in box_list.indices) {
                if (box_list[j].metarial_id == i_item.metarial_id) {
                    i_item.count = box_list[j].count
                    i_item.deposit = box_list[j].deposit
                    break
                }
            }
        }
        // box_list is rebuilt from the catalogue, so boxes missing from the catalogue are dropped,
        // and an empty catalogue leaves box_list empty. From then on both lists hold the same
        // PlasticBox objects, so count changes show up in both.
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    /**
     * 胶筐信息修改
     */
    private fun countProductBox() {
        // The count and amount are recomputed from box_list on every refresh.
        findViewById<TextView>(R.id.tv_box_number).text = String.format("胶筐    %s个", GoodUtil.getBoxTotalCount(box_list))
        findViewById<TextView>(R.id.tv_box_total_amount).text = NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(box_list))
    }

    /*************** 7、其他费用 ****************/
    fun showOtherFeeDialog(list: List<PaymentType>) {
        // The keyboard gets the payment types and the current fees. Confirming replaces the fees
        // and shows their total.
        val otherFeeDialog = KeyboardHelper_OtherFee()
        otherFeeDialog.createDialog(this, list, otherList).show()
        otherFeeDialog.setOnClickListener(object : KeyboardHelper_OtherFee.OnClickListener {
            override fun onConfirm(entityList: List<ExtraCharge>, totalAmount: Double?) {
                // Clearing and refilling keeps the otherList object that buildSalesOrder uses.
                otherList.clear()
                otherList.addAll(entityList)
                findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", totalAmount!!.toString())
                count()
            }
        })
    }

    /*************** 8、凭证照片****************/
    /**
     * 页面返回结果处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the customer picker and customer creation return here with the customer in
        // intent_customer.
        if (requestCode == 4096 && data != null) {//客户信息回调
            customer = data.getSerializableExtra("intent_customer") as Customer
            val ev_customer = findViewById<ClearEditText>(R.id.et_customer_value)
            onCustomSearchEnable = false
            ev_customer.setText(customer?.name)
            ev_customer.setSelection(ev_customer.length())
            onCustomSearchEnable = true
            // The previous plate belonged to the earlier customer, so it is cleared before the row
            // is switched.
            findViewById<TextView>(R.id.tv_car_code_value).text = null
            freshCarCodeVisibility()
        } else if ((requestCode == 4116 || requestCode == 4105) && data != null) {//商品列表回调
            // A new goods list ends copy mode. The old products' boxes are subtracted, the list is
            // replaced, and the new products' boxes are added.
            isCopy = false
            val list = data.getSerializableExtra("cart_list") as List<GoodsItem>
            // Boxes are subtracted using the old list, before productList is cleared.
            for (i in 0 until productList.size)
                removeProductBox(i)
            productList.clear()
            productList.addAll(list)
            goodsSelfAdapter.notifyDataSetChanged()
            for (i in 0 until productList.size) {
                addProductBox(i)
            }
            UIRefresh()
        } else if (requestCode == 4161){
            showSettingView()
        } else if (requestCode == 4120 && data != null) {//销售员
            // tag, set when the row was tapped, decides whether the seller or the delivery man is
            // filled.
            if (tag == "0") {
                employeeSell = data.getSerializableExtra("employee") as Employee
                findViewById<TextView>(R.id.tv_seller_value).text = employeeSell.name
            } else if (tag == "1") {//配送员
                employeeDeliveryMan = data.getSerializableExtra("employee") as Employee
                findViewById<TextView>(R.id.tv_delivery_man_value).text = employeeDeliveryMan.name
            }
        } else if (requestCode == 4167) {//胶筐
            // All product boxes are subtracted and the catalogue is fetched again. returnBoxData
            // adds them back when not in copy mode.
            if (isOpenPlasticBox) {
                for (i in 0 until productList.size) {
                    removeProductBox(i)
                }
                presenter.getBoxList()
            }
        } else if (requestCode == 188) {//图片
            // A new pick replaces the previous selection and drops every uploaded entry that has a
            // localPath. Uploading then restarts from the first picked image.
            val list = PictureSelector.obtainSelectorList(data)
            if (!list.isNullOrEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)
                //-----本地地址不为空的删除----------------
                val iterator = uploadImageList.iterator()
                // Entries with a localPath came from earlier picks. Since they are removed here,
                // the new selection governs the voucher list.
                while (iterator.hasNext()) {
                    val entity = iterator.next()
                    if (!TextUtils.isEmpty(entity.localPath)) {
                        iterator.remove()
                    }
                }
                uploadImageAdapter?.notifyDataSetChanged()
                // Resets the counter so the chain starts at index 0.
                uploadSuccessNum = 0
                uploadImageData(uploadSuccessNum)
            }
        }else if (requestCode == 4356 && resultCode == RESULT_OK && data != null) {//板选择的回调返回   更新键盘商品板号
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // The selected board goes to the sale keyboard or the multi-unit keyboard, whichever
            // was created last. Creating one clears the other field.
            if (keyboardHelperSaleNew != null) keyboardHelperSaleNew?.setBoardId(boardId, boardNumber)
            else if (keyBoardHelperMultiUnit != null) keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
        }
    }

    /**
     * Uploads one picked image. Its result arrives through returnUploadImageData, which starts the
     * next one.
     */
    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        // A missing file stops the chain, and later images are not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The original path is kept so the resulting entry can be matched back to its pick when
        // deleted.
        uploadingPrimaryPath = getImagePrimaryPath(position)
        presenter.uploadImageData(position, file)
    }

    /**
     * On success the entry is added and the next index is uploaded while picks remain. For
     * example, with 3 picks the uploads run for indexes 0, 1 and 2.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        if (isSuccess) {
            if (t != null) {
                // A successful call with a null map neither counts nor continues the chain.
                uploadSuccessNum++
                val entity = UploadImageEntity()
                // The returned url serves as both path and url, and filename falls back to "".
                entity.path = t["url"]
                entity.url = t["url"]
                entity.localPath = uploadingPrimaryPath
                entity.filename = t["filename"] ?: ""
                uploadImageList.add(entity)
                uploadImageAdapter?.notifyDataSetChanged()
                if (selectImage.size > uploadSuccessNum) {
                    uploadImageData(uploadSuccessNum)
                }
            }
        } else if (!selectImage.isNullOrEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
            // A failed upload drops its pick when the position is in range. The chain does not
            // continue.
            selectImage.removeAt(position)
        }
    }

    /**
     * 获取图片真正路径
     */
    private fun getImagePath(position: Int): String {
        // A cut but uncompressed image uses cutPath. An uncompressed image uses path. Any
        // compressed image, cut or not, uses compressPath.
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            return selectImage[position].cutPath
        }
        return if (!selectImage[position].isCompressed && !(selectImage[position].isCut && selectImage[position].isCompressed)) {
            // 原图
            selectImage[position].path
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        }
    }

    /**
     * The original path, used to pair uploaded entries with picks.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].getPath()
    }

    /*************** 9、账户****************/

    /**
     * 资金账户列表
     */
    fun showAccountList(list: ArrayList<Account>) {
        // The dialog cannot be cancelled by back or an outside tap, only by its close and return
        // buttons.
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        // setCancelable is called before the views are looked up, on the dialog just shown.
        dialogAccount?.setCancelable(false)//不允许取消弹窗
        val inflater = dialogAccount?.findViewById<View>(R.id.vg_root)//dialog
        if (inflater != null) {
            val iv_close = inflater.findViewById<ImageView>(R.id.iv_close)
            val recycler_views = inflater.findViewById<RecyclerView>(R.id.recycler_views)
            val tv_return = inflater.findViewById<TextView>(R.id.tv_return)
            val adapter = AccountSelectDialogAdapter(list)
            recycler_views.layoutManager = GridLayoutManager(this, 2)
            recycler_views.adapter = adapter
            iv_close.setOnClickListener {
                if (dialogAccount?.isShowing == true) {
                    dialogAccount?.dismiss()
                }
            }
            tv_return.setOnClickListener {
                dialogAccount?.dismiss()
            }
            // The in-flight flag is cleared once the list is shown, so a later tap can request it
            // again.
            isRequestAccountList = false
            adapter.setOnItemClickListener { adapter, view, position ->
                val bankAccountEntity = list[position]
                // The entry with accountId "more" opens the multi-account keyboard instead of
                // choosing an account.
                if (bankAccountEntity.accountId == "more") {
                    showMultipleAccountList(list)
                } else {
                    // A single choice turns multi-account mode off. The earlier accountList stays
                    // in place but is no longer read.
                    isMultipleAccount = false
                    dialogAccount?.dismiss()
                    account = bankAccountEntity
                    findViewById<TextView>(R.id.tv_account_value).text = account?.name
                }
            }
            // If multiple accounts were chosen before, their keyboard opens again at once over the
            // list.
            if (isMultipleAccount) {//多账户
                showMultipleAccountList(list)
            }
        }
    }

    /**
     * 多账户列表
     */

    private fun showMultipleAccountList(list: ArrayList<Account>) {
        // The keyboard gets the previous entries and the same rounded total as the single-account
        // received amount, after floor and discount.
        val multipleAccountHelper = KeyboardHelper_MultipleAccount()
            .createDialog(this, list, accountList, GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, box_list, otherList, floorAmount, NumberUtils.toDouble(discountPrice)))
        multipleAccountHelper.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
                override fun onConfirm(accountList2: List<Account>) {
                    // Confirming stores the entries, switches to multi-account mode, shows 多账户 and
                    // closes the account dialog.
                    accountList = accountList2
                    isMultipleAccount = true
                    findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                    if (dialogAccount?.isShowing == true) {
                        dialogAccount?.dismiss()
                    }
                }
            })
        multipleAccountHelper.show()
    }

    /**
     * 配送状态选择
     */
    private fun showDeliveryDialog() {
        // The choice index, 0 to 2, is stored and its text shown. buildSalesOrder sends the index
        // as delivery_status.
        MaterialDialog.Builder(this).title("请选择配送状态").items("无", "未配送", "已配送")
            .itemsCallbackSingleChoice(this.selectDeliveryIndex) { dialog, itemView, which, text ->
                this@SalesOrderActivity_New.selectDeliveryIndex = which
                findViewById<TextView>(R.id.tv_delivery_state_value).text = text
                false
            }.show()
    }

    /**
     * Fills the screen from a copied or stored (designate) order: customer, warehouse, products,
     * discount, boxes, other fees, floor amount, staff, delivery state, car number and note.
     */
    private fun updateCopyView(copyOrder: SalesOrder?) {
        copyOrder?.let { salesOrder ->
            customer = Customer().apply {
                // Only the id and name are taken from the stored order. Any other customer fields
                // stay empty.
                custom_id = salesOrder.custom_id
                name = salesOrder.custom_name
            }
            val etCustomer = findViewById<ClearEditText>(R.id.et_customer_value)
            // Written with searching off so the watcher keeps the copied customer.
            onCustomSearchEnable = false
            etCustomer.setText(salesOrder.custom_name)
            etCustomer.setSelection(etCustomer.length())
            onCustomSearchEnable = true
            // The stored warehouse replaces any default.
            warehouse.warehouse_id = salesOrder.warehouse_id
            warehouse.name = salesOrder.warehouse_name
            // The stored product list is added whole. Its items are changed in place below.
            productList.clear()
            // Agent items under goods FIFO, or every item under batch FIFO, get cost_price "0".
            // For example, with goods FIFO off and batch FIFO on, all costs become "0".
            for (item in salesOrder.products) {
                if (item.isAgent and isGoodsFifo) { //委托商品 先进先出，成本价置0
                    item.cost_price = "0"
                } else if (isBatchFifo) {
                    item.cost_price = "0"
                }
            }
            productList.addAll(salesOrder.products)
            goodsSelfAdapter.notifyDataSetChanged()
            // Only a positive stored discount is restored, formatted by precisionType.
            if (!TextUtils.isEmpty(salesOrder.discount_value) && NumberUtils.toDouble(salesOrder.discount_value) > 0) {
                discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.discount_value)
                findViewById<TextView>(R.id.tv_discounts_price).text = String.format("-¥ %s", discountPrice)
            }
            // The stored boxes are kept unmerged until comparePlasticBox runs in copy mode.
            box_list.clear()
            box_list.addAll(salesOrder.metarials)
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList)))
            // The floor amount is parsed and shown with NumberUtils' decimal format.
            floorAmount = NumberUtils.toDouble(salesOrder.floor_amount)
            findViewById<TextView>(R.id.tv_floor_amount).text = NumberUtils.toStringDecimal(floorAmount)
            employeeSell.user_id = salesOrder.sell_user_id
            employeeSell.name = salesOrder.sell_user_name
            findViewById<TextView>(R.id.tv_seller_value).text = salesOrder.sell_user_name
            employeeDeliveryMan.user_id = salesOrder.delivery_user_id
            employeeDeliveryMan.name = salesOrder.delivery_user_name
            findViewById<TextView>(R.id.tv_delivery_man_value).text = salesOrder.delivery_user_name
            // Stored states "1" and "2" map to the same index, and anything else maps to 0.
            selectDeliveryIndex = when (salesOrder.delivery_status) {
                "2" -> 2
                "1" -> 1
                else -> 0
            }
            findViewById<TextView>(R.id.tv_delivery_state_value).text = salesOrder.getDeliveryStatusText()
            // The walk-in customer's plate goes to the text field, and any other customer's plate
            // goes to the label.
            if (salesOrder.custom_id == "0") et_car_number.setText(salesOrder.car_number)
            else tv_car_code_value.text = salesOrder.car_number
            et_note.setText(salesOrder.note)
            // The car number row is switched and the totals are drawn from the restored data.
            freshCarCodeVisibility()
            count()
        }
    }

    /**
     *  合计
     */
    private fun count() {
        //单数
        findViewById<TextView>(R.id.tv_item_number).text = productList.size.toString()

        //件数
        val totalCount = GoodUtil.getTotalCount(productList)
        // Package count and net weight come from GoodUtil and are shown as returned.
        findViewById<TextView>(R.id.tv_package).text = String.format("%s件", totalCount)

        //重量
        val totalWeight = GoodUtil.getTotalNetWeight(productList)
        // The weight unit comes from the system settings.
        findViewById<TextView>(R.id.tv_weight).text = String.format("%s%s", totalWeight, SystemSettingsUtils.getWeightUnit())

        //营业额
        val goodsTotalAmount = GoodUtil.getGoodsTotalPrice(productList) - NumberUtils.toDouble(discountPrice)
        // Turnover is the goods total minus the discount, with two decimals. For example, goods
        // 100 with discount "5" shows ¥95.00.
        tv_total_amount.text = String.format("¥%s", NumberUtils.toString(goodsTotalAmount, 2))

        //合计
        val goodAmout = GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, box_list, otherList, floorAmount, NumberUtils.toDouble(discountPrice))
        // The grand total applies rounding, boxes, other fees, floor amount and discount.
        findViewById<AutofitTextView>(R.id.tv_bottom_total_amount).text = NumberUtils.toString(goodAmout)
    }

    /**
     * UI刷新
     */
    private fun UIRefresh() {
        // Box labels are recounted only when the box feature is on.
        if (isOpenPlasticBox) {//筐
            countProductBox()
        }
        if (SystemSettingsUtils.isOpenBoard()) {//板号排序
            // With boards on, products are sorted with ComparatorBoard before drawing. Positions
            // after this sort are the ones click handlers use.
            Collections.sort(productList, comparatorBoard)
        }
        // The adapter is notified after the sort, so rows match the list order.
        goodsSelfAdapter.notifyDataSetChanged()//商品adapter
        if (productList.size > 0) findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.GONE
        // The detail block hides when the list is empty, and the totals are always recounted last.
        count()
    }

    /**--------------板号相关-------------------- */
    private var comparatorBoard = ComparatorBoard()// 板号排序比较器

}
