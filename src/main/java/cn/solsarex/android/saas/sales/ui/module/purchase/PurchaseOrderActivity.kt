/*
 * Runs the purchase order entry screen, used both for a new order and for a copy of an existing
 * `BuyOrderDetail`. The order lives in this activity's fields: supplier, warehouse, loose goods,
 * boards with their goods, rented and returned box lists, charge lists, images and the payment
 * account. `initView` wires the listeners and `onLoad` either fills the fields from the copied
 * order or leaves them empty; after that, picker screens report through `onActivityResult` and the
 * presenter reports through the public `return…` methods. Each change to goods goes through
 * `initGoodsView`, `countShareFee` and `count`, which recompute box amounts, shared fees, costs
 * and totals. `buildBody` reads all of this into one `PurchaseOrderBody` for submission.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import kotlinx.android.synthetic.main.activity_purchase_order.*
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import com.chad.library.adapter.base.listener.OnItemClickListener
import android.view.Gravity
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import android.view.Menu
import android.view.MenuItem

/**
 * 采购——新建采购单 采购——复制采购单
 */
/** 采购开单页面 */
class PurchaseOrderActivity : ToolbarActivity() {

    /**
     * Created in `initView` before any listener can fire. Supplier search, account list, box list,
     * batch rule, image upload and order submission all go through it.
     */
    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter
    /**
     * Created anew by each `returnAccountListData`. It is kept in a field so the multi-account
     * confirm callback can dismiss the sheet under it.
     */
    private var dialogAccount: AlertDialog? = null
    // 已选供应商
    private var supplier: Supplier? = null //供应商
    // 已选择仓库
    private var warehouse: Warehouse? = null //仓库

    /**
     * Set from the "copy" intent action. While true, the box lists copied from the order are kept
     * as they are and are not rebuilt from goods. It is cleared after the first box-dialog open,
     * the first goods edit or delete, or any goods-picker result; box counts are then derived from
     * goods.
     */
    private var isCopy: Boolean = false//是否复制订单

    /**
     * Filled by the employee picker result or by the copied order. Only its `user_id` reaches the
     * body, as `buy_user_id`.
     */
    private var employee: Employee? = null //采购员

    /**
     * Split payment chosen in the multi-account dialog. `buildBody` reads it only while
     * `isMultipleAccount` is true.
     */
    private var accountList: List<Account>? = null

    /**
     * These switches are read once, when the activity instance is built, so a settings change only
     * shows up in a newly created activity.
     *
     * Read once when the activity is created. A settings change made while it is open is not seen.
     */
    // Settings are read once when the activity is created. Later changes take effect only in a new
    // instance.
    private val isOpenBatch = PurchaseSettingsUtils.isOpenBatch()
    /**
     * Together with `isOpenBatch`, picks one of the three batch layouts in `showSettingView`: both
     * on shows the switch, batch alone forces batch mode, and neither hides the field unless a
     * copied order had a batch number.
     */
    private val isOpenNoBatch = PurchaseSettingsUtils.isOpenNoBatch()
    /**
     * These settings are read once, when the activity is created. Changes made while it is open
     * are not seen until it is opened again.
     *
     * Read once when the activity is created, so a settings change made later is not seen until it
     * is opened again.
     */
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    /**
     * Each of these flags shows and enables its own form section in `showSettingView`. A section
     * that already holds data from a copied order stays visible even when its flag is off.
     */
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    /**
     * Loaded in `onLoad` from the system settings. It is passed to the goods picker and the edit
     * dialog so they know whether the amount may be typed directly.
     */
    var isCanEditAmount: Boolean = false
    /**
     * Drives several things: a batch number is required in `checkData`, `suggest_price` is sent
     * per good, the board section is shown, and the adapters render batch columns. It is changed
     * by the switch, `showSettingView`, a copied order and `returnPurchaseRecentDetail`.
     */
    var isBatchOn: Boolean = false
    /**
     * Images from the last picker result. They are uploaded one at a time by index; each
     * `returnUploadImageResult` starts the upload of the next index.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    // 图片上传的adapter
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /** 共享费采购费用 */
    private var isOpenShareFeeCharge = false
    /** 共享费额外费用 */
    private var isOpenShareFeeExtraCharge = false
    /**
     * Chooses between the `choose` split list and the single `account` in `buildBody`. When
     * already true, reopening the account sheet jumps straight to the multi-account dialog.
     */
    private var isMultipleAccount = false
    /** 优惠金额 */
    var discountPrice: String? = null
    // 是否从盖帘来的标记
    private var isBoardSelectGood = false


    /**
     * Both adapters are built over `goodsList` and `boardList` themselves. Every change to those
     * lists therefore needs a `notify…` call on the matching adapter to show up.
     */
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    // 采购盖帘
    private var initPlatePosition = 0 // 初始时选择的盖帘的位置
    /**
     * `initPlatePosition` is set by every board click before a dialog or picker opens.
     * `removeProductBox`/`addProductBox` with `isBoardGood` read it later, not the position passed
     * in, so it must point at the board being edited.
     */
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    // 商品列表，板号列表
    /** 订单商品列表 */
    private var goodsList = arrayListOf<GoodsItem>()
    /** 车牌列表 */
    // 木板相关
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    // 已上传图片的信息
    /** 图片列表 */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    /**
     * 塑料箱
     */
    /**租借的周转箱列表 */
    private val box_list = arrayListOf<PlasticBox>()  //周转箱列表
    /**回退的周转箱列表 */
    private val retreatBoxList = arrayListOf<PlasticBox>() //回收箱列表
    private val plasticBoxes = arrayListOf<PlasticBox>()//已借周转箱列表
    private val returnBoxList = arrayListOf<PlasticBox>()//退还箱子列表
    /**额外费用列表 */
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()//额外费用
    /**费用列表 */
    private val chargeList = arrayListOf<PurchaseChargeEntity>()// 采购费用

    private fun getTotalExtraChargeAmount(): Double {
        var totalAmount: Double = 0.0
        extraChargeList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        return totalAmount
    }

    /**
     * Same summing over the purchase charges. Only the on-screen charge label and `countShareFee`
     * (when `isOpenShareFeeCharge`) use it; it is not part of `getTotalAmount`.
     */
    private fun getTotalChargeAmount(): Double {
        var totalAmount: Double = 0.0
        chargeList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        return totalAmount
    }

    /**
     * Starts as an empty `Account`. In `buildBody`, an empty or "0" `accountId`, or
     * `accountTypeId` "credit", sends `paid_amount` "0" instead of the full total.
     */
    private var account: Account = Account()//本次付款
    /**
     * Flipped on every click of the supplier field. With text present, it alternates between
     * selecting all text and moving the cursor to the end.
     */
    private var isCheck: Boolean = true//否 控制结算开关
    /**
     * Turned off around every programmatic `setText` on the supplier field. Otherwise the text
     * watcher would clear `supplier` and start a new search for the name just set.
     */
    private var onSearchEnable = true

    /**
     * `initView` must run before `onLoad`. `onLoad` uses the presenter and both adapters that
     * `initView` creates, and `updateCopyView` notifies those adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_order)
        initView()
        onLoad()
    }

    companion object {
        /**
         * Opens an empty order. Without the "intent_action" extra, `isCopy` stays false, so the
         * saved warehouse and the open business date are loaded.
         */
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Marks the intent with "copy" and stores the detail as a Serializable. `onLoad` casts it
         * back to a non-null `BuyOrderDetail`, so a null detail cannot be used here.
         */
        fun startForCopy(context: Context, buyOrderDetail: BuyOrderDetail?) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, buyOrderDetail as Serializable?)
            context.startActivity(intent)
        }
    }

    private fun initView() {

        // `isCopy` must be known before the warehouse defaulting and `getOpenFileState` below.
        // Both are skipped for a copy so the copied warehouse and date are kept.
        if (intent.hasExtra("intent_action")) {
            val action = intent.getStringExtra("intent_action")
            if (action == "copy") {
                isCopy = true
            }

        }
        purchaseOrderPresenter = PurchaseOrderPresenter(this)
        setToolbarTitle("采购开单")

        //供应商搜索框
        val et_supplier_name = findViewById<ClearEditText>(R.id.et_supplier_name)
        et_supplier_name.filters = arrayOf(
                EmojiInputFilter()
        )
        val pop_supplier = findViewById<SupplierPopListView>(R.id.pop_supplier)
        // Copies only id and name into a fresh `Supplier`. The search is switched off while the
        // name is written back so the watcher does not null the supplier again. The
        // copy-last-order link is then re-evaluated.
        pop_supplier.setOnItemClickListener(object : SupplierPopListView.OnItemClickListener {
            override fun OnItemClick(supplier: Supplier?) {
                pop_supplier.visibility = View.GONE
                isCheck = true
                this@PurchaseOrderActivity.supplier = Supplier()
                this@PurchaseOrderActivity.supplier?.supplier_id=supplier?.supplier_id
                this@PurchaseOrderActivity.supplier?.name=supplier?.name
                onSearchEnable = false
                et_supplier_name.setText(supplier?.name)
                et_supplier_name.requestFocus()
                et_supplier_name.setSelection(et_supplier_name.length())
                onSearchEnable = true
                setCopyOrderViewShow()
            }
        })
        pop_supplier.setOnAddClickListener(object : SupplierPopListView.OnAddClickListener {
            override fun OnAddClick() {
                pop_supplier.visibility = View.GONE
                SupplierDetailActivity.start(this@PurchaseOrderActivity, null)
            }
        })
        // Empty text clears the supplier and hides the popup. Typed text clears any picked
        // supplier and searches with an `Int.MAX_VALUE` page size; `returnSupplierList` then
        // either auto-selects one exact match or shows the popup. Until then `supplier` stays
        // null, and `checkSupplier` later offers to create a supplier from the typed name.
        et_supplier_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s.isNullOrEmpty()) {
                    supplier = null
                    isCheck = false
                    pop_supplier.visibility = View.GONE
                    setCopyOrderViewShow()
                } else {
                    isCheck = true
                    if (onSearchEnable) {
                        supplier = null
                        purchaseOrderPresenter.getSupplierList(0, Int.MAX_VALUE, s.toString(), "0")
                    }
                }
            }

        })
        // First click on filled text re-sets the same text with search off and selects it all, so
        // typing replaces the name. The next click only moves the cursor to the end. `isCheck`
        // flips each time and is reset to true by a popup pick or by typing.
        et_supplier_name.setOnClickListener {
            if (isCheck && !et_supplier_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_supplier_name.requestFocus()
                et_supplier_name.setSelectAllOnFocus(true)
                et_supplier_name.setText(et_supplier_name.text)
                et_supplier_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
            } else {
                if (!et_supplier_name.text.isNullOrEmpty()) {
                    et_supplier_name.setSelection(et_supplier_name.length())
                }
                isCheck = !isCheck
            }
        }
        //选择供应商按钮
        val tv_supplier_select = findViewById<TextView>(R.id.tv_supplier_select)
        tv_supplier_select.setOnClickListener {
            pop_supplier.visibility = View.GONE
            SupplierListActivity.start(this, true)
        }

        //默认仓库
        val tv_warehouse_name = findViewById<TextView>(R.id.tv_warehouse_name)
        // The default warehouse comes from preferences. With no saved id, an empty `Warehouse` is
        // used, so every `warehouse_id` check fails until the user picks one.
        if (!isCopy) {
            val warehouseId = SpUtils.getString("sp_purchase_warehouse_id")
            if (TextUtils.isEmpty(warehouseId)) {
                tv_warehouse_name.hint = "请选择仓库"
                warehouse = Warehouse()
            } else {
                val warehouseName = SpUtils.getString("sp_purchase_warehouse_name")
                tv_warehouse_name.text = warehouseName
                warehouse = Warehouse(warehouseId, warehouseName)
            }
        }
        //选择仓库
        val ll_warehouse = findViewById<LinearLayout>(R.id.ll_warehouse)
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        //复制上一单
        val tv_copy_order = findViewById<TextView>(R.id.tv_copy_order)
        // Loads the supplier's most recent order into the goods lists via
        // `returnPurchaseRecentDetail`. `setCopyOrderViewShow` shows this link only while a
        // supplier id is set and both goods lists are empty.
        tv_copy_order.setOnClickListener {
            if (!supplier?.supplier_id.isNullOrEmpty()) {
                purchaseOrderPresenter.getPurchaseRecentDetail(supplier?.supplier_id)
            }
        }

        //商品添加
        val tv_product_add = findViewById<TextView>(R.id.tv_product_add)
        // A warehouse is required before picking. `isBoardSelectGood` false sends the picker
        // result to `goodsList` in `onActivityResult`. The last argument here is the number of
        // goods on all boards.
        tv_product_add.setOnClickListener {
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }

            isBoardSelectGood = false
            GoodsListPurchaseActivity.start(this, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn, isCanEditAmount, getProductSize(true))
        }

        // A copied order keeps its own business date, so the open date is fetched only for new
        // orders.
        if (!isCopy) {
            getOpenFileState()
        }



        //开单时间
        val ll_date = findViewById<LinearLayout>(R.id.ll_date)
        ll_date.setOnClickListener(PurchaseOrderDatePickerClickListener(this))

        //柜号
        val et_container_no = findViewById<EditText>(R.id.et_container_no)
        // Container and car numbers are limited to 20 characters and reject emoji.
        et_container_no.filters = arrayOf(
                EmojiInputFilter(),
                InputFilter.LengthFilter(20)
        )

        //车号
        val et_car_number = findViewById<EditText>(R.id.et_car_number)
        et_car_number.filters = arrayOf(
                EmojiInputFilter(),
                InputFilter.LengthFilter(20)
        )

        //批号
        val et_batch_number = findViewById<EditText>(R.id.et_batch_number)
        et_batch_number.filters = arrayOf(
                EmojiInputFilter()
        )
        //板号
        val ll_board_goods = findViewById<LinearLayout>(R.id.ll_board_goods) //板号布局
        val tv_board_add_top = findViewById<TextView>(R.id.tv_board_add_top) //添加按钮
        val tv_board_add = findViewById<TextView>(R.id.tv_board_add) //添加按钮

        val sv_batch_number = findViewById<Switch>(R.id.sv_batch_number)
        // Turning batch on asks for an auto batch number (when that setting is on) and shows the
        // board section if boards are enabled. Turning it off discards every board with its goods.
        // Both adapters get the new flag so rows redraw with or without batch fields.
        sv_batch_number.setOnCheckedChangeListener { buttonView, isChecked ->
            isBatchOn = isChecked
            if (isChecked) {
                getPurchaseAutoBatch() //生成批号

                //获取板号设置
                if (SystemSettingsUtils.isOpenBoard()) {
                    ll_board_goods.visibility = View.VISIBLE
                } else {
                    ll_board_goods.visibility = View.GONE
                }
            } else {
                boardList.clear()
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                ll_board_goods.visibility = View.GONE
            }
            //刷新商品列表
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.isBatchOn = isBatchOn
            purchaseOrderGoodAdapter.notifyDataSetChanged()

            et_batch_number.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
        //板号添加按钮
        tv_board_add_top.setOnClickListener {
            showBoardAddDialog()
        }
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        val rv_goods = findViewById<RecyclerView>(R.id.rv_goods)
        rv_goods.layoutManager = LinearLayoutManager(this)
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false
        val linearLayoutServicesItemManager = LinearLayoutManager(this)
        val rv_board_goods = findViewById<RecyclerView>(R.id.rv_board_goods)
        rv_board_goods.layoutManager = linearLayoutServicesItemManager
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.isPurchase = true //采购调用此方法
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        //商品编辑
        purchaseOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            val good = goodsList[position]
            val list = ArrayList<GoodsItem>()
            list.addAll(goodsList)
            list.removeAt(position)
            showGoodEditDialog(good, -1, position, list)
        }
        //板号列表点击事件
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.tv_board_del, R.id.tv_board_copy, R.id.image_delet, R.id.tv_board_good_add)
        // `initPlatePosition` is recorded first for every child view. The later picker result and
        // the box adjustments in the edit flow read that index.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val agentPlateNumberEntity = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                //清空板号
                R.id.tv_board_del -> {
                    agentPlateNumberEntity?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                //复制板
                R.id.tv_board_copy -> {
                    // Inserts a clone from `CloneObjectUtils` directly after the source board, so
                    // its number and goods appear twice until edited.
                    if (agentPlateNumberEntity != null) {
                        boardList.add(position + 1, CloneObjectUtils.cloneObject(agentPlateNumberEntity))
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                //删除板号
                R.id.image_delet -> {
                    showDeleteBoardDialog(position)
                }
                //添加板品
                R.id.tv_board_good_add -> {
                    // A board must have a number and a warehouse must be chosen before goods are
                    // added. `isBoardSelectGood` routes the picker result to this board's product
                    // list. The last argument is the loose-goods count.
                    if (TextUtils.isEmpty(agentPlateNumberEntity?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }
                    isBoardSelectGood = true
                    agentPlateNumberEntity?.product?.let {
                        GoodsListPurchaseActivity.start(this, warehouse?.warehouse_id
                                ?: "", it, isBatchOn, isCanEditAmount, getProductSize(false))
                    }
                }
            }
        }
        //板品编辑
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            // Called for a good inside a board, with the board index and the product index.
            // `initPlatePosition` is set because the box adjustments in `showGoodEditDialog` index
            // boards through it, not through `parentPosition`.
            override fun onClick(parentPosition: Int, position: Int) {
                initPlatePosition = parentPosition
                val good = boardList[parentPosition].product[position]
                val list = ArrayList<GoodsItem>()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(good, parentPosition, position, list)
            }
        })
        //整单折扣
        val tv_discount = findViewById<TextView>(R.id.tv_discount)
        tv_discount.setOnClickListener(PurchaseOrderDiscountClickListener(this))
        //周转箱
        val ll_plastic_box = findViewById<LinearLayout>(R.id.ll_plastic_box)
        // With material tracking on, the first tap on a copied order merges returned boxes and
        // rebuilds rented boxes from the loaded baseline, then leaves copy mode so later edits
        // derive boxes from goods. With tracking off, a read-only summary is shown instead.
        ll_plastic_box.setOnClickListener {
            if (isOpenMetarial) {
                //如果是复制过来的数据
                if (isCopy) {
                    compareOtherBoxData()
                    comparePlasticBox()

                    initGoodsView()
                    isCopy = false //点击过一次箱子后就自己选择走正常逻辑
                }
                showBoxDialog()
            } else {
                //汇总周转箱与退箱数量后查看详情
                val list=ArrayList<PlasticBoxDetailEntity>()
                // Builds one summary row per box type. Rented rows start with a return count of
                // "0", a return for an existing type fills that row's `reCount`, and other returns
                // add rows with count "0". Example: rented A=5; returned A=2 and B=1 gives A(5, 2)
                // and B(0, 1).
                for (box in box_list){
                    val  p=PlasticBoxDetailEntity()
                    p.metarial_id=box.metarial_id
                    p.name=box.name
                    p.count= box.count
                    p.reCount = "0"
                    p.deposit=box.deposit
                    p.deposit_subtotal=box.deposit_subtotal
                    list.add(p)
                }
                for (box in retreatBoxList){
                    if(!list.isEmpty() && list.size>0){
                        var box_metarial_id_flag=false
                        for (p in list){
                            if(box.metarial_id==p.metarial_id){
                                p.reCount= box.count
                                box_metarial_id_flag = true
                                break
                            }
                        }
                        if(!box_metarial_id_flag){
                            val  p=PlasticBoxDetailEntity()
                            p.metarial_id=box.metarial_id
                            p.name=box.name
                            p.count= "0"
                            p.reCount = box.count
                            p.deposit=box.deposit
                            p.deposit_subtotal=box.deposit_subtotal
                            list.add(p)
                        }
                    }else{
                        val  p=PlasticBoxDetailEntity()
                        p.metarial_id=box.metarial_id
                        p.name=box.name
                        p.count= "0"
                        p.reCount = box.count
                        p.deposit=box.deposit
                        p.deposit_subtotal=box.deposit_subtotal
                        list.add(p)
                    }
                }
                BoxDetailActivity.start(this, list)
            }
        }

        //额外费用
        val ll_extra_charge = findViewById<LinearLayout>(R.id.ll_extra_charge)
        ll_extra_charge.setOnClickListener {
            PurchaseExtraChargeActivity.start(this, extraChargeList, isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
        }

        //费用备注
        val ll_charge = findViewById<LinearLayout>(R.id.ll_charge)
        ll_charge.setOnClickListener {
            PurchaseChargeActivity.start(this, chargeList, isOpenCharge, false, isBatchOn, isOpenShareFeeCharge)
        }

        // Three-column image grid. The add cell goes through the permission flow, and delete
        // removes the entry at the adapter position from `uploadImageList`.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        val rcy_image = findViewById<RecyclerView>(R.id.rcy_image)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.image_delet, R.id.image_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.image_add) {
                showPermissionDialog()
            } else if (view.id == R.id.image_delet) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Only entries with a non-empty path are previewed. The tapped adapter position is used as
        // the index into that filtered list, and the preview opens only when the index is within
        // it.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val localMediaList = ArrayList<LocalMedia>()
            for (imageEntity in uploadImageList) {
                if (!imageEntity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = imageEntity.path
                    localMediaList.add(localMedia)
                }
            }
            if (position < localMediaList.size) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, localMediaList)
            }

        }

        //采购员
        val ll_purchase_user = findViewById<LinearLayout>(R.id.ll_purchase_user)
        ll_purchase_user.setOnClickListener {
            // The employee list is scoped by the shop id from preferences. The chosen employee
            // comes back through `onActivityResult`.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        //备注
        val et_note = findViewById<EditText>(R.id.et_note)
        et_note.filters = arrayOf(
                EmojiInputFilter()
        )
        //楼层
        val ll_floor = findViewById<LinearLayout>(R.id.ll_floor)
        ll_floor.setOnClickListener(PurchaseOrderFloorAmountClickListener(this))
        //收款账号
        val ll_account = findViewById<LinearLayout>(R.id.ll_account)
        // Fetches the account list on every tap. The sheet is built when the presenter calls
        // `returnAccountListData`.
        ll_account.setOnClickListener {
            purchaseOrderPresenter.getAccountList()
        }
        //总操作按钮
        val btn_operate = findViewById<Button>(R.id.btn_operate)
        btn_operate.setOnClickListener(PurchaseOrderOperateClickListener(this))

    }

    private fun onBack() {
        // Leaves at once only when there are no loose goods and no boards, even empty boards.
        // Otherwise it asks for confirmation, because the entered goods are not kept.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            finish()
        } else {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })
                    .build().show()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * Required labels get a red star. The box baseline is requested when materials are tracked; it
     * arrives in `returnBoxData`.
     */
    private fun onLoad() {
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_supplier_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_date_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_batch_number_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")

        if (isOpenMetarial) {
            purchaseOrderPresenter.getBoxList()
        }
        // A copy is filled from the intent's serialized detail; a new order just sets up the empty
        // sections. `showSettingView(true)` runs last because section visibility depends on the
        // data just loaded, and `true` lets it request an auto batch number when batch mode is on.
        if (isCopy) {
            val buyOrderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as BuyOrderDetail
            updateCopyView(buyOrderDetail)
        } else {
            initGoodsView()
        }
        showSettingView(true)
    }

    /**
     * Shows the open business date and also saves it under "sp_tdate". The subscription is bound
     * to the activity's lifetime; a null result or null `open_date` changes nothing.
     */
    private fun getOpenFileState() {
        OpenFileService.checkWork().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        t?.open_date?.also {
                            SpUtils.put("sp_tdate", it)
                            findViewById<TextView>(R.id.tv_date).text = it
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    /**
     * Recomputes the box amount when materials are tracked. It shows each list only when it has
     * items, and hides the totals, discount, controls and bottom bar while both lists are empty,
     * then refreshes the totals. It is called after every change to goods or boards.
     */
    private fun initGoodsView() {
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE
        }
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        count()
    }

    /**
     * The copy-last-order link is shown only when the supplier has an id and neither loose goods
     * nor boards exist.
     */
    private fun setCopyOrderViewShow() {
        if (supplier?.supplier_id.isNullOrEmpty() || (!goodsList.isEmpty()) || (!boardList.isEmpty())) {
            findViewById<TextView>(R.id.tv_copy_order).visibility = View.GONE
            findViewById<View>(R.id.tv_copy_order_line).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_copy_order).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_copy_order_line).visibility = View.VISIBLE
        }
    }

    internal fun countShareFee() {
        // Returns early with no goods, so the last-item indexing below always has an item.
        // `getAllProductList` returns a new list holding the same `GoodsItem` objects, so each
        // `share_fee` written here changes the goods in `goodsList` and the boards directly.
        if (getAllProductList().isEmpty()) {
            return
        }
        // Only the charge kinds whose share flag is on are spread. With both flags off,
        // `extraCharge` is 0 and every good ends up with a zero share after the balancing below.
        var extraCharge = 0.0
        if (isOpenShareFeeExtraCharge) {
            extraCharge += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            extraCharge += getTotalChargeAmount()
        }

        var totalShareFee = 0.0   //总分摊运费
        // Type "0" spreads the charge by each good's amount after taking off its proportional part
        // of the order discount. Example: amounts 60 and 40, discount 10, charge 20. The shares of
        // discount are 6 and 4, leaving 54 and 36 out of 90, so the fees are 20×54/90=12 and
        // 20×36/90=8.
        if (PurchaseSettingsUtils.getShareCostType() == "0") {       //分摊规则: 按采购金额
            val noDiscountTotalAmount = GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice)
            for (goodsItem in getAllProductList()) {
                // The comparison with -0.0 also matches 0.0, so a zero goods total gives a zero
                // discount share instead of a division by zero.
                val goodsAllDiscount = NumberUtils.mul(
                        if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == (-0.0)) 0.0 else NumberUtils.div(NumberUtils.toString(goodsItem.amount), GoodUtil.getGoodsTotalPrice(getAllProductList())),
                        NumberUtils.toString(discountPrice)
                )
                val goodsNoDiscountTotalAmount = NumberUtils.sub(NumberUtils.toString(goodsItem.amount), goodsAllDiscount)
                // When the discounted total is 0, every fee is set to "0". The balancing step
                // below then puts the whole charge on the last good.
                if (noDiscountTotalAmount == 0.0) {
                    goodsItem.share_fee = "0"
                } else {
                    goodsItem.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(extraCharge, NumberUtils.div(goodsNoDiscountTotalAmount, noDiscountTotalAmount)))
                }
            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {      //分摊规则: 按分摊比例
            var totalShareRatio = 0.0
            for (goodsItem in getAllProductList()) {
                totalShareRatio += NumberUtils.toDouble(goodsItem.share_ratio)
            }
            for (goodsItem in getAllProductList()) {
                if (totalShareRatio == 0.0) {
                    goodsItem.share_fee = "0"
                } else {
                    goodsItem.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(extraCharge, NumberUtils.div(NumberUtils.toString(goodsItem.share_ratio), totalShareRatio)))
                }
            }
        }
        for (goodsItem in getAllProductList()) {
            totalShareFee += NumberUtils.toDouble(goodsItem.share_fee)
        }
        // Rounding the per-good strings can leave the sum off from the charge. The difference is
        // added to or taken from the last good in `getAllProductList` order, which is the last
        // board's last good when boards exist, so the fees always add up to `extraCharge`.
        if (totalShareFee > extraCharge) {
            getAllProductList()[getAllProductList().size - 1].also {
                it.share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(it.share_fee) - (totalShareFee - extraCharge))
            }
        } else if (totalShareFee < extraCharge) {
            getAllProductList()[getAllProductList().size - 1].also {
                it.share_fee = NumberUtils.toStringDecimal(extraCharge - totalShareFee + NumberUtils.toDouble(it.share_fee))
            }
        }

        // Costs depend on the new fees, so they are recomputed before both adapters redraw.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()

    }

    /**
     * Spreads the order discount over goods by their commission-free amount, puts the rounding
     * difference on the last good, then derives each good's cost total and unit cost. Example:
     * amount 100, share fee 10, discount 5, fixed good with `packageValue` 10 gives
     * `total_cost_amount` 110 and (110−5)/10 = 10.5, before `getPriceWithUnitInverse` converts it
     * for the unit.
     */
    private fun calCostAmount() {
        val totalSaleAmount = GoodUtil.getGoodsTotalPriceNoCommission(getAllProductList())  //销售总金额
        var disCountCount = 0.0
        for (goodsItem in getAllProductList()) {
            var discount = 0.0
            // With a zero commission-free total, every discount share is 0. The balancing then
            // gives the whole discount to the last good.
            if (totalSaleAmount != 0.0) {
                discount = NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(goodsItem), totalSaleAmount), NumberUtils.toString(discountPrice))
            }
            goodsItem.discount_value = NumberUtils.toStringDecimal(discount)
        }
        for (goodsItem in getAllProductList()) {
            disCountCount += NumberUtils.toDouble(goodsItem.discount_value)
        }
        if (disCountCount > NumberUtils.toDouble(discountPrice)) {
            val goodsItem = getAllProductList()[getAllProductList().size - 1]
            goodsItem.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.discount_value) - (disCountCount - NumberUtils.toDouble(discountPrice)))
        } else if (disCountCount < NumberUtils.toDouble(discountPrice)) {
            val goodsItem = getAllProductList()[getAllProductList().size - 1]
            goodsItem.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - disCountCount + NumberUtils.toDouble(goodsItem.discount_value))
        }
        for (goodsItem in getAllProductList()) {
            //成本总价=采购金额+分摊运费
            val costAmount = NumberUtils.toDouble(goodsItem.amount) + NumberUtils.toDouble(goodsItem.share_fee)
            goodsItem.total_cost_amount = NumberUtils.toStringDecimal(costAmount)
            //成本价=(成本总价-折扣)/净含量
            val calCostAmount = NumberUtils.sub(costAmount, NumberUtils.toString(goodsItem.discount_value))
            // Fixed and fixed-multi-unit goods divide by the package count; others divide by the
            // net weight with unit. A zero divisor sets `cost_price` to "0".
            val netWeight: String = if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || TransformUtil.isFixed(goodsItem.ifFixed)) NumberUtils.toString(goodsItem.packageValue) else NumberUtils.toStringDecimal(goodsItem.netWeightWithUnit)
            goodsItem.cost_price = if (NumberUtils.toDouble(netWeight) == 0.0) {
                "0"
            } else {
                UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(goodsItem.ifFixed) || TransformUtil.isFixedMultiUnit(goodsItem.ifFixed), NumberUtils.toString(NumberUtils.div(calCostAmount, netWeight)))
            }
        }

    }

    /**
     * Box amount shown on the form: rented boxes minus returned boxes, each valued by
     * `GoodUtil.getBoxTotalAmount`.
     */
    private fun countProductBox() {
        val totalAmount = NumberUtils.sub(
                GoodUtil.getBoxTotalAmount(box_list),
                GoodUtil.getBoxTotalAmount(retreatBoxList)
        )
        findViewById<TextView>(R.id.tv_plastic_box_amount).text = "¥ ${NumberUtils.toStringDecimal(totalAmount)}"
    }

    fun count() {

        // The goods total shows the goods minus the order discount, to two decimals. The grand
        // total uses the current floor amount text on the form, so it must be called again after
        // that text changes.
        tv_product_total_amount.text = String.format("¥%s", NumberUtils.toString(
                GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice), 2))
        tv_extra_charge_amount.text = "¥" + NumberUtils.toStringDecimal(getTotalExtraChargeAmount())
        tv_charge_amount.text = "¥" + NumberUtils.toStringDecimal(getTotalChargeAmount())
        tv_total_amount.text = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(tv_floor_amount)))

    }

    /**
     * Payable total = goods − discount + rented boxes − returned boxes + extra charges − floor
     * amount. Example: goods 100, discount 5, rented 20, returned 8, extra 3, floor 0.5 gives
     * 109.5. It is also the paid amount for a single real account and the amount offered for
     * splitting in the multi-account dialog.
     */
    fun getTotalAmount(floorAmount: Double): Double {
        return GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice) + GoodUtil.getBoxTotalAmount(box_list) - GoodUtil.getBoxTotalAmount(retreatBoxList) + getTotalExtraChargeAmount() - floorAmount
    }

    /**
     * Loose goods first, then each board's goods in board order. Every caller that balances
     * rounding relies on this order to pick the last item.
     */
    fun getAllProductList(): ArrayList<GoodsItem> {
        val goodsItems = ArrayList<GoodsItem>()
        goodsItems.addAll(goodsList)
        boardList.forEach {
            goodsItems.addAll(it.product)
        }
        return goodsItems
    }

    private fun getPurchaseAutoBatch() {
        // The batch number is only requested when auto batch is enabled. The result is written
        // into the field by `returnPurchaseRulesBatch`.
        if (PurchaseSettingsUtils.isOpenAutoBatch()) {
            purchaseOrderPresenter.getPurchaseRulesBatch()
        }
    }

    private fun showBoardAddDialog() {
        // The new board starts with only a number and no goods. `checkData` rejects it until goods
        // are added.
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                boardList.add(AgentPlateNumberEntity().apply {
                    board_number = plateNumber

                })
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * 商品编辑对话框
     * 编辑数量、重量、单价等，或删除商品
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        // `parentPosition` -1 means a loose good at `position`; otherwise a good inside the board
        // that `initPlatePosition` points to. The exclude list holds the other goods of the same
        // list.
        PurchaseGoodEditDialog().showDialogForPurchase(this, goodsItem, isBatchOn,
                isCanEditAmount, true, false, (isOpenShareFeeCharge || isOpenShareFeeExtraCharge), isBatchOn, goodsSelectedListExclude)
                .setOnClickListener({ count, weight, tare, price, commission, suggestPrice, sourceCode, amount, unitId, unitLevel, unitName, shareFee, extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8 ->

                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }

                    // 金额改动而分摊费用未改动时，重新分摊费用
                    val isAmountChanged = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount))
                            && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)

                    // Takes off boxes for the old package count while the item still holds it.
                    // `addProductBox` below adds them back for the new count, so the box total
                    // follows the edit.
                    removeProductBox(position, parentPosition != -1)

                    goodsItem?.apply {
                        this.packageValue = count//包装数量
                        this.weight = weight //重量
                        this.tare = tare
                        this.price = price//单价
                        this.buy_commission = commission//采购佣金
                        this.suggest_price = suggestPrice//建议售价

                        this.source_code = sourceCode//来源码
                        this.amount = amount//商品金额
                        if (TransformUtil.isFixedMultiUnit(this.ifFixed)) {
                            this.unit_id = unitId
                            this.unit_level = unitLevel
                            this.unit_name = unitName
                        }
                        // A changed amount shifts every good's share, so the whole spread runs
                        // again. Otherwise only this good's typed fee is applied and costs are
                        // recomputed for all goods, because the discount spread depends on every
                        // amount.
                        if (isAmountChanged) {
                            countShareFee()
                        } else {
                            this.share_fee = shareFee
                            calCostAmount()
                        }
                        //具体某个位置中某个商品编辑
                        if (parentPosition != -1) {
                            //板号商品
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            //大货
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        addProductBox(position, parentPosition != -1)
                        initGoodsView()

                    }
                }, {
                    // The delete path takes off the item's boxes while it is still in its list,
                    // removes it, then refreshes the sections, shared fees and the copy-last-order
                    // link.
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    removeProductBox(position, parentPosition != -1 && parentPosition != -1)
                    //具体某个位置中某个商品删除
                    if (parentPosition != -1) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        //大货
                        purchaseOrderGoodAdapter.remove(position)
                    }
                    initGoodsView()
                    countShareFee()
                    setCopyOrderViewShow()
                }).show()
    }

    private fun showDeleteBoardDialog(position: Int) {
        // Deleting a board also deletes its goods. Their boxes are taken off first, while the
        // board still exists; then the board is removed through the adapter that holds
        // `boardList`.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    _, _ ->
                    if (isOpenMetarial) {
                        boardList[position].product.forEach { removeProductBox(it) }
                    }
                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                    countShareFee()
                    setCopyOrderViewShow()
                }
                .show()
    }

    fun returnPurchaseRulesBatch(rule: String?) {
        // Called with the batch rule from the presenter. It only fills the field and does not
        // change `isBatchOn`.
        et_batch_number.setText(rule)
    }

    /**
     * Stores the baseline box types twice as separate clones: `plasticBoxes` as the template for
     * rented boxes and `returnBoxList` as the template for returned boxes, so editing one does not
     * change the other. Returned counts are then merged by `compareOtherBoxData`. For a non-copy
     * order, every good's package count is added into `box_list` and projected onto the baseline
     * by `comparePlasticBox`.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        plasticBoxes.clear()
        plasticBoxes.addAll(CloneObjectUtils.cloneObject(list))
        //备份返箱信息
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list))
        compareOtherBoxData()
        if (!isCopy) {
            goodsList.forEach { addProductBox(it) }
            boardList.forEach { boardBean ->
                boardBean.product.forEach { addProductBox(it) }
            }
            comparePlasticBox()
        }
        initGoodsView()
    }

    private fun showBoxDialog() {
        // The dialog edits the current rented and returned lists. Confirm replaces both lists with
        // its results and refreshes the box amount and totals; shared fees are not recomputed.
        PurchaseBoxDialog().apply {
            createDialog(this@PurchaseOrderActivity, box_list, retreatBoxList).show()
            setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
                override fun onConfirm(list: List<PlasticBox>, returnList: List<PlasticBox>) {
                    //返箱完成后执行
                    box_list.clear()
                    box_list.addAll(list)
                    retreatBoxList.clear()
                    retreatBoxList.addAll(returnList)
                    countProductBox()
                    count()

                }
            }
            )
        }

    }

    //用已选退箱的数量和押金更新返回的箱子列表，再作为退箱列表
    private fun compareOtherBoxData() {
        // Carries each selected return's count and deposit onto the baseline entry with the same
        // `metarial_id`. Baseline types not yet returned keep their baseline values, and returns
        // whose type is not in the baseline are dropped. Afterwards `retreatBoxList` holds the
        // `returnBoxList` objects themselves.
        if (!isOpenMetarial) {
            return
        }
        returnBoxList.forEach { itemOther ->
            for (i in retreatBoxList.indices) {
                if (retreatBoxList[i].metarial_id == itemOther.metarial_id) {
                    itemOther.count = retreatBoxList[i].count
                    itemOther.deposit = retreatBoxList[i].deposit
                    break
                }
            }
        }
        retreatBoxList.clear()
        retreatBoxList.addAll(returnBoxList)
    }

    //所有商品减去对应的箱子数量
    private fun removeProductBox() {
        // Takes off box counts for every loose and board good. It has no material-flag check of
        // its own; the caller checks before reloading the baseline.
        goodsList.forEach {
            removeProductBox(it)
        }
        boardList.forEach { boardBean ->
            boardBean.product.forEach { removeProductBox(it) }
        }
    }

    //单个数量删减箱子数量
    private fun removeProductBox(position: Int, isBoardGood: Boolean) {
        // Position-based form used by the edit and picker flows. Board goods are looked up in the
        // board at `initPlatePosition`, so that index must be set before the call.
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            //板号商品
            if (boardList.isNotEmpty()) {
                removeProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                removeProductBox(goodsList[position])
            }
        }
    }

    private fun removeProductBox(goodsItem: GoodsItem) {
        // Subtracts the good's package count from the first rented box of the same type and stores
        // the result as an integer string. Example: "10" minus "3" gives "7". The `return` leaves
        // the whole function after the first match. Goods without material info or without a
        // matching box change nothing.
        goodsItem.metarial_info?.apply {
            if (!TextUtils.isEmpty(metarial_id) && box_list.size > 0) {
                box_list.forEach {
                    if (it.metarial_id == goodsItem.metarial_info?.metarial_id) {
                        //减去箱子的数量
                        it.count = NumberUtils.toInt(NumberUtils.sub(it.count, goodsItem.packageValue)).toString()
                        return
                    }
                }
            }

        }
    }

    //单个数量添加箱子数量
    private fun addProductBox(position: Int, isBoardGood: Boolean) {
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            //板号商品
            if (boardList.isNotEmpty()) {
                addProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                addProductBox(goodsList[position])
            }
        }
        //数量添加,重新计算箱子的抵扣
        comparePlasticBox()
    }

    /***
     * 添加产品箱数
     */
    private fun addProductBox(goodsItem: GoodsItem) {
        // Returns early when the good has no material info or an empty material id.
        if (goodsItem.metarial_info == null) {
            return
        }
        if (TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
            return
        }
        // Adds the package count to the matching box. Example: box A "3" and a good with package
        // "2" gives "5". If no box matches, a new `PlasticBox` is built from the good's material
        // info; the `!!` means `packageValue`, `deposit` and `name` must be non-null whenever a
        // new entry is created.
        if (box_list.size > 0) { // 不是第一次添加

            var isAdd = false
            for (item in box_list) {
                if (item.metarial_id == goodsItem.metarial_info?.metarial_id) {
                    item.count = NumberUtils.toInt(NumberUtils.add(item.count, goodsItem.packageValue)).toString()
                    isAdd = false // 不是新添加的
                    break
                }
                isAdd = true // 是新添加的
            }
            if (isAdd) {
                val metarial = PlasticBox()
                metarial.count = goodsItem.packageValue!!
                metarial.metarial_id = goodsItem.metarial_info?.metarial_id!!
                metarial.deposit = goodsItem.metarial_info?.deposit!!
                metarial.name = goodsItem.metarial_info?.name!!
                box_list.add(metarial)
            }

        } else {// 第一次添加
            val metarial = PlasticBox()
            metarial.count = goodsItem.packageValue!!
            metarial.metarial_id = goodsItem.metarial_info?.metarial_id!!
            metarial.deposit = goodsItem.metarial_info?.deposit!!
            metarial.name = goodsItem.metarial_info?.name!!
            box_list.add(metarial)
        }
    }

    /**
     * 比较塑料箱数据，用已添加的箱数和押金更新塑料箱列表
     */
    private fun comparePlasticBox() {
        // Only baseline types survive. Counts and deposits in `box_list` are copied onto the
        // matching baseline entries, and `box_list` is then replaced by the baseline objects
        // themselves. Types missing from the baseline are dropped, and an empty baseline empties
        // `box_list`. From then on `box_list` and `plasticBoxes` share entries, so later count
        // changes land in both.
        for (planBox in plasticBoxes) {
            for (i in 0 until box_list.size) {
                if (box_list[i].metarial_id == planBox.metarial_id) { // 匹配已存在的箱，直接更新信息
                    planBox.count = box_list[i].count
                    planBox.deposit = box_list[i].deposit
                    break
                }
            }
        }
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    /**
     * 供应商模糊搜索返回结果
     */
    fun returnSupplierList(list: List<Supplier>) {
        // A single result whose name equals the typed text is selected without the popup; the text
        // is re-set with search off only to move the cursor to the end. Any other result,
        // including an empty list, scrolls to the supplier row and shows the popup with the list.
        if (list.size == 1) {
            if (list[0].name == findViewById<ClearEditText>(R.id.et_supplier_name).text.toString()) {
                onSearchEnable = false
                findViewById<ClearEditText>(R.id.et_supplier_name).setText(findViewById<ClearEditText>(R.id.et_supplier_name).text)
                findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                onSearchEnable = true
                supplier = Supplier()
                supplier?.supplier_id = list[0].supplier_id
                supplier?.name = list[0].name
                findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.GONE
                setCopyOrderViewShow()
                return
            }
        }
        findViewById<NestedScrollView>(R.id.nsv_view).scrollTo(0, findViewById<LinearLayout>(R.id.ll_supplier).top)

        findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.VISIBLE
        findViewById<SupplierPopListView>(R.id.pop_supplier).setData(list)
    }

    /**
     * 查询账户列表返回
     */
    fun returnAccountListData(list: List<Account>) {
        // A new non-cancelable sheet is built each time, closed only by its close or confirm
        // buttons or by a pick. The current single account is preselected.
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        val layout = dialogAccount?.findViewById<View>(R.id.vg_root)
        if (layout != null) {
            val close = layout.findViewById<ImageView>(R.id.iv_close)
            val recyclerView = layout.findViewById<RecyclerView>(R.id.rv_account)
            val confirm = layout.findViewById<TextView>(R.id.tv_confirm)

            val adapter = AccountSelectDialogAdapter(list)
            adapter.isSelect = true
            adapter.setAccountId(account.accountId)

            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.adapter = adapter

            close.setOnClickListener { dialogAccount?.dismiss() }
            confirm.setOnClickListener { dialogAccount?.dismiss() }
            // The entry with id "more" opens the split dialog and leaves this sheet open. Any
            // other entry becomes the single account and ends multi-account mode.
            adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
                val temp = list[position]
                if (temp.accountId == "more") {
                    // 多账户
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    account = temp
                    findViewById<TextView>(R.id.tv_account_value).text = account.name
                    dialogAccount?.dismiss()
                }
            })
            if (isMultipleAccount) {
                showMultipleAccountList(list)
            }
        }
    }

    private fun showMultipleAccountList(accountList: List<Account>) {
        // Offers all accounts, the previous split and the current payable total for splitting.
        // Confirm stores the split, switches to multi-account mode and closes the account sheet
        // under it.
        val dialog = KeyboardHelper_MultipleAccount().createDialog(this, accountList, this@PurchaseOrderActivity.accountList,
                getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))), true)
        dialog.onClickListener = object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(accountList: MutableList<Account>) {
                this@PurchaseOrderActivity.accountList = accountList
                isMultipleAccount = true
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                dialogAccount?.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * 获取选择的照片的原始路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        // The unprocessed picker path, stored as `localPath` on the uploaded entry.
        return selectImage[position].path
    }

    /**
     * 获取选择的照片的路径，
     * 图片优先显示压缩的，其次是裁剪的
     */
    private fun getImagePath(position: Int): String {

        // 不需要进行裁剪
        return if (!selectImage[position].isCut) {
            // 不需要进行压缩
            if (!selectImage[position].isCompressed) {
                selectImage[position].path
            } else { // 需要压缩
            selectImage[position].compressPath
        }
        } else { // 需要裁剪
        // 不需要进行压缩
        if (!selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else { // 需要压缩
            selectImage[position].compressPath
        }
    }
}

    /**
     * 图片上传结果返回
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {

        // The returned url is stored as both `path` and `url`, so the grid and preview show the
        // server copy. The filename is what `buildBody` uses to decide which images to send.
        val uploadImageEntity = UploadImageEntity().apply {
            path = t["url"]
            url = t["url"]
            localPath = getImagePrimaryPath(position)
            filename = t["filename"] ?: ""
        }
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()

        // Uploads are chained: `onActivityResult` starts index 0 and each result starts the next
        // index. The chain ends after the last selected image.
        if (selectImage.size > position + 1) {
            purchaseOrderPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /****
     * 表单数据校验
     */
    internal fun checkData(state: String, isShowTip: Boolean): Boolean {
        // The supplier check passes while text is typed but no id is set; that case is handled by
        // `checkSupplier`. The business date is checked through `StringUtils.isBlank`, which shows
        // its own message.
        if (TextUtils.isEmpty(supplier?.supplier_id) and findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (StringUtils.isBlank(findViewById<TextView>(R.id.tv_date), "请选择业务日期", true)) {
            return false
        }
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }

        // Every board number must pass `RegularUtils.isInputLimit`, which also rejects a board
        // whose number was cleared. Every board needs at least one good.
        for (i in 0 until boardList.size) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) { // 板号为中文、字母和阿拉伯数字
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        if (isBatchOn && TextUtils.isEmpty(findViewById<EditText>(R.id.et_batch_number).text)) {
            ToastUtils.showShort("请输入批次号")
            return false
        }

        // Runs last because it may open the create-supplier dialog. In that case it returns false
        // and submission continues through `returnSaveAddSupplier`.
        if (!checkSupplier(state)) {
            return false
        }

        return true
    }

    /** 弹出商品数量为0的确认弹框 */
    private fun showTipDialog(content: String, state: String) {
        // Confirming re-runs `checkData` and submits only if it passes. With an unknown typed
        // supplier, that check opens the create dialog instead of submitting here.
        val commonDialog = ConfirmCommonDialog.newInstance(Gravity.CENTER, "${content}商品数量为0，开单后为无库存商品")
        commonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                //点击确定
                if (checkData(state, false)) {
                    purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }
        })
        commonDialog.show(supportFragmentManager, "commonDialog")
    }

    /** 提交单据调用 */
    private fun checkSupplier(state: String): Boolean {
        // An unknown typed name opens the create dialog and returns false, so the caller stops.
        // Otherwise it returns true. Whether the dialog was confirmed is not checked here;
        // confirming creates the supplier and submits through the presenter.
        var result = false

        if (supplier?.supplier_id.isNullOrEmpty() && !findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty()) {
            result = true
        }

        if (result) {
            val dialog = CommonChooseDialog.newInstance("此供应商不存在，请确认是否新建此供应商？")
            dialog.setRightListener(object : CommonChooseDialog.PositiveListener {
                override fun OnClick() {
                    purchaseOrderPresenter.saveAddSupplier(findViewById<ClearEditText>(R.id.et_supplier_name).text.toString().trim(), state)
                }
            })
            dialog.show(supportFragmentManager, "dialog")
            result = false
        } else {
            result = true
        }

        return result
    }

    /**
     * 新建供应商后，使用该供应商提交采购单
     */
    fun returnSaveAddSupplier(state: String, supplier: Supplier) {
        // Keeps only the new supplier's id and name, then submits at once without running
        // `checkData` again; it already passed apart from the supplier.
        this.supplier = Supplier()
        this.supplier?.supplier_id = supplier.supplier_id
        this.supplier?.name = supplier.name
        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
    }

    /**
     * 返回最近交易详情
     */
    fun returnPurchaseRecentDetail(it: BuyOrderDetail) {
        // Boards are replaced only when the board setting, the batch setting and the recent
        // order's board flag are all on. Otherwise boards stay as they were, and they are empty
        // whenever the copy-last-order link is visible. Box lists, charges and images are left
        // unchanged.
        if (SystemSettingsUtils.isOpenBoard() && isOpenBatch && it.is_open_board == "1") {
            this.isBatchOn = true
            this.boardList.clear()
            it.board_list?.let { boards ->
                this.boardList.addAll(boards)
            }
            agentOrderGoodPlateAdapter.isBatchOn = this.isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        }
        this.goodsList.clear()
        it.products?.let { products ->
            this.goodsList.addAll(products)
        }
        purchaseOrderGoodAdapter.isBatchOn = this.isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        countShareFee()
        initGoodsView()
        setCopyOrderViewShow()

        // `false` keeps an existing batch number; no new auto batch number is requested.
        showSettingView(false)
    }

    /** 构建提交体 */
    fun buildBody(state: String?): PurchaseOrderBody {
        val body = PurchaseOrderBody()
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        body.buy_user_id = employee?.user_id
        // A split sends each account and its price, with `paid_amount` as the sum of the prices.
        // Example: 30 and 70.5 give 100.5.
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            val chooses = ArrayList<SalesOrder.Choose>()
            accountList?.forEach {
                val choose = SalesOrder.Choose()
                choose.accountId = it.accountId
                choose.price = it.price
                chooses.add(choose)
            }
            body.choose = chooses
            body.paid_amount = NumberUtils.toStringDecimal(chooses.map {
                NumberUtils.add(it.price)
            }.sum())
        } else {
            body.account_id = account.accountId
            // A single account pays the full `getTotalAmount` only when an account is set, its id
            // is not "0" and it is not a credit account. Otherwise `paid_amount` is "0".
            if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId
                    && account.accountTypeId != "credit") {//只有选择了账户且非赊账时，订单支付的金额才是商品的总金额
                body.paid_amount = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))))
            } else {
                body.paid_amount = "0"
            }
        }
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        //是否允许商品议价
        body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        body.state = state
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        body.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()
        // Only a positive discount is sent as discount type "1" with its value; otherwise type and
        // value are "0".
        if (NumberUtils.toDouble(discountPrice) > 0) {
            body.discount_type = "1"
            body.discount_value = discountPrice
        } else {
            body.discount_type = "0"
            body.discount_value = "0"
        }
        body.floor_amount = findViewById<TextView>(R.id.tv_floor_amount).text.toString()
        if (!uploadImageList.isEmpty()) {
            val imageList = ArrayList<UploadImageEntity>()
            imageList.clear()
            // Only images with a filename are sent, so entries with an empty filename are dropped.
            uploadImageList.filterTo(imageList) { !TextUtils.isEmpty(it.filename) }
            body.images = imageList
        }
        //开启车牌设置时以批次开关为准，未开启时有车牌数据即为开启
        body.is_open_board = if (SystemSettingsUtils.isOpenBoard() && isBatchOn || !SystemSettingsUtils.isOpenBoard() && !boardList.isEmpty()) "1" else "0"
        if (!boardList.isEmpty()) {

            val boardSourceList = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach {
                val plateParams = PurchasePlateNumberParams()
                plateParams.board_id = it.board_id
                plateParams.board_number = it.board_number
                val productSourceList = ArrayList<PurchaseGoodItemParams>()
                it.product.forEach { goodsItem ->
                    productSourceList.add(initGoodParams(goodsItem))
                }
                plateParams.product = productSourceList
                boardSourceList.add(plateParams)
            }
            body.board_list = boardSourceList
        }
        if (!goodsList.isEmpty()) {

            val productSourceList = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                productSourceList.add(initGoodParams(it))
            }

            body.products = productSourceList
        }
        //租借的周转箱列表
        val nowRentBoxList = ArrayList<PlasticBox>()
        // Rented types with a count above 0 go out with `basket_count`. Each return is then merged
        // into the entry of the same type as `return_count`, or added as a return-only entry.
        // Example: rented A=5; returned A=2 and C=1 gives A(5, 2) and C(return 1).
        box_list.filter { NumberUtils.toDouble(it.count) > 0 }
                .forEach {
                    val box = PlasticBox()
                    box.metarial_id = it.metarial_id
                    box.deposit = it.deposit
                    box.name = it.name
                    box.basket_count = it.count
                    nowRentBoxList.add(box)
                }
        //回收的周转箱列表
        var isHasContain = false
        retreatBoxList.forEach {
            // Before any rented entry exists, returns with count 0 are skipped. Once the list has
            // an entry, unmatched returns are added whatever their count.
            if (!nowRentBoxList.isEmpty() && nowRentBoxList.size > 0) {
                for (index in 0 until nowRentBoxList.size) {
                    if (it.metarial_id == nowRentBoxList[index].metarial_id) {
                        nowRentBoxList[index].return_count = it.count
                        isHasContain = true
                        break
                    } else {
                        isHasContain = false
                    }
                }
                if (!isHasContain) {
                    val box = PlasticBox()
                    box.metarial_id = it.metarial_id
                    box.deposit = it.deposit
                    box.name = it.name
                    box.return_count = it.count
                    nowRentBoxList.add(box)
                }
            } else {
                if (NumberUtils.toDouble(it.count) > 0) {
                    val box = PlasticBox()
                    box.metarial_id = it.metarial_id
                    box.deposit = it.deposit
                    box.name = it.name
                    box.return_count = it.count
                    nowRentBoxList.add(box)
                }
            }
        }
        if (!nowRentBoxList.isEmpty()) {
            body.metarials = nowRentBoxList
        }
        if (!chargeList.isEmpty()) {
            body.otherAmount = chargeList
        }
        if (!extraChargeList.isEmpty()) {
            body.buy_others = extraChargeList
        }
        if (this.isBatchOn) {
            // Whitespace is stripped from the batch number, which is sent only in batch mode.
            body.batch_number = findViewById<EditText>(R.id.et_batch_number).text.toString().replace("\\s".toRegex(), "")
        }
        //是否开启共享费额外费用
        val shareFeeType0 = "1"
        // Each share flag is sent as "1" when on and "0" when off.
        body.is_share_cost = if (isOpenShareFeeExtraCharge) shareFeeType0 else shareFeeType0.replace(shareFeeType0, "0")
        body.is_share_cost_buy = if (isOpenShareFeeCharge) shareFeeType0 else shareFeeType0.replace(shareFeeType0, "0")
        return body
    }

    /***
     * 构建请求商品需要的参数
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        // Maps one good to request params. The suggested price is sent only in batch mode, the
        // unit id only for fixed multi-unit goods, and the share fee and cost fields only when
        // either share flag is on.
        val productSource = PurchaseGoodItemParams()
        productSource.product_id = item.product_id
        productSource.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        productSource.weight = item.weight
        productSource.tare = item.tare
        productSource.price = item.price
        productSource.buy_commission = item.buy_commission
        if (this.isBatchOn) {
            productSource.suggest_price = item.suggest_price
        }
        productSource.source_code = item.source_code
        productSource.amount = item.amount
        val isFixed = item.ifFixed
        //固定多单位商品需要传单位
        if (TransformUtil.isFixedMultiUnit(isFixed)) {
            productSource.unit_id = item.unit_id
        }
        //开启共享费时传分摊费用及成本
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            productSource.share_fee = item.share_fee
            //共享费总额
            productSource.total_cost_amount = item.total_cost_amount
            //成本价
            productSource.cost_price = item.cost_price
        }
        return productSource
    }

    // Copies the fields of a loaded purchase order into the screen state and the views
    private fun updateCopyView(purchaseOrderBean: BuyOrderDetail) {
        // The share flags come from the copied order, not from settings. The adapters and
        // `countShareFee` therefore spread fees the way that order did.
        isOpenShareFeeCharge = purchaseOrderBean.is_share_cost_buy == "1"
        isOpenShareFeeExtraCharge = purchaseOrderBean.is_share_cost == "1"
        // 供应商
        supplier = Supplier()
        supplier?.supplier_id = purchaseOrderBean.supplier_id
        supplier?.name = purchaseOrderBean.supplier_name

        // The search is switched off while the copied supplier name is written, so the watcher
        // keeps the copied supplier.
        onSearchEnable = false
        findViewById<ClearEditText>(R.id.et_supplier_name).setText(purchaseOrderBean.supplier_name)
        findViewById<ClearEditText>(R.id.et_supplier_name).requestFocus()
        findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
        onSearchEnable = true
        // 仓库
        warehouse = Warehouse(purchaseOrderBean.warehouse_id, purchaseOrderBean.warehouse_name)
        findViewById<TextView>(R.id.tv_warehouse_name).text = purchaseOrderBean.warehouse_name
        // 日期
        findViewById<TextView>(R.id.tv_date).text = purchaseOrderBean.tdate
        // 车次
        findViewById<EditText>(R.id.et_car_number).setText(purchaseOrderBean.car_number)
        // 集装箱号
        findViewById<EditText>(R.id.et_container_no).setText(purchaseOrderBean.container_no)
        // 批次
        isBatchOn = !purchaseOrderBean.batch_number.isNullOrEmpty()

        // 是否开启车牌功能
        if (purchaseOrderBean.is_open_board == "1") {
            boardList.clear()
            purchaseOrderBean.board_list?.let {
                boardList.addAll(it)
            }
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        }

        // 商品列表
        goodsList.clear()
        purchaseOrderBean.products?.let { goodsList.addAll(it) }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        purchaseOrderGoodAdapter.notifyDataSetChanged()

        //优惠
        discountPrice = purchaseOrderBean.discount_value
        if (!TextUtils.isEmpty(purchaseOrderBean.discount_value)) {
            findViewById<TextView>(R.id.tv_discounts_price).text = String.format("-¥ %s", discountPrice)
        }

        // 资材
        box_list.clear()
        retreatBoxList.clear()
        purchaseOrderBean.metarials?.forEach {
            if (!TextUtils.isEmpty(it.basket_count)) {
                box_list.add(PlasticBox().apply {
                    metarial_id = it.metarial_id
                    deposit = it.deposit
                    name = it.name
                    count = it.basket_count ?: ""
                })
            }
            if (!TextUtils.isEmpty(it.return_count)) {
                retreatBoxList.add(PlasticBox().apply {
                    metarial_id = it.metarial_id
                    deposit = it.deposit
                    name = it.name
                    count = it.return_count ?: ""
                })
            }
        }

        // 其他费用
        extraChargeList.clear()
        purchaseOrderBean.buy_others?.let { extraChargeList.addAll(it) }
        chargeList.clear()
        purchaseOrderBean.otherAmount?.let { chargeList.addAll(it) }

        // 采购员
        employee = Employee(purchaseOrderBean.buy_user_id, purchaseOrderBean.buy_user_name)
        findViewById<TextView>(R.id.tv_purchase_user).text = purchaseOrderBean.buy_user_name
        // 备注
        findViewById<EditText>(R.id.et_note).setText(purchaseOrderBean.note)

        // 图片
        uploadImageList.clear()
        // The order's image objects are changed in place. `path` takes the url, and an empty
        // `localPath` marks them as already on the server.
        purchaseOrderBean.images?.forEach {
            val uploadImageEntity = it.apply {
                path = url
                localPath = ""
            }
            uploadImageList.add(uploadImageEntity)
        }
        uploadImageAdapter?.isEdit = isOpenImage
        uploadImageAdapter?.notifyDataSetChanged()

        //抹零
        findViewById<TextView>(R.id.tv_floor_amount).text = purchaseOrderBean.floor_amount

        // 账户
        isMultipleAccount = purchaseOrderBean.moreAccountFlag == "1"
        // The split accounts are rebuilt from `choose`. The label and list are set even when
        // `choose` is null, because `.also` runs on the result of the safe call either way.
        if (purchaseOrderBean.moreAccountFlag == "1") {
            val accountList = ArrayList<Account>()
            purchaseOrderBean.choose?.forEach {
                Account().apply {
                    accountId = it.account_id
                    name = it.account_name
                    price = it.price
                    accountList.add(this)
                }
            }.also {
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                this@PurchaseOrderActivity.accountList = accountList
            }
        } else {
            // An empty or "0" account id is treated as a credit account, so `buildBody` later
            // sends `paid_amount` "0".
            account.accountId = purchaseOrderBean.account_id
            if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId) {
                account.name = purchaseOrderBean.account_name
            } else {
                account.name = "赊账"
                account.accountTypeId = "credit"
            }
            account.price = purchaseOrderBean.paid_amount

            findViewById<TextView>(R.id.tv_account_value).text = account.name
        }
        // Box amount first, then shared fees and costs, then the totals, since each total reads
        // the values before it.
        countProductBox()
        countShareFee()
        count()
    }

    // Shows or hides the optional form sections according to the purchase settings and the current data
    private fun showSettingView(isAutoBatch: Boolean) {
        // Both batch settings show the switch matching `isBatchOn`. Batch alone forces batch mode
        // without a switch. With neither, the field shows only when a copied order turned batch
        // mode on.
        if (isOpenBatch and isOpenNoBatch) {
            ll_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = VISIBLE
            sv_batch_number.isChecked = isBatchOn
            if (isBatchOn) {
                et_batch_number.visibility = VISIBLE
            } else {
                et_batch_number.visibility = INVISIBLE
            }
        } else if (isOpenBatch) {
            isBatchOn = true
            ll_batch_number.visibility = View.VISIBLE
            et_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = GONE

            purchaseOrderGoodAdapter.isBatchOn = true
            agentOrderGoodPlateAdapter.isBatchOn = true
        } else {
            sv_batch_number.visibility = GONE
            if (isBatchOn) {
                ll_batch_number.visibility = View.VISIBLE
                et_batch_number.visibility = View.VISIBLE
            } else {
                ll_batch_number.visibility = GONE
                et_batch_number.visibility = INVISIBLE
            }
        }
        // Each section shows when its setting is on or when it already holds data, so copied data
        // is never hidden. The divider shows when either the box or the extra-charge row is
        // visible.
        ll_board_goods.visibility = if (((boardList.isNullOrEmpty().not() or SystemSettingsUtils.isOpenBoard()) and isBatchOn)) View.VISIBLE else View.GONE
        ll_plastic_box.visibility = if ((box_list.isNullOrEmpty().not() or retreatBoxList.isNullOrEmpty().not()) or isOpenMetarial) View.VISIBLE else View.GONE
        ll_extra_charge.visibility = if (extraChargeList.isNullOrEmpty().not() or isOpenExtraCharge) View.VISIBLE else View.GONE
        if (ll_plastic_box.visibility == GONE) {
            if (ll_extra_charge.visibility == GONE) {
                view_line.visibility = GONE
            } else {
                view_line.visibility = VISIBLE
            }
        } else {
            view_line.visibility = VISIBLE
        }
        ll_charge.visibility = if (chargeList.isNullOrEmpty().not() or isOpenCharge) View.VISIBLE else View.GONE
        // The purchaser row stays visible with a copied name but can be tapped, and shows the
        // arrow, only when the purchaser setting is on.
        ll_purchase_user.visibility = if (tv_purchase_user.text.isNullOrBlank().not() or isOpenPurchaseUser) View.VISIBLE else View.GONE
        ll_purchase_user.isEnabled = isOpenPurchaseUser
        tv_purchase_user.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (isOpenPurchaseUser) resources.getDrawable(R.mipmap.ic_arrow_right) else null,
                null)
        tv_image_max.visibility = if (isOpenImage) VISIBLE else GONE
        ll_image.visibility = if (uploadImageList.isNullOrEmpty().not() or isOpenImage) View.VISIBLE else View.GONE
        rcy_image.visibility = if (uploadImageList.isNullOrEmpty().not() or isOpenImage) View.VISIBLE else View.GONE
        // The floor row uses INVISIBLE rather than GONE, so its space stays in the layout. It is
        // visible for a non-zero amount or when the setting is on, and enabled only by the
        // setting.
        ll_floor.visibility = if ((NumberUtils.toDouble(tv_floor_amount) != 0.0) or isOpenFloor) View.VISIBLE else View.INVISIBLE
        ll_floor.isEnabled = isOpenFloor

        // Only `onLoad` passes `true`, so the auto batch number is requested once at start and not
        // again after `returnPurchaseRecentDetail`.
        if (isBatchOn && isAutoBatch) getPurchaseAutoBatch()
    }

    private fun getProductSize(isBoardProductSize: Boolean): Int {
        // `true` counts goods across all boards; for example boards with 2 and 3 goods give 5.
        // `false` gives the loose-goods count. Each picker is passed the count of the other list.
        return if (isBoardProductSize) {
            var totalSize = 0.0
            for (num in boardList) {
                totalSize += NumberUtils.toDouble(num.product.size)
            }
            totalSize.toInt()
        } else {
            goodsList.size
        }
    }

    private fun showPermissionDialog() {
        // A stored agreement skips the explanation dialog. Otherwise only a confirm with type 2
        // continues to the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) purchaseOrderPresenter.judgePermission(uploadImageList)
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Employee picker result: stores the employee and shows its name.
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            // Supplier picker result: the name is written with search off so the picked supplier
            // is kept, then the copy-last-order link is re-evaluated.
            supplier = data.getSerializableExtra("supplier") as Supplier
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            setCopyOrderViewShow()
        } else if (requestCode == 4097 && data != null) {
            // Warehouse picker result. Goods already added are kept when the warehouse changes.
            val result = data.getSerializableExtra("intent_warehouse") as Warehouse
            warehouse = result
            val warehouseName = result.name
            findViewById<TextView>(R.id.tv_warehouse_name).text = warehouseName
        } else if (requestCode == 4116 && data != null) {
            // Goods picker result. It leaves copy mode, takes off the boxes of the goods being
            // replaced while they are still in the list, swaps in the new goods, then adds boxes
            // for each new good. The board branch needs `initPlatePosition` to be inside
            // `boardList`, otherwise it only redraws.
            isCopy = false
            val result = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
            if (isBoardSelectGood) {
                // 清除数据，重新添加
                if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                    val size: Int = boardList[initPlatePosition].product.size
                    for (i in 0 until size) {
                        removeProductBox(i, true)
                    }
                    boardList[initPlatePosition].product.clear()
                    boardList[initPlatePosition].product.addAll(result)
                    val boardSize: Int = boardList[initPlatePosition].product.size
                    for (i in 0 until boardSize) {
                        addProductBox(i, true)
                    }
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                // 取消对象引用，重新拿数据
                val size = goodsList.size
                for (i in 0 until size)
                    removeProductBox(i, false)
                goodsList.clear()
                goodsList.addAll(result)
                purchaseOrderGoodAdapter.notifyDataSetChanged()
                val goodsSize = goodsList.size
                for (i in 0 until goodsSize) {
                    addProductBox(i, false)
                }
            }
            initGoodsView()
            setCopyOrderViewShow()
        } else if (requestCode == 4167 || requestCode == 4099) {
            // Boxes may have changed elsewhere, so every good's boxes are taken off and the
            // baseline is loaded again. `returnBoxData` then adds goods back for non-copy orders.
            if (isOpenMetarial) {
                removeProductBox()
                purchaseOrderPresenter.getBoxList()
            }
        } else if (requestCode == 4102 && data != null) {
            // The extra-charge screen returns the charges and whether they are shared. Both
            // adapters redraw with the combined flag, then fees and totals are recomputed.
            val result = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
            isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            extraChargeList.clear()
            extraChargeList.addAll(result)
            countShareFee()
            count()
        } else if (requestCode == 4195 && data != null) {
            // Same handling for purchase charges and their share flag.
            val result = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
            isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            chargeList.clear()
            chargeList.addAll(result)
            countShareFee()
            count()
        } else if (requestCode == 188) {
            //图片路径、名字、类型
            val select = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (select.isNotEmpty() && select.size > 0) {
                selectImage.clear()
                selectImage.addAll(select)
                purchaseOrderPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4183 && data != null) {
            // Handled the same way as the supplier picker result.
            supplier = data.getSerializableExtra("supplier") as Supplier
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            setCopyOrderViewShow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu entry always shows as an icon and opens the purchase order list.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史数据").setIcon(R.drawable.ic_history_list_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, BuyOrderListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 设置操作按钮是否可点击
     */
    fun setBtnEnable(enable: Boolean) {
        // Enables or disables the main operate button.
        findViewById<Button>(R.id.btn_operate).isEnabled = enable
    }

}
