/*
 * Builds and submits a purchase order from one screen: supplier, warehouse, date, loose goods,
 * goods grouped under board numbers, plastic boxes sent and returned, charges, discount, images
 * and payment account. Each change to goods, boxes, charges or discount passes through
 * countShareFee, calCostAmount and count. These spread the shared fees and the order discount over
 * each product, work out each item's cost and refresh the totals shown. Box counts follow product
 * quantities: an item's box contribution is subtracted before it changes and added back after. No
 * view is wired until the presenter returns the purchase settings. Submitting then runs checkData,
 * an optional cashier dialog, buildBody and the presenter.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.solsarex.android.common.ui.activity.BaseActivity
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
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.PurchaseCashierDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import java.io.Serializable
import java.util.ArrayList
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.settings.PurchaseBatchRuleActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import kotlinx.android.synthetic.main.activity_purchase_order_new.*
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonInputDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper
import android.view.Gravity
import androidx.core.widget.NestedScrollView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.util.RegularUtils
import com.solsarex.saas.util.keyboard.purchase.KeyBoardHelperPurchaseBox
import android.widget.EditText
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog

/**
 * Screen for creating a purchase order. A new order starts from the saved warehouse and the
 * signed-in user. A copied order (see startForCopy) skips that default setup.
 *
 * 新建采购单
 */
// Fills the purchase form from a copied order and works out
// which batch, board, charge, user and image sections are shown.
class PurchaseOrderNewActivity  : BaseActivity(){

    /**
     * 是否整板输入正确
     */
    private var isCheck: Boolean = true

    /**
     * These flags are read once, when the activity object is constructed and before onCreate runs.
     * The later setSystemSettings call in returnPurchaseSettings does not change the values they
     * already hold.
     *
     * The purchase settings are read once, when the activity is created, so a settings change is
     * not seen until the screen is opened again.
     */
    private val isOpenBatch:Boolean = PurchaseSettingsUtils.isOpenBatch()

    /**
     * 是否开启非批次
     */
    private val isOpenNoBatch:Boolean = PurchaseSettingsUtils.isOpenNoBatch()

    /**
     * These purchase settings are read once, when the activity is constructed. Changes made
     * elsewhere only take effect when the screen is opened again.
     *
     * This is read once when the activity is created, so a setting changed later only takes effect
     * for a new activity.
     *
     * 是否开启采购材料
     */
    // Read once when the activity is created, so a later settings change only applies to a new
    // screen.
    private val isOpenMetarial:Boolean = PurchaseSettingsUtils.isOpenMetarial()

    /**
     * 是否开启附加费用
     */
    private val isOpenExtraCharge:Boolean = PurchaseSettingsUtils.isOpenExtraCharge()

    /**
     * Controls the purchase-fee section in showSettingView and is passed to
     * PurchaseChargeActivity. The section still shows when a copied order brought charges with it.
     */
    private val isOpenCharge:Boolean = PurchaseSettingsUtils.isOpenPurchaseCharge()

    /**
     * 是否开启制单人
     */
    private val isOpenPurchaseUser:Boolean = PurchaseSettingsUtils.isOpenPurchaseUser()

    /**
     * 是否开启图片
     */
    private val isOpenImage:Boolean = PurchaseSettingsUtils.isOpenImage()

    private val isOpenFloor:Boolean = PurchaseSettingsUtils.isOpenFloor()


    /**
     * 商品列表
     *
     * 商品列表数据
     */
    var goodsList:ArrayList<GoodsItem> = arrayListOf()

    /**
     * Read from the system settings in onLoad, after the field initialisers have run. It is passed
     * to the goods picker and the edit keyboard so they know whether the line amount may be typed
     * directly.
     */
    var isCanEditAmount = false

    /**
     * 商品adapter
     */
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter

    /**
     * 上传图片列表
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    /**
     * Nullable because it is only created in initView, which runs after the settings response; the
     * image callbacks reach it through safe calls.
     */
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Holds the current picker result. Its indexes are the positions passed to uploadImageData and
     * returnUploadImageResult, which go through it one image at a time.
     */
    private var selectImage = arrayListOf<LocalMedia>()

    /**
     *  板号列表数据
     */
    var boardList = arrayListOf<AgentPlateNumberEntity>()

    /**
     * Set by the switch, forced to true by showSettingView when only batch mode is allowed, and
     * taken from a copied order's batch number. It decides whether the board section, the batch
     * number and suggest_price are used.
     */
    var isBatchOn:Boolean = false

    /**
     * Records which picker was opened last. The shared goods-picker result (request 4116) then
     * replaces either the products of the board at initPlatePosition or the loose goods list.
     */
    private var isBoardSelectGood:Boolean = false

    /**
     * Set from the purchase-fee screen result (4195) or from a copied order, and sent as
     * is_share_cost_buy; while true, purchase fees join the pool that countShareFee spreads.
     */
    private var isOpenShareFeeCharge:Boolean = false

    /**
     * Set from the extra-charge screen result (4102) or from a copied order, and sent as
     * is_share_cost; while true, extra charges join the shared pool.
     */
    private var isOpenShareFeeExtraCharge:Boolean  = false

    /**
     * Set by the cashier dialog or a copied order. When true, buildBody sends each account in
     * accountList with its own price instead of one account.
     */
    private var isMultipleAccount:Boolean  = false

    /**
     * 塑料盒列表
     */
    private val box_list:ArrayList<PlasticBox> = arrayListOf()

    /**
     * 退箱列表
     */
    private val retreatBoxList:ArrayList<PlasticBox> = arrayListOf()

    /**
     * 费用支出列表
     */
    private val extraChargeList:ArrayList<PurchaseExtraChargeEntity> = arrayListOf()

    /**
     * 费用摊销列表
     */
    private val chargeList:ArrayList<PurchaseChargeEntity> = arrayListOf()

    /**
     * 商品总金额
     */
    private fun getGoodsTotalAmount():Double{
        // Walks the combined list from getAllProductList, so board products count toward the goods
        // total as well as loose goods.
        var totalMoney = 0.0
        getAllProductList().forEach {
            totalMoney += NumberUtils.toDouble(it.amount)
        }
        return totalMoney
    }

    /**
     * 获取箱子金额
     */
    private fun getBoxListAmount(): Double {
        // Sums totalPrice over the boxes sent; countProductBox subtracts the returned boxes to get
        // boxAmount.
        var boxAmount = 0.0
        box_list.forEach {
            boxAmount += it.totalPrice
        }
        return boxAmount
    }

    /**
     * 获取退箱金额
     */
    private fun getRetreatBoxListAmount(): Double {
        var boxAmount = 0.0
        retreatBoxList.forEach {
            boxAmount += it.totalPrice
        }
        return boxAmount
    }

    /**
     * 获取支出费用总金额
     */
    private fun getTotalExtraChargeAmount():Double{
        // Extra charges are added into getTotalAmount. Purchase fees from getTotalChargeAmount
        // only feed the share calculation and the labels.
        var totalMoney = 0.0
        extraChargeList.forEach {
            totalMoney += NumberUtils.toDouble(it.amount)
        }
        return totalMoney
    }

    /**
     * 获取费用摊销总金额
     */
    private fun getTotalChargeAmount():Double{
        var totalMoney = 0.0
        chargeList.forEach {
            totalMoney += NumberUtils.toDouble(it.amount)
        }
        return totalMoney
    }

    /**
     * Net box value, sent minus returned, recomputed in countProductBox and passed to the cashier
     * dialog; the public getter and setter let other classes read or overwrite it.
     */
    private var boxAmount = 0.0

    /**
     * Net box count, sent minus returned, so it goes negative when more boxes come back than go
     * out.
     */
    private var boxNum = 0


    /**
     * Per-account payments chosen in the cashier dialog or copied from an order that used several
     * accounts.
     */
    private var accountList:ArrayList<Account> = arrayListOf()
    /**
     * The single payment account. Its price is the full order total, or "0" when no account or
     * account id "0" is chosen.
     */
    private var account: Account = Account()

    /**
     * The order maker. It defaults to the signed-in user and is replaced by the employee picker or
     * by a copied order.
     */
    private var employee:Employee? = null

    /**
     * 供应商
     *
     * 顶部
     */
    private var supplier: Supplier? = null

    /**
     * 仓库
     */
    private var warehouse: Warehouse? = null

    /**
     * 已收款
     */
    var discountPrice: String? = null

    /**
     * 箱单
     */
    private val plasticBoxes:ArrayList<PlasticBox> = arrayListOf()

    /**
     * 退箱单
     */
    private val returnBoxList: ArrayList<PlasticBox> = arrayListOf()

    /**
     * 是否复制
     */
    private var isCopy = false

    /**
     * 是否可用搜索商品
     *
     * Cleared while the supplier name is written back so the text change does not start a search.
     */
    private var onSearchEnable = true

    /**
     * Created in onCreate before any view is wired, so every handler set up in initView can use
     * it.
     */
    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter

    /**
     * Rounding-off amount as text, set by the cashier dialog or a copied order and subtracted from
     * the order total; it starts at "0".
     */
    private var floorAmount = "0"

    /**
     * Kept so that a supplier picked while the dialog is showing (request 4131) can be passed into
     * it.
     */
    var purchaseCashierDialog:PurchaseCashierDialog? = null

    private lateinit var agentOrderGoodPlateAdapter : PurchaseOrderGoodPlateAdapter

    /**
     * Only the layout and the presenter are set up here. getPurchaseSettings answers through
     * returnPurchaseSettings, which then wires the views and loads data, so no handler exists
     * before that response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_order_new)

        purchaseOrderPresenter = PurchaseOrderNewPresenter(this)
        purchaseOrderPresenter.getPurchaseSettings()
    }


    /**
     * Stores the fetched settings in PurchaseSettingsUtils, then wires the views with initView and
     * fills them with onLoad. The order matters because onLoad uses the adapters that initView
     * creates.
     */
    fun returnPurchaseSettings(it: PurchaseSettingsEntity){
        PurchaseSettingsUtils.systemSettings = it
        initView()
        onLoad()
    }

    companion object {
        /**
         * Opens an empty order. Without the intent_action extra, initView leaves isCopy false, so
         * the saved warehouse, the signed-in user and the business-date request are used.
         */
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The receiving side must read the same keys: "intent_action" set to "copy", and the
         * detail under Constant.INTENT_OBJECT.
         *
         * Marks the launch as a copy through the "intent_action" extra. The detail travels as a
         * Serializable under Constant.INTENT_OBJECT. The detail is not read in initView.
         */
        fun startForCopy(context: Context, detail: BuyOrderDetail){
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * Index of the board last touched in the board list. removeProductBox, addProductBox and the
     * 4116 result use it to find the board, so it must be set before any of them runs for a board
     * product.
     */
    private var initPlatePosition = 0

    /**
     * Each read of this property sends a new request. Reading it in initView fetches the business
     * date, which is saved under sp_tdate and written into tv_date.
     */
    private val openFileState: Unit
        get() {
            OpenFileService.checkWork()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<OpenFileWork>() {
                        override fun showProgressDialog(): Context {
                            return activity
                        }

                        override fun onSucceed(data: OpenFileWork?) {
                            data?.open_date?.let {
                                SpUtils.put("sp_tdate", it)
                                findViewById<TextView>(R.id.tv_date).text = it
                            }
                        }
                    })
        }

    /**
     * Inflates a new view on each read, so each adapter gets its own empty view instead of sharing
     * one view that already has a parent.
     */
    private val emptyView: View
        get() {
            val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
            val top = emptyView.findViewById<View>(R.id.ll_top) as ImageView
            val params = top.layoutParams as LinearLayout.LayoutParams
            params.topMargin = DensityUtil.dip2px(this, 0.toFloat())
            val bottom = emptyView.findViewById<View>(R.id.ll_bottom) as TextView
            bottom.text = "请添加商品"
            return emptyView
        }

    /**
     * Wires every listener and adapter. It reads isCopy from the intent first because later blocks
     * skip the stored warehouse and the date request for a copied order.
     */
    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
        tv_history.setOnClickListener(BuyOrderClickListener(this))
        if (intent.hasExtra("intent_action")) {
            val action = intent.getStringExtra("intent_action")
            if (action == "copy")
                isCopy = true
        }

        et_supplier_name.let {
            it.filters = arrayOf(EmojiInputFilter())

        }

        // Picking from the popup stores a new Supplier holding only id and name. The name is
        // written with searching paused, so the text watcher neither clears the supplier nor
        // starts another search.
        pop_supplier.setOnItemClickListener(object : SupplierPopListView.OnItemClickListener {
            override fun OnItemClick(supplier: Supplier) {
                pop_supplier.visibility = View.GONE
                isCheck = true
                this@PurchaseOrderNewActivity.supplier = Supplier()
                this@PurchaseOrderNewActivity.supplier?.supplier_id = supplier?.supplier_id
                this@PurchaseOrderNewActivity.supplier?.name = supplier?.name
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
                SupplierDetailActivity.start(this@PurchaseOrderNewActivity, null, et_supplier_name.text.toString())
            }
        })

        // Any typed change clears the chosen supplier and searches by name; returnSupplierList
        // then either adopts a single exact match or shows the popup. Emptying the field also
        // hides the copy-order button.
        et_supplier_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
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

        // isCheck flips on each tap of a filled field. When true, the tap selects the whole name
        // with searching paused; when false, it moves the cursor to the end. Example: after a pick
        // isCheck is true, so the first tap selects all and sets it false, and the next tap moves
        // the cursor and sets it true.
        et_supplier_name.setOnClickListener {
            if (isCheck && !et_supplier_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_supplier_name.requestFocus()
                et_supplier_name.setSelectAllOnFocus(true)
                et_supplier_name.setText(et_supplier_name.text)
                et_supplier_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
                return@setOnClickListener
            }
            if (!et_supplier_name.text.isNullOrEmpty()) {
                et_supplier_name.setSelection(et_supplier_name.length())
            }
            isCheck = !isCheck
        }

        // Opens the full supplier list; a chosen supplier comes back through onActivityResult.
        tv_supplier_select.setOnClickListener {
            SupplierListActivity.start(this, true)
        }

        // A new order starts from the warehouse saved under sp_purchase_warehouse_id. With none
        // saved, an empty Warehouse is kept, so the goods buttons and checkData stop with a prompt
        // until one is picked.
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
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@PurchaseOrderNewActivity)
        }
        // 复制订单
        tv_copy_order.setOnClickListener {
            // Copying the last order needs a chosen supplier id; the detail comes back in
            // returnPurchaseRecentDetail.
            if (supplier?.supplier_id.isNullOrEmpty()) {
                return@setOnClickListener
            }
            purchaseOrderPresenter.getPurchaseRecentDetail(supplier?.supplier_id)
        }

        tv_product_add.setOnClickListener {
            // 选择商品按钮
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // Marks the loose-goods picker as the source, so request 4116 replaces goodsList.
            // getProductSize(true) passes the number of products on boards.
            isBoardSelectGood = false
            GoodsListPurchaseNewActivity.start(this@PurchaseOrderNewActivity, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn, isCanEditAmount, getProductSize(true))
        }

        // A copied order keeps its own business date, so the date request only runs for a new
        // order.
        if (!isCopy) {
            openFileState
        }

        ll_date.setOnClickListener(DateClickListener(this))
        et_car_number.let {
            it.filters = arrayOf(EmojiInputFilter())
        }
        // Besides the emoji filter, the container number is limited to 20 characters.
        et_container_no.let {
            it.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))
        }

        // title
        tv_title.setOnClickListener(ConfirmBackClickListener(this))
        et_batch_number.let {
            it.filters = arrayOf(EmojiInputFilter())
        }
        sv_batch_number.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Turning batch on fetches or suggests a batch number and shows the board section
                // only when boards are enabled. Turning it off empties the board list. Both
                // adapters get the new flag so their rows redraw.
                isBatchOn = isChecked
                if (isChecked) {
                    getPurchaseAutoBatch()
                    if (SystemSettingsUtils.isOpenBoard()) {
                        ll_board_goods.visibility = View.VISIBLE
                    } else {
                        ll_board_goods.visibility = View.GONE
                    }
                } else {
                    // The batch-rule tip is hidden once batch is off.
                    if (ll_batch_tips.visibility == View.VISIBLE) ll_batch_tips.visibility = View.GONE
                    boardList.clear()
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    ll_board_goods.visibility = View.GONE
                }
                agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                purchaseOrderGoodAdapter.isBatchOn = isBatchOn
                purchaseOrderGoodAdapter.notifyDataSetChanged()
                et_batch_number.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE


            }
        })
        // The rule screen opens and this order screen closes, so anything entered is dropped.
        tv_setting_auto_batch.setOnClickListener {
            PurchaseBatchRuleActivity.start(this)
            finish()
        }
        tv_no_more_batch_tips.setOnClickListener(BatchRuleClickListener(this))
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.addItemDecoration(SpaceItemDecoration(12f))
        // The adapter holds goodsList itself, so rows change by editing that list and then
        // notifying.
        purchaseOrderGoodAdapter = PurchaseOrderGoodNewAdapter(goodsList).apply {
            setEmptyView(this@PurchaseOrderNewActivity.emptyView)
            addChildClickViewIds(R.id.iv_delete)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_delete) {
                    // For a copied order, the copied box counts are first merged into the fetched
                    // box catalogue, once. The subtraction below then works on the same entries
                    // that later additions use.
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // Box counts must drop while the item is still at this position; after
                    // removeAt the index would point at the next item.
                    removeProductBox(position, false)
                    purchaseOrderGoodAdapter.removeAt(position)
                    initGoodsView()
                    countShareFee()
                    setCopyOrderViewShow()
                }

            }
            // The keyboard receives the other rows of the same list as goodsSelectedListExclude;
            // -1 as the parent position marks a loose item.
            setOnItemClickListener { _, _, position ->
                val data = goodsList[position]
                val list = arrayListOf<GoodsItem>()
                list.addAll(goodsList)
                list.removeAt(position)
                showGoodEditDialog(data, -1, position, list)
            }
        }
        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = PurchaseOrderGoodPlateAdapter(boardList).apply {
            setEmptyView(this@PurchaseOrderNewActivity.emptyView)
            // Board rows use the same empty-view style and run in purchase mode.
            isPurchase = true
        }
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.iv_clear_board, R.id.tv_board_good_copy, R.id.iv_delete, R.id.tv_board_good_add)
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val item = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.iv_clear_board -> {
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_delete -> {
                    showDeleteBoardDialog(position)
                }

                R.id.tv_board_good_copy -> {
                    if (item != null) {
                        // Inserts a CloneObjectUtils copy right after the source board so the two
                        // can be edited separately.
                        boardList.add(position + 1, CloneObjectUtils.cloneObject(item))
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                R.id.tv_board_good_add -> {
                    // A board needs a number, and a warehouse must be chosen, before its products
                    // can be picked.
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }
                    // isBoardSelectGood sends the 4116 result to this board. The picker starts
                    // from the board's own products, and getProductSize(false) passes the loose
                    // goods count.
                    isBoardSelectGood = true
                    GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                            ?: "", item?.product, isBatchOn, isCanEditAmount, getProductSize(false))
                }
            }
        }
        // A second listener for taps on a product inside a board: parentPosition is the board and
        // position is the product within it.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : PurchaseOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                initPlatePosition = parentPosition
                val data = boardList[parentPosition].product[position]
                val list = arrayListOf<GoodsItem>()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(data, parentPosition, position, list)
            }

            override fun onDelete(parentPosition: Int, position: Int) {
                // Same order as a loose-item delete: merge the copied boxes once, subtract the
                // product's boxes while it is still on the board, then remove it and refresh
                // totals, shares and the copy button.
                initPlatePosition = parentPosition
                if (isCopy && isOpenMetarial) {
                    comparePlasticBox()
                    isCopy = false
                }
                removeProductBox(position, true)
                (agentOrderGoodPlateAdapter.data[parentPosition] as AgentPlateNumberEntity).product.removeAt(position)
                initGoodsView()
                countShareFee()
                setCopyOrderViewShow()
            }

        })

        tv_discount.setOnClickListener(DiscountClickListener(this))

        if (!isOpenMetarial) {
            // 关闭塑料筐管理
            ll_plastic_box.visibility = View.GONE
        } else {
            // 开启塑料筐管理
            ll_plastic_box.visibility = View.VISIBLE
        }

        // With materials on, the keyboard dialog edits sent and returned boxes directly. With
        // materials off, the current lists are merged into one detail row per material and shown
        // in BoxDetailActivity.
        ll_plastic_box.setOnClickListener {
            if (isOpenMetarial) {
                // 开启塑料筐管理
                if (isCopy) {
                    compareOtherBoxData()
                    comparePlasticBox()
                    initGoodsView()
                    isCopy = false
                }
                showBoxDialog()
            } else {
                // 赋值操作
                val boxList = ArrayList<PlasticBoxDetailEntity>()
                // Each sent box becomes a row with reCount "0". Each returned box then fills
                // reCount on the row with the same metarial_id, or adds a row with count "0".
                // Example: sent A×5 and returned A×2, B×1 give rows A 5/2 and B 0/1.
                for (plasticBox in box_list) {
                    val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                    plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                    plasticBoxDetailEntity.name = plasticBox.name
                    plasticBoxDetailEntity.count = plasticBox.count
                    plasticBoxDetailEntity.reCount = "0"
                    plasticBoxDetailEntity.deposit = plasticBox.deposit
                    plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                    boxList.add(plasticBoxDetailEntity)
                }
                for (plasticBox in retreatBoxList) {
                    var isNew = false
                    if (boxList.isEmpty() || boxList.size <= 0) {
                        val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                        plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                        plasticBoxDetailEntity.name = plasticBox.name
                        plasticBoxDetailEntity.count = "0"
                        plasticBoxDetailEntity.reCount = plasticBox.count
                        plasticBoxDetailEntity.deposit = plasticBox.deposit
                        plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                        boxList.add(plasticBoxDetailEntity)
                    } else {
                        for (plasticBoxDetailEntity in boxList) {
                            if (plasticBox.metarial_id == plasticBoxDetailEntity.metarial_id) {
                                plasticBoxDetailEntity.reCount = plasticBox.count
                                isNew = true
                                break
                            }
                        }
                        if (!isNew) {
                            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                            plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                            plasticBoxDetailEntity.name = plasticBox.name
                            plasticBoxDetailEntity.count = "0"
                            plasticBoxDetailEntity.reCount = plasticBox.count
                            plasticBoxDetailEntity.deposit = plasticBox.deposit
                            plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                            boxList.add(plasticBoxDetailEntity)
                        }
                    }
                }
                // 关闭塑料筐管理 ,加载塑料筐
                BoxDetailActivity.start(this, boxList)
            }
        }

        // 额外费用
        ll_extra_charge.setOnClickListener {
            // 跳转新增额外费用
            PurchaseExtraChargeActivity.start(this, extraChargeList, isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
        }

        // 其他费用
        ll_charge.setOnClickListener {
            // 跳转新增其他费用
            PurchaseChargeActivity.start(this, chargeList, isOpenCharge, false, isBatchOn, isOpenShareFeeCharge)

        }


        //初始化上传的图片数据
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Images show in a three-column grid.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter

        uploadImageAdapter?.addChildClickViewIds(R.id.iv_add, R.id.iv_delete)
        // The add cell goes through the album permission check. Deleting drops the entry, so
        // buildBody no longer sends it.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->

            val selectList = ArrayList<LocalMedia>()
            for (imagePathEntity in uploadImageList) {
                if (!imagePathEntity.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = imagePathEntity.path

                    selectList.add(media)
                }
            }

            if (position < selectList.size) {
                PictureSelector.create(this@PurchaseOrderNewActivity).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectList)
            }

        }

        ll_purchase_user.setOnClickListener {
            // Lists employees of the shop stored under sp_shop_id; the pick comes back in
            // onActivityResult with the employee extra.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }
        // Defaults to the signed-in user. updateCopyView replaces it for a copied order, since
        // onLoad runs after initView.
        employee = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
        tv_purchase_user.text = employee?.name


        et_note.let {
            it.filters = arrayOf(EmojiInputFilter())
        }

        // The draft and formal submit buttons each show only when their mode is on in the purchase
        // settings.
        if (PurchaseSettingsUtils.isOpenDraftMode()) {
            // 开启草稿模式
            tv_draft.visibility = View.VISIBLE
        } else {
            // 关闭草稿模式
            tv_draft.visibility = View.GONE
        }
        tv_draft.setOnClickListener {
            // A draft is checked and submitted at once with state "3", without the cashier dialog.
            if (checkData("3", true)) {
                purchaseOrderPresenter.submitPurchaseOrder(buildBody("3"))
            }
        }

        if (PurchaseSettingsUtils.isOpenFormalMode()) {
            // 开启正式模式
            tv_purchase.visibility = View.VISIBLE
        } else {
            tv_purchase.visibility = View.GONE
        }
        tv_purchase.setOnClickListener {
            // A formal order is checked first and then goes to the cashier dialog, which submits
            // with state "0" when confirmed.
            if (checkData("0", true)) {
                showCashDialog("0")
            }
        }

        // The settings tip shows until the user dismisses it, which stores false under
        // sp_is_show_purchase_top_tips.
        if (SpUtils.getBoolean("sp_is_show_purchase_top_tips", true)) {
            // 如果没有点击过"已知晓", 则展示顶部提示
            ll_tips.visibility = View.VISIBLE
        }
        tv_tips_go.setOnClickListener {
            startActivity(Intent(this@PurchaseOrderNewActivity, SettingPurchaseActivity::class.java))
        }
        tv_tips_dismiss.setOnClickListener {
            ll_tips.visibility = View.GONE
            SpUtils.put("sp_is_show_purchase_top_tips", false)
        }
        // Html.fromHtml colours the settings name inside the tip text.
        tv_tips.text = Html.fromHtml("顶部新增<font color='#FF6000'>采购设置</font>快捷入口，点击即可前往调整采购设置，采购管理更高效！")
    }

    fun getBoxAmount(): Double {
        return boxAmount
    }

    fun setBoxAmount(boxAmount: Double) {
        this.boxAmount = boxAmount
    }

    fun getBoxNum(): Int {
        return boxNum
    }

    fun setBoxNum(boxNum: Int) {
        this.boxNum = boxNum
    }

    fun showCashDialog(state: String) {
        // Passes the current totals as text, together with the chosen accounts, into the cashier
        // dialog. On dismiss, the dialog's choices are copied back whether or not the user
        // confirmed.
        purchaseCashierDialog = PurchaseCashierDialog(this, false, supplier, findViewById<TextView>(R.id.tv_date).text.toString(), NumberUtils.toString(getTotalAmount()), NumberUtils.toString(getGoodsTotalAmount()),
                NumberUtils.toString(discountPrice), floorAmount, NumberUtils.toString(getTotalExtraChargeAmount()), NumberUtils.toString(boxAmount), NumberUtils.toString(boxNum), isMultipleAccount, account.accountId, account.name, account.accountTypeId, accountList)
        purchaseCashierDialog?.setDismissListener(object : PurchaseCashierDialog.DismissListener {
            override fun onDismiss(isConfirm: Boolean, floorAmount: String, isMultipleAccount: Boolean, list: ArrayList<Account>, id: String?, name: String?, date: String) {
                // floorAmount is stored before count() so the total shown already includes the
                // rounding-off.
                this@PurchaseOrderNewActivity.floorAmount = floorAmount
                count()
                this@PurchaseOrderNewActivity.isMultipleAccount = isMultipleAccount
                accountList = list
                account.accountId = id

                account.name = name
                // One account pays the whole getTotalAmount; no account, or id "0", means nothing
                // is paid now.
                if (!isMultipleAccount) {
                    if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                        account.price = "0"
                    } else {
                        account.price = NumberUtils.toStringDecimal(getTotalAmount())
                    }
                }
                findViewById<TextView>(R.id.tv_date).text = date
                // Only a confirmed dialog submits, and checkData runs once more before buildBody.
                if (isConfirm) {
                    if (checkData("0", true))
                        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }

        })
        // Asks the dialog to load its default account after the dismiss listener is in place.
        purchaseCashierDialog?.getDefaultAccount()

    }

    private fun onLoad() {
        // Reads the amount-edit setting and marks the supplier and warehouse labels with a red
        // star. It starts the box catalogue fetch when materials are on, then fills from a copied
        // order or shows an empty form, and finally lays out the sections that depend on settings.
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        val color = ContextCompat.getColor(this, R.color.color_ff0000)
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_supplier_label), color, "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), color, "*")

        if (isOpenMetarial) {
            // The box catalogue arrives later in returnBoxData, which merges it with the box
            // counts already built.
            purchaseOrderPresenter.getBoxList()
        }
        if (isCopy) {
            val data = intent.getSerializableExtra(Constant.INTENT_OBJECT) as BuyOrderDetail
            updateCopyView(data)
        } else {
            initGoodsView()
        }
        showSettingView()
    }

    private fun initGoodsView() {
        // Refreshes box counts, the visibility of the totals cards and all totals; called after
        // any change to goods, boards or boxes.
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_other_msg).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_other_msg).visibility = View.VISIBLE
        }
        count()
    }

    private fun setCopyOrderViewShow() {
        // The copy-last-order button shows only when a supplier id is known and the form has no
        // goods yet.
        if (supplier?.supplier_id?.isNotEmpty() == true) {
            if (goodsList.isEmpty() && boardList.isEmpty()) {
                findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.VISIBLE
            } else {
                findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.GONE
            }
        } else {
            findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.GONE
        }
    }

    /**
     * 计算分摊费用  四舍五入
     */
    fun countShareFee() {
        // With no products there is nothing to spread the fees over, and the rounding step below
        // would index an empty list.
        if (getAllProductList().isEmpty()) {
            return
        }
        // The pool is the sum of whichever charge types are marked for sharing. With neither
        // marked it is 0, and every product gets a share of 0.
        var countShareFee = 0.00
        if (isOpenShareFeeExtraCharge) {
            countShareFee += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            countShareFee += getTotalChargeAmount()
        }
        var countDiscount = 0.00
        // By amount, each product's share follows its amount after its part of the order discount.
        // Example: amounts 60 and 40, discount 10, pool 20. The base is 90 and the net amounts are
        // 54 and 36, so the shares are 12 and 8.
        if (PurchaseSettingsUtils.getShareCostType() == "0") {//按金额
            countDiscount = getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice)
            for (item in getAllProductList()) {
                val discountPer = if (getGoodsTotalAmount() == .0) .0 else NumberUtils.div(NumberUtils.toString(item.amount), getGoodsTotalAmount())
                val goodAmountAverage = NumberUtils.toString(discountPrice)
                val discountGoodAmount = NumberUtils.mul(discountPer, goodAmountAverage)
                val goodAmount = NumberUtils.sub(NumberUtils.toString(item.amount), discountGoodAmount)

                // When the discount equals the goods total there is no base to divide by, and
                // every share is 0.
                if (countDiscount == 0.00) {
                    item.share_fee = "0"
                } else {
                    item.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(countShareFee, NumberUtils.div(goodAmount, countDiscount)))
                }

            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {//按重量
            // By weight, each share follows the product's share_ratio against the sum of all
            // share_ratio values; when every ratio is 0, all shares are 0.
            var totalNetWeight = 0.00
            for (item in getAllProductList()) {
                totalNetWeight = NumberUtils.toDouble(item.share_ratio) + totalNetWeight
            }
            for (item in getAllProductList()) {
                if (totalNetWeight == 0.00) {
                    item.share_fee = "0"
                } else {
                    val v1 = NumberUtils.mul(countShareFee, NumberUtils.div(NumberUtils.toString(item.share_ratio), totalNetWeight))
                    item.share_fee = NumberUtils.toStringDecimal(v1)
                }
            }
        }
        // Rounded shares may not add up to the pool, so the last product from getAllProductList
        // takes the difference. Example: a pool of 10 over three equal products rounded to 3.33
        // each sums to 9.99, and the last becomes 3.34.
        var shareAmount = 0.00
        for (item in getAllProductList()) {
            shareAmount += NumberUtils.toDouble(item.share_fee)
        }
        if (shareAmount > countShareFee) {
            // 取最后一个相乘的得数减去 两者差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.share_fee) -  (shareAmount - countShareFee))
        } else if (shareAmount < countShareFee) {
            // 去补差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.share_fee = NumberUtils.toStringDecimal( countShareFee -  shareAmount + NumberUtils.toDouble(item.share_fee))
        }
        // Costs depend on the new shares, and both adapters redraw because products can sit in
        // either list.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * 计算成本金额
     */
    private fun calCostAmount() {
        // 1、计算分摊单品金额（不包含分摊费用的）
        val goodsTotalPriceNoCommission = GoodUtil.getGoodsTotalPriceNoCommission(getAllProductList())
        // The order discount is spread by each product's amount without commission, as GoodUtil
        // works it out. Example: amounts 300 and 100 with a discount of 8 get 6 and 2.
        for (item in getAllProductList()) {
            val goodsDiscountValue: Double = if (goodsTotalPriceNoCommission != 0.00) {
                NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(item), goodsTotalPriceNoCommission), NumberUtils.toString(discountPrice))
            } else {
                0.00
            }
            item.discount_value = NumberUtils.toStringDecimal(goodsDiscountValue)
        }

        // 整单优惠金额分摊   值可能超出或者小于   可做正负处理
        var discountAmount = 0.00
        // As with fees, the rounding leftover of the discount split goes to the last product, so
        // the parts add up to discountPrice.
        for (item in getAllProductList()) {
            discountAmount += NumberUtils.toDouble(item.discount_value)
        }

        if (discountAmount > NumberUtils.toDouble(discountPrice)) {
            // 取最后一个相乘的得数减去 两者差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.discount_value) - (discountAmount - NumberUtils.toDouble(discountPrice)))
        } else if (discountAmount < NumberUtils.toDouble(discountPrice)) {
            // 去补差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - discountAmount + NumberUtils.toDouble(item.discount_value))
        }
        // 成本金额
        for (item in getAllProductList()) {
            // total_cost_amount is the amount plus its share fee; the discount part is taken off
            // only for the unit cost. Example: amount 100, share 12 and discount part 6 give a
            // total cost of 112 and a base of 106.
            val totalCostAmount: Double = NumberUtils.toDouble(item.amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(totalCostAmount)
            val realCostAmount: Double = NumberUtils.sub(totalCostAmount, NumberUtils.toString(item.discount_value))
            // Fixed and fixed multi-unit items are costed per package; others are costed per net
            // weight with unit.
            val totalP: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed) || TransformUtil.isFixed(item.ifFixed)) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.netWeightWithUnit)
            }
            // A zero quantity gives a cost price of "0" instead of a division by zero. Otherwise
            // the real cost divided by the quantity (106 over 10 packages is 10.6) goes through
            // getPriceWithUnitInverse.
            if (NumberUtils.toDouble(totalP) == 0.00) {
                item.cost_price = "0"
            } else {
                item.cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed), NumberUtils.toString(NumberUtils.div(realCostAmount, totalP)))
            }
        }
    }

    private fun countProductBox() {
        // boxAmount and boxNum both set returned boxes against sent ones. Example: sent 5 and 3
        // with 2 returned gives 6 boxes.
        boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        boxNum = 0
        //发货-退货
        for (plasticBox in box_list) {
            boxNum += NumberUtils.toInt(plasticBox.count)
        }
        for (plasticBox in retreatBoxList) {
            boxNum -= NumberUtils.toInt(plasticBox.count)
        }
        // The label shows a count only when the net count is not zero.
        if (boxNum == 0) {
            tv_plastic_box.text = "胶筐"
        } else {
            tv_plastic_box.text = "胶筐 ${boxNum}个"
        }
    }

    internal fun count() {
        // Rewrites every totals label from the current lists and changes no data, so it must run
        // after any change that affects amounts.
        if (getTotalExtraChargeAmount() == 0.0) {
            tv_extra_charge.text = "垫付费用"
        } else {
            tv_extra_charge.text = "垫付 " + NumberUtils.toStringDecimal(getTotalExtraChargeAmount()) + "元"
        }
        if (getTotalChargeAmount() == 0.0) {
            tv_charge.text = "采购费"
        } else {
            tv_charge.text = "采购费 " + NumberUtils.toStringDecimal(getTotalChargeAmount()) + "元"
        }
        tv_total_amount.text = NumberUtils.toStringDecimal(getTotalAmount())

        // Piece count and net weight are summed over loose goods and each board's products.
        var count: Double = 0.0
        var netWeight: Double = 0.0
        if (goodsList.isNotEmpty()) {
            count += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
            netWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))
        }
        if (boardList.isNotEmpty()) {
            for (item in boardList) {
                count += NumberUtils.toDouble(GoodUtil.getTotalCount(item.product))
                netWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(item.product))
            }
        }
        // The summary shows pieces, weight or both, depending on which is not zero; when both are
        // zero the label keeps its previous text.
        if (count != 0.0 && netWeight != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(count) + "件" + NumberUtils.toStringDecimal(netWeight) + SystemSettingsUtils.getWeightUnit()
        } else if (count != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(count) + "件"
        } else if (netWeight != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(netWeight) + SystemSettingsUtils.getWeightUnit()
        }
        tv_product_original_amount.text = "${NumberUtils.toStringDecimal(getGoodsTotalAmount()).formatMoneyText(false, isBold = false)}元"
        tv_discounts_price.text = "-${NumberUtils.toStringDecimal(discountPrice).formatMoneyText(false, isBold = false)}元"

        // The goods total after discount uses two decimals; boxes, charges and rounding-off appear
        // only in tv_total_amount.
        tv_product_total_amount.text = "${NumberUtils.toString(getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice), 2).formatMoneyText(false, isBold = false)}元"
    }

    private fun getTotalAmount(): Double {
        // Order total = goods − discount + sent boxes − returned boxes + extra charges −
        // rounding-off; purchase fees are not included. Example: 1000 − 20 + 50 − 10 + 30 − 0.5 =
        // 1049.5.
        return getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice) + getBoxListAmount() - getRetreatBoxListAmount() + getTotalExtraChargeAmount() - NumberUtils.toDouble(floorAmount)
    }

    internal fun getAllProductList(): ArrayList<GoodsItem> {
        // Builds a new list on each call that holds the same GoodsItem objects. Writes to items,
        // such as share_fee or cost_price, reach goodsList and the boards; adding to or removing
        // from the returned list does not.
        var productList = arrayListOf<GoodsItem>()
        productList.addAll(goodsList)
        for (item in boardList) {
            productList.addAll(item.product)
        }
        return productList
    }

    private fun getPurchaseAutoBatch() {
        // With auto batch on, the presenter fetches a number that returnPurchaseRulesBatch writes
        // in. Otherwise a tip about batch rules shows, unless sp_is_show_purchase_batch_tips was
        // set to false.
        if (PurchaseSettingsUtils.isOpenAutoBatch()) {
            purchaseOrderPresenter.getPurchaseRulesBatch()
        } else {
            if (SpUtils.getBoolean("sp_is_show_purchase_batch_tips", true)) {
                ll_batch_tips.visibility = View.VISIBLE
            }
        }
    }

    //显示版号添加对话框
    private fun showBoardAddDialog() {
        // Each confirmed number adds an empty board at the end of the list.
        val dialog = CommonInputDialog.newInstance("新增板号", hint = "输入板号")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonInputDialog.OnClickListener {
            override fun onConfirm(content: String) {
                val agentPlateNumberEntity = AgentPlateNumberEntity()
                agentPlateNumberEntity.board_number = content
                boardList.add(agentPlateNumberEntity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    //商品编辑
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        // The share fee can be edited in the keyboard only while some charge is being shared.
        val helper = PurchaseKeyboardHelper(this, goodsItem, isBatchOn, isCanEditAmount = isCanEditAmount, isSelect = true, isModify = false, isCanEditShareFeeTemp = isOpenShareFeeCharge || isOpenShareFeeExtraCharge, goodsSelectedListExclude = goodsSelectedListExclude)
        helper.setOnClickListener(object : PurchaseKeyboardHelper.OnClickListener {
            override fun onConfirm(count: String, weight: String, tare: String, price: String, commission: String, suggestPrice: String, sourceCode: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?, isSuggestPriceChange: String?, isAmountChange: String?) {
                // If the amount changed but the share fee was left as it was, all shares are
                // recomputed; otherwise the typed share fee is kept and only costs are redone.
                // Example: amount 100 changed to 120 with share 12 unchanged triggers
                // countShareFee.
                var isShareFeeChanged = false
                if (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount)) {
                    isShareFeeChanged = NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)
                }
                // The item's old box contribution comes out before its quantity changes and goes
                // back after, so box counts move by the difference. Example: a count of 8 that
                // includes 3 from this item, with a new quantity of 4, goes to 5 and then 9.
                removeProductBox(position, parentPosition != -1)
                goodsItem?.let {
                    it.packageValue = count
                    it.weight = weight
                    it.tare = tare
                    it.price = price
                    it.buy_commission = commission
                    it.suggest_price = suggestPrice
                    it.source_code = sourceCode
                    it.amount = amount
                    if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                        it.unit_id = unitId
                        it.unit_level = unitLevel
                        it.unit_name = unitName
                    }
                    if (isShareFeeChanged) {
                        countShareFee()
                    } else {
                        it.share_fee = shareFee
                        calCostAmount()
                    }
                    // Only the list that holds the edited item is redrawn.
                    if (parentPosition != -1) {
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    addProductBox(position, parentPosition != -1)
                    initGoodsView()
                }

            }
        })
        helper.show()
    }

    //显示板号删除对话框
    private fun showDeleteBoardDialog(position: Int) {
        // Deleting a board takes its products' boxes out of the sent box list before the board and
        // its products are removed.
        MaterialDialog.Builder(this).title("提示").content("删除此板号，里面的商品也会同时删除，确定删除？").positiveText("确定").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                //删除板号时 判断其产品信息是否有素材 有素材清除素材列表中的对应数量
                agentOrderGoodPlateAdapter.data[position].product.forEach({ goodsItem ->
                    if (goodsItem.metarial_info != null) {
                        if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id) && box_list.size > 0) {
                            for (box in box_list) {
                                if (box.metarial_id == goodsItem.metarial_info?.metarial_id) {
                                    box.count = NumberUtils.toInt(NumberUtils.sub(box.count, goodsItem.packageValue)).toString()
                                    break
                                }
                            }
                        }
                    }
                })

                // remove goes through the adapter, which holds boardList, so the list and the view
                // change together.
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
                countShareFee()
                setCopyOrderViewShow()
            }
        }).show()
    }

    //填入自动生成的批次号
    fun returnPurchaseRulesBatch(rule: String?) {
        // Writes the number produced by the batch rules into the batch field.
        et_batch_number.setText(rule)
    }

    //从上个页面得到胶筐信息
    fun returnBoxData(list: List<PlasticBox>) {

        // plasticBoxes and returnBoxList each get their own clone of the catalogue, so editing
        // sent counts does not change returned counts.
        plasticBoxes.clear()
        plasticBoxes.addAll(CloneObjectUtils.cloneObject(list))

        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list))
        compareOtherBoxData()

        // For a new order, the catalogue entries take the counts built from every product. A
        // copied order keeps its copied box_list until the user first edits goods or boxes.
        if (!isCopy) {
            goodsList.forEach({
                addProductBox(it)
            })
            boardList.forEach({
                it.product.forEach({
                    addProductBox(it)
                })
            })
            comparePlasticBox()
        }
        initGoodsView()
    }

    //用退筐列表[retreatBoxList]已有的数量和押金更新胶筐列表[returnBoxList]，再以其替换退筐列表
    private fun compareOtherBoxData() {
        // Carries existing returned counts and deposits into the new catalogue copy by
        // metarial_id. Catalogue entries with no match keep their values, and returned entries
        // missing from the catalogue are dropped when the list is replaced.
        if (!isOpenMetarial) return
        //遍历胶筐列表
        returnBoxList.forEach {
            //胶筐ID在退筐列表中存在时，沿用退筐列表中的数据
            for (index in 0 until retreatBoxList.size) {
                if (retreatBoxList[index].metarial_id == it.metarial_id) {
                    //数量
                    it.count = retreatBoxList[index].count
                    //押金
                    it.deposit = retreatBoxList[index].deposit
                    return@forEach
                }
            }
        }
        retreatBoxList.clear()
        retreatBoxList.addAll(returnBoxList)
    }

    //移除所有产品相对应的胶筐(退货)
    private fun removeProductBox() {
        // Subtracts every product's boxes. It runs before the box catalogue is fetched again, so
        // that for a new order returnBoxData can add them back without counting them twice.
        goodsList.forEach({
            removeProductBox(it)
        })
        boardList.forEach({
            it.product.forEach({
                removeProductBox(it)
            })
        })
    }

    //移除当前产品相对应的胶筐(退货) 开启素材功能才需要使用到
    private fun removeProductBox(position: Int, isBoardGood: Boolean) {
        // Board products are found through initPlatePosition, not through a parameter.
        if (!isOpenMetarial) return
        if (isBoardGood) {
            if (boardList.isNotEmpty()) {
                removeProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                removeProductBox(goodsList[position])
            }
        }
    }

    class DateParam {
        var year = 0
        var month = 0
        var day = 0
        override fun toString(): String {
            return "DateParam [year=$year, month=$month, day=$day]"
        }
    }

    private fun removeProductBox(goodsItem: GoodsItem) {
        // Lowers the matching box's count by the item's package value; an item with no material or
        // no matching box leaves the list as it is.
        if (null != goodsItem.metarial_info) {
            if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
                if (box_list.size > 0) {
                    for (i in box_list.indices) {
                        val plasticBox = box_list[i]
                        if (plasticBox.metarial_id == goodsItem.metarial_info?.metarial_id) {
                            plasticBox.count = (NumberUtils.toInt(NumberUtils.sub(plasticBox.count, goodsItem.packageValue)).toString())
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 商品列表或木板列表中有新商品添加时初始化框整理列表
     * @param position 商品位置
     * @param isBoardGood 是否是木板中的商品
     */
    private fun addProductBox(position: Int, isBoardGood: Boolean) {
        // Adds the item at position and then merges box_list into the catalogue with
        // comparePlasticBox; a board item is read from the board at initPlatePosition.
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            if (boardList.isNotEmpty()){
                val goodsItem = boardList[initPlatePosition].product[position]
                addProductBox(goodsItem)
            }
        } else {
            if (goodsList.isNotEmpty()){
                val goodsItem = goodsList[position]
                addProductBox(goodsItem)
            }
        }
        comparePlasticBox()
    }

    private fun addProductBox(goodsItem: GoodsItem) {
        // Adds the item's package value to the box with the same metarial_id, or creates a box
        // from the item's material with that count. Example: a box count of "5" plus a package
        // value of 3 becomes "8".
        if (null != goodsItem.metarial_info) {
            if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
                if (box_list.size > 0) {
                    var boxNotFind = true
                    for (plasticBox in box_list) {
                        if (plasticBox.metarial_id == goodsItem.metarial_info?.metarial_id) {
                            boxNotFind = false
                            plasticBox.count = (NumberUtils.toInt(NumberUtils.add(NumberUtils.toInt(plasticBox.count), goodsItem.packageValue)).toString())
                            break
                        }
                    }
                    if (boxNotFind) {
                        val plasticBox = PlasticBox()
                        plasticBox.count = (goodsItem.packageValue!!)
                        plasticBox.metarial_id = (goodsItem.metarial_info?.metarial_id!!)
                        plasticBox.deposit = (goodsItem.metarial_info?.deposit!!)
                        plasticBox.name = (goodsItem.metarial_info?.name!!)
                        box_list.add(plasticBox)
                    }
                } else {
                    val plasticBox = PlasticBox()
                    plasticBox.count = (goodsItem.packageValue!!)
                    plasticBox.metarial_id = (goodsItem.metarial_info?.metarial_id!!)
                    plasticBox.deposit = (goodsItem.metarial_info?.deposit!!)
                    plasticBox.name = (goodsItem.metarial_info?.name!!)
                    box_list.add(plasticBox)
                }
            }
        }
    }

    //比较库存中的框类型与新的框类型
    private fun comparePlasticBox() {
        // Copies count and deposit from box_list into the catalogue entries with the same
        // metarial_id, then makes the catalogue the new box_list. Boxes missing from the catalogue
        // are dropped, and catalogue entries without a match keep their values.
        for (i in plasticBoxes.indices) {
            val plasticBox = plasticBoxes[i]
            for (j in box_list.indices) {
                if (box_list[j].metarial_id == plasticBox.metarial_id) {
                    plasticBox.count = (box_list[j].count)
                    plasticBox.deposit = (box_list[j].deposit)
                    break
                }
            }
        }
        // addAll puts the same objects into box_list, so later count changes in box_list also
        // appear in plasticBoxes.
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    private fun showBoxDialog() {
        // The keyboard dialog edits both box lists. On confirm both are replaced with its results,
        // and the box and order totals are refreshed.
        val keyBoardHelperPurchaseBox = KeyBoardHelperPurchaseBox(
            this, box_list, retreatBoxList)
        keyBoardHelperPurchaseBox.setOnClickListener(object : KeyBoardHelperPurchaseBox.OnClickListener {
                    override fun onConfirm(plasticBoxList: List<PlasticBox>, retreatBoxs: List<PlasticBox>) {
                        box_list.clear()
                        box_list.addAll(plasticBoxList)
                        retreatBoxList.clear()
                        retreatBoxList.addAll(retreatBoxs)
                        countProductBox()
                        count()
                    }
                })
        keyBoardHelperPurchaseBox.show()
    }

    fun returnSupplierList(list: List<Supplier>) {
        // A single result whose name equals the typed text becomes the supplier without showing
        // the popup; otherwise the form scrolls to the supplier row and the popup lists the
        // results.
        if (list.size == 1 && list[0].name == findViewById<ClearEditText>(R.id.et_supplier_name).text.toString()) {
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(findViewById<ClearEditText>(R.id.et_supplier_name).text)
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            supplier = Supplier()
            supplier?.supplier_id = (list[0].supplier_id)
            supplier?.name = (list[0].name)

            findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.GONE
            setCopyOrderViewShow()
            return
        }
        findViewById<NestedScrollView>(R.id.nsv_view).scrollTo(0, findViewById<LinearLayout>(R.id.ll_supplier).top)
        findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.VISIBLE
        findViewById<SupplierPopListView>(R.id.pop_supplier).setData(list)
        setCopyOrderViewShow()
    }

    private fun onBack() {
        // An empty form closes without asking; otherwise the user must confirm that the entered
        // goods will be lost.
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
                    .build()
                    .show()
        }
    }

    override fun onBackPressed() {
        // Both the system back key and iv_back go through onBack.
        onBack()
    }

    private fun checkData(state: String, isShowTip: Boolean): Boolean {
        // Checks run in this order: supplier id or typed name, warehouse, date, some goods, each
        // board's number and products, a batch number when batch is on, then checkSupplier. Each
        // failure up to the batch check shows a toast and returns false.
        if (TextUtils.isEmpty(supplier?.supplier_id) && findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date).text)) {
            ToastUtils.showShort("请选择业务日期")
            return false
        }
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            ToastUtils.showShort("请添加商品")
            return false
        }

        // Each board number must pass RegularUtils.isInputLimit, and each board must hold at least
        // one product.
        for (i in boardList.indices) {
            //板号只允许中文、字母或阿拉伯数字
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        if (isBatchOn) {
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_batch_number).text)) {
                ToastUtils.showShort("请输入批次号")

                return false
            }
        }

        if (!checkSupplier(state)) return false

        return true
    }

    private fun showTipDialog(content: String, state: String) {
        val confirmCommonDialog = ConfirmCommonDialog.newInstance(Gravity.CENTER,
                content + "商品数量为0，开单后为无库存商品")
        confirmCommonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (checkData(state, false)) {
                    purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }
        })
        confirmCommonDialog.show(supportFragmentManager, "commonDialog")
    }

    private fun checkSupplier(state: String): Boolean {
        // A typed name with no chosen supplier id opens a dialog that offers to create that
        // supplier; the presenter then calls returnSaveAddSupplier with the same state. Returning
        // false stops the caller's submit.
        val idIsEmpty = supplier?.supplier_id.isNullOrEmpty()
        val nameNotEmpty = findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty().not()
        if (idIsEmpty && nameNotEmpty) {
            val commonChooseDialog = CommonChooseDialog.newInstance("此供应商不存在，请确认是否新建此供应商？")
            commonChooseDialog.setRightListener { purchaseOrderPresenter.saveAddSupplier(findViewById<ClearEditText>(R.id.et_supplier_name).text.toString().trim(), state) }
            commonChooseDialog.show(supportFragmentManager, "dialog")
            return false
        }
        return true
    }

    fun returnSaveAddSupplier(state: String, supplier: Supplier) {
        // Takes the newly created supplier and submits right away with the state that started the
        // check.
        this.supplier = Supplier()
        this.supplier?.supplier_id = (supplier.supplier_id)
        this.supplier?.name = (supplier.name)
        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
    }

    fun returnPurchaseRecentDetail(it: BuyOrderDetail) {
        // Loads the supplier's last order into the form. Boards are taken only when boards and
        // batch are both enabled and that order used boards, which also turns batch on. Loose
        // goods replace the current list either way.
        if (SystemSettingsUtils.isOpenBoard() and isOpenBatch) {
            if (it.is_open_board == "1") {
                isBatchOn = true
                boardList.clear()
                it.board_list?.let { boardList.addAll(it) }
                agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
                agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            }
        }
        goodsList.clear()
        it.products?.let { goodsList.addAll(it) }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge

        // Shares are recalculated for the new products before the totals are refreshed.
        countShareFee()
        initGoodsView()
        setCopyOrderViewShow()
        // false keeps showSettingView from fetching an auto batch number and lets it show the
        // batch tip instead.
        showSettingView(false)
    }

    private fun buildBody(state: String): PurchaseOrderBody {
        // Turns the form into the request body. is_open_board is "1" when boards are enabled and
        // batch is on, or when boards are disabled but the list still holds boards, as a copied
        // order can bring.
        val orderBody = PurchaseOrderBody()

        orderBody.warehouse_id = warehouse?.warehouse_id
        orderBody.supplier_id = supplier?.supplier_id
        orderBody.buy_user_id = employee?.user_id
        orderBody.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        // With several accounts, each account's price is sent and paid_amount is their sum. With
        // one account, the whole order total is paid unless no account or id "0" is chosen.
        if (isMultipleAccount) {
            val chooseList = ArrayList<SalesOrder.Choose>()
            accountList.forEach {
                val choose = SalesOrder.Choose()
                choose.accountId = it.accountId
                choose.price = it.price
                chooseList.add(choose)
            }
            orderBody.choose = chooseList
            var totalAmount = 0.0
            chooseList.forEach {
                totalAmount += NumberUtils.add(NumberUtils.toDouble(it.price))
            }
            orderBody.paid_amount =NumberUtils.toStringDecimal(totalAmount)
        } else {
            orderBody.account_id = account.accountId
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                orderBody.paid_amount= "0"
            } else {
                orderBody.paid_amount= NumberUtils.toStringDecimal(getTotalAmount())
            }
        }
        orderBody.note = findViewById<EditText>(R.id.et_note).text.toString()
        orderBody.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        orderBody.state = state
        orderBody.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        orderBody.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        orderBody.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()

         // A positive discount is sent as type "1" with its value; otherwise type and value are
         // both "0".
         if(NumberUtils.toDouble(discountPrice) > 0) {
             orderBody.discount_type = "1"
             orderBody.discount_value = discountPrice
        } else {
             orderBody.discount_type = "0"
             orderBody.discount_value = "0"
        }
        orderBody.floor_amount = floorAmount
        // Only images that got a filename from their upload result are sent.
        if (uploadImageList.isNotEmpty()) {
            val imgList = ArrayList<UploadImageEntity>()
            imgList.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    imgList.add(it)
                }
            }
            orderBody.images = imgList
        }
        // 是否开启板号 //1有
        orderBody.is_open_board = if (SystemSettingsUtils.isOpenBoard() and isBatchOn || (!SystemSettingsUtils.isOpenBoard() and boardList.isNotEmpty())) "1" else "0"

        // 板号列表
        if (boardList.isNotEmpty()) {
            // Board products and loose goods are both converted with initGoodParams.
            val plnList = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach {
                val agentPln = PurchasePlateNumberParams()
                agentPln.board_id = it.board_id
                agentPln.board_number = it.board_number
                val goodsItem = ArrayList<PurchaseGoodItemParams>()
                it.product.forEach {
                    goodsItem.add(initGoodParams(it))
                }
                agentPln.product = goodsItem
                plnList.add(agentPln)
            }
            orderBody.board_list = plnList
        }

        // 商品列表
        if (goodsList.isNotEmpty()) {
            val goodsItemList = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                goodsItemList.add(initGoodParams(it))
            }
                orderBody.products = goodsItemList
        }

        // Sent and returned boxes are merged into one entry per material. Sent boxes with a
        // positive count come first; returned counts and deposits then fill the matching entry, or
        // add a new entry when positive. Example: sent A×5, returned A×2 and B×0 give one entry A
        // with basket_count 5 and return_count 2.
        val boxList = ArrayList<PlasticBox>()

        box_list.forEach {
            if (NumberUtils.toDouble(it.count) > 0) {
                val box = PlasticBox()
                box.metarial_id = it.metarial_id
                box.deposit = it.deposit
                box.name = it.name
                box.basket_count = it.count
                boxList.add(box)
            }
        }
        retreatBoxList.forEach {
            if (boxList.isNotEmpty() && boxList.size > 0) {
                var isEquals = false
                for (box in boxList) {
                    if (it.metarial_id == box.metarial_id) {
                        isEquals = true
                        box.return_count = it.count
                        box.return_deposit = it.deposit
                        break
                    }
                }
                if (!isEquals) {
                    if (NumberUtils.toDouble(it.count) > 0) {
                        val box = PlasticBox()
                        box.metarial_id = it.metarial_id
                        box.return_deposit = it.deposit
                        box.name = it.name
                        box.return_count = it.count
                        boxList.add(box)
                    }
                }
            } else {
                if (NumberUtils.toDouble(it.count) > 0) {
                    val box = PlasticBox()
                    box.metarial_id = it.metarial_id
                    box.return_deposit = it.deposit
                    box.name = it.name
                    box.return_count = it.count
                    boxList.add(box)
                }
            }
        }
        if (boxList.isNotEmpty()) {
            orderBody.metarials = boxList
        }
        if (chargeList.isNotEmpty()) {
            orderBody.otherAmount = chargeList
        }
        if (extraChargeList.isNotEmpty()) {
            orderBody.buy_others = extraChargeList
        }

        if (isBatchOn) {
            // All whitespace in the batch number is removed before sending.
            orderBody.batch_number = findViewById<ClearEditText>(R.id.et_batch_number).text?.replace("\\s".toRegex(), "")
        }
        orderBody.is_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        orderBody.is_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"
        return orderBody
    }

    private fun initGoodParams(goodsItem: GoodsItem): PurchaseGoodItemParams {
        // Copies one product into the request form. suggest_price goes only with batch on, unit_id
        // only for fixed multi-unit items, and share and cost fields only when some charge is
        // shared.
        val item = PurchaseGoodItemParams()
        item.product_id = goodsItem.product_id
        item.packageValue = NumberUtils.toStringDecimal(goodsItem.packageValue)
        item.weight = goodsItem.weight
        item.tare = goodsItem.tare
        item.price = goodsItem.price
        item.buy_commission = goodsItem.buy_commission
        if (isBatchOn) {
            item.suggest_price = goodsItem.suggest_price
        }
        item.source_code = goodsItem.source_code
        item.amount = goodsItem.amount
        // 固定多计量单位时才传单位id
        if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            item.unit_id = goodsItem.unit_id
        }

      if(isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
          item.share_fee = goodsItem.share_fee
          item.total_cost_amount = goodsItem.total_cost_amount
          item.cost_price = goodsItem.cost_price
      }
        return item
    }

    private fun updateCopyView(buyOrderDetail: BuyOrderDetail) {
        // Fills every field from the copied order. It runs from onLoad after initView, so the
        // adapters exist; the share flags are set first because the adapters and countShareFee
        // read them.
        isOpenShareFeeCharge = buyOrderDetail.is_share_cost_buy == "1"
        isOpenShareFeeExtraCharge = buyOrderDetail.is_share_cost == "1"
        supplier = Supplier().apply {
            supplier_id = buyOrderDetail.supplier_id
            name = buyOrderDetail.supplier_name
        }
        // Searching is paused while the name is written, so the supplier just set is kept.
        onSearchEnable = false
        findViewById<ClearEditText>(R.id.et_supplier_name).setText(buyOrderDetail.supplier_name)
        findViewById<ClearEditText>(R.id.et_supplier_name).requestFocus()
        findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
        onSearchEnable = true
        warehouse = Warehouse(buyOrderDetail.warehouse_id ?: "", buyOrderDetail.warehouse_name ?: "")

        findViewById<TextView>(R.id.tv_warehouse_name).text = buyOrderDetail.warehouse_name
        findViewById<TextView>(R.id.tv_date).text = buyOrderDetail.tdate
        findViewById<EditText>(R.id.et_car_number).setText(buyOrderDetail.car_number)
        findViewById<EditText>(R.id.et_container_no).setText(buyOrderDetail.container_no)
        // Batch is on exactly when the copied order has a batch number; showSettingView later sets
        // the switch from this value.
        isBatchOn = !buyOrderDetail.batch_number.isNullOrEmpty()
        if (buyOrderDetail.is_open_board == "1") {
            boardList.clear()
            buyOrderDetail.board_list?.let { boardList.addAll(it) }
            agentOrderGoodPlateAdapter.apply {
                isBatchOn = this@PurchaseOrderNewActivity.isBatchOn
                isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            }.notifyDataSetChanged()
        }
        goodsList.clear()
        buyOrderDetail.products?.let { goodsList.addAll(it) }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        purchaseOrderGoodAdapter.notifyDataSetChanged()

        discountPrice = buyOrderDetail.discount_value
        // Each copied material entry can produce a sent box, a returned box or both, depending on
        // which of its counts are positive.
        box_list.clear()
        retreatBoxList.clear()
        buyOrderDetail.metarials?.forEach { box ->
            if (NumberUtils.toDouble(box.basket_count) > 0.0) {
                val plasticBox = PlasticBox().apply {
                    metarial_id = box.metarial_id
                    deposit = box.deposit
                    name = box.name
                    count = box.basket_count ?: ""
                }
                box_list.add(plasticBox)
            }
            if (NumberUtils.toDouble(box.return_count) > 0.0) {
                val plasticBox = PlasticBox().apply {
                    metarial_id = box.metarial_id
                    deposit = box.return_deposit!!
                    name = box.name
                    count = box.return_count ?: ""
                }
                retreatBoxList.add(plasticBox)
            }
        }
        // Charges are copied as they are, so the sections and shares match the copied order.
        extraChargeList.clear()
        buyOrderDetail.buy_others?.let { extraChargeList.addAll(it) }
        chargeList.clear()
        buyOrderDetail.otherAmount?.let { chargeList.addAll(it) }
        employee = Employee(buyOrderDetail.buy_user_id, buyOrderDetail.buy_user_name)
        findViewById<TextView>(R.id.tv_purchase_user).text = buyOrderDetail.buy_user_name
        uploadImageList.clear()
        buyOrderDetail.images?.forEach {
            // path is set to the url so that the grid and the preview show the uploaded image.
            it.path = it.url
            it.localPath = ""
            uploadImageList.add(it)
        }
        uploadImageAdapter?.isEdit = isOpenImage
        uploadImageAdapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.et_note).setText(buyOrderDetail.note)
        floorAmount = buyOrderDetail.floor_amount ?: "0"
        // Several accounts are rebuilt as Account objects from choose. A single account with an
        // empty or "0" id is shown as credit (赊账).
        isMultipleAccount = buyOrderDetail.moreAccountFlag == "1"
        if (buyOrderDetail.moreAccountFlag == "1") {
            val arrayList = arrayListOf<Account>()
            buyOrderDetail.choose?.forEach {
                arrayList.add(Account().apply {
                    this.accountId = it.accountId
                    this.name = it.account_name
                    this.price = it.price
                })
            }
            this.accountList = arrayList
        } else {
            account.accountId = buyOrderDetail.account_id
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                account.name = "赊账"
                account.accountTypeId = "credit"
            } else {
                account.name = buyOrderDetail.account_name
            }
            account.price = buyOrderDetail.paid_amount
        }
        // Totals are rebuilt from the copied lists in the usual order: boxes, then shares, then
        // labels.
        countProductBox()
        countShareFee()
        count()
    }

    private fun showSettingView(isAutoBatch: Boolean = true) {
        // Lays out sections from the settings. When batch and non-batch are both allowed, the
        // switch decides. When only batch is allowed, batch is forced on and marked required. When
        // neither is, the field shows only if isBatchOn came in true, as from a copied order.
        if (isOpenBatch and isOpenNoBatch) {
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_batch_number_label).text = "批次号"
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.VISIBLE
            findViewById<Switch>(R.id.sv_batch_number).isChecked = isBatchOn
            findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
            if (isBatchOn) {
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
            } else {
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.INVISIBLE
            }
        } else if (isOpenBatch) {
            // Both adapters are told batch is on, so board and goods rows show their batch fields.
            isBatchOn = true
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_batch_number_label).text = "批次号*"
            SpanUtil.setTextColorSpan(
                findViewById<TextView>(R.id.tv_batch_number_label),
                ContextCompat.getColor(this, R.color.color_ff0000),
                "*"
            )
            findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.GONE
            purchaseOrderGoodAdapter.isBatchOn = true
            agentOrderGoodPlateAdapter.isBatchOn = true
            findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
        } else {
            // The batch tip shows only when the call came with isAutoBatch false, as after loading
            // the last order.
            findViewById<Switch>(R.id.sv_batch_number).visibility = View.GONE
            if (isBatchOn) {
                findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.VISIBLE
                findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
                if (!isAutoBatch && SpUtils.getBoolean("sp_is_show_purchase_batch_tips", true)) {
                    findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.VISIBLE
                }
            }else {
                findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.GONE
                findViewById<ClearEditText>(R.id.et_batch_number).visibility = View.INVISIBLE
            }
        }
        // The board section needs batch on, plus either boards enabled or boards already in the
        // list.
        findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = if ((!boardList.isNullOrEmpty() or SystemSettingsUtils.isOpenBoard()) and isBatchOn) View.VISIBLE else View.GONE
        // The charge, fee and image sections also show when their lists already hold data, so
        // copied data stays visible when the setting is off.
        findViewById<RoundLinearLayout>(R.id.ll_extra_charge).visibility = if (!extraChargeList.isNullOrEmpty() or isOpenExtraCharge) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_charge).visibility = if (!chargeList.isNullOrEmpty() or isOpenCharge) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_purchase_user).visibility = if (isOpenPurchaseUser) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_purchase_user).isEnabled = isOpenPurchaseUser
        // The arrow icon and the click both follow the order-maker setting, so the maker can be
        // changed only when that setting is on.
        findViewById<TextView>(R.id.tv_purchase_user).setCompoundDrawablesWithIntrinsicBounds(null, null, if (isOpenPurchaseUser) resources.getDrawable(
            R.mipmap.ic_arrow_right1
        ) else null, null)


        findViewById<TextView>(R.id.tv_image_max).visibility = if (isOpenImage) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_image).visibility = if (!uploadImageList.isNullOrEmpty() or isOpenImage) View.VISIBLE
            else View.GONE
        findViewById<RecyclerView>(R.id.rcy_image).visibility =
            if (!uploadImageList.isNullOrEmpty() or isOpenImage) View.VISIBLE else View.GONE
        // isAutoBatch lets callers skip fetching a batch number; getPurchaseAutoBatch itself
        // checks whether auto batch is on.
        if (isBatchOn && isAutoBatch) {
            getPurchaseAutoBatch()
        }
    }

    /**
     * 获取商品数量
     * isBoardProductSize 为true时统计所有板位下的商品总数
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        // true counts the products across all boards; false gives the number of loose goods.
        return if (isBoardProductSize) {
            var productSize = 0.0
            boardList.forEach {
                productSize += NumberUtils.toDouble(it.product.size)
            }
            productSize.toInt()
        } else {
            goodsList.size
        }

    }

    private fun showPermissionDialog() {
        // Once album access has been agreed under sp_is_album_permission_agree, the presenter
        // checks permissions directly; otherwise only a confirm of type 2 from the explanation
        // dialog goes on.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderPresenter.judgePermission(uploadImageList)
        } else {
            val permissionConfirmDialog =
                PermissionConfirmDialog.newInstance(
                    resources.getString(R.string.permission_album_description)
                )
            permissionConfirmDialog.setOnClickListener(object :
                PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        purchaseOrderPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            permissionConfirmDialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * 获取压缩图片的路径
     */
    private fun getImagePath(position: Int): String {
        // Chooses the upload file: the compressed file when compressed, the cut file when cut but
        // not compressed, otherwise the original path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else if (selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }

    /**
     * 获取原图的路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        // Uploads run one at a time: each result is stored, and while images remain in selectImage
        // the next index is uploaded. filename defaults to empty, which buildBody leaves out.
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = t["url"]
        uploadImageEntity.url = t["url"]
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > position + 1) {
            purchaseOrderPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 188 with RESULT_OK is the image picker. Other codes, except 4167 and 4099, are
        // read only when data is present. For 4167 and 4099, the box catalogue is refreshed when
        // materials are on.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val mutableList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // A new pick replaces selectImage and starts the upload chain at index 0.
            if (mutableList.isNotEmpty() && mutableList.size > 0) {
                selectImage.clear()
                selectImage.addAll(mutableList)
                purchaseOrderPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode != 4167 && requestCode != 4099) {
            if (data != null) {
                when (requestCode) {
                    //选择仓库
                    4097 -> {
                        // The picked warehouse replaces any warehouse set before.
                        warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                        findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
                    }
                    //选择供货商
                    4131 -> {
                        // Handled the same way as 4183; in addition, an open cashier dialog
                        // receives the new supplier.
                        supplier = data.getSerializableExtra("supplier") as Supplier
                        //回填名称期间关闭搜索
                        onSearchEnable = false
                        findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                        findViewById<ClearEditText>(R.id.et_supplier_name)
                            .setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                        onSearchEnable = true
                        setCopyOrderViewShow()
                        //修改收银台供货商
                        if (purchaseCashierDialog != null) {
                            if (purchaseCashierDialog!!.isShowing) {
                                purchaseCashierDialog!!.updateSupplier(supplier)
                            }
                        }
                    }
                    //选择供货商
                    4183 -> {
                        supplier = data.getSerializableExtra("supplier") as Supplier
                        //回填名称期间关闭搜索
                        onSearchEnable = false
                        findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                        findViewById<ClearEditText>(R.id.et_supplier_name)
                            .setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                        onSearchEnable = true
                        setCopyOrderViewShow()
                    }

                    4120 -> {
                        // Replaces the order maker with the picked employee.
                        employee = data.getSerializableExtra("employee") as Employee
                        findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                    }

                    //费用列表页确认回调
                    4195 -> {
                        // Takes the new purchase-fee list and its share flag. Both adapters get
                        // the combined share flag, and the shares and totals are recomputed.
                        var datas = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
                        isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                        purchaseOrderGoodAdapter.isOpenShareFee = (isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                        agentOrderGoodPlateAdapter.isOpenShareFee = (isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        chargeList.clear()
                        chargeList.addAll(datas)
                        countShareFee()
                        count()
                    }
                    4102 -> {
                        // Extra charges are handled the same way as purchase fees, and they also
                        // count in the order total.
                        var datas = data.getSerializableExtra("ExtraChargeList")
                                as ArrayList<PurchaseExtraChargeEntity>
                        isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
                        purchaseOrderGoodAdapter.isOpenShareFee = (isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                        agentOrderGoodPlateAdapter.isOpenShareFee = (isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        extraChargeList.clear()
                        extraChargeList.addAll(datas)
                        countShareFee()
                        count()
                    }


                    4116 -> {
                        // Goods picker result for a board: the board's old products have their
                        // boxes subtracted, are replaced, and the new products' boxes are added.
                        // isCopy is cleared, so returnBoxData later rebuilds counts from the
                        // products.
                        if (isBoardSelectGood) {
                            val datas = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                            isCopy = false
                            // The size check keeps an initPlatePosition that is out of range from
                            // indexing past the board list.
                            if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                                val productSize = boardList[initPlatePosition].product.size
                                for (i in 0 until productSize) {
                                    removeProductBox(i, true)
                                }
                                boardList[initPlatePosition].product.clear()
                                boardList[initPlatePosition].product.addAll(datas)
                                val productSize1 = boardList[initPlatePosition].product.size
                                for (i in 0 until productSize1) {
                                    addProductBox(i, true)
                                }
                            }

                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            val selectGoodsList: ArrayList<GoodsItem> = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                            isCopy = false
                            //循环清除Item的Box
                            val goodsItemCount = goodsList.size
                            // Old boxes are removed by index before the list is cleared and new
                            // ones added after, so the counts reflect only the new selection.
                            for (i in 0 until goodsItemCount) {
                                removeProductBox(i, false)
                            }
                            //清除数据
                            goodsList.clear()
                            goodsList.addAll(selectGoodsList)
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                            //重新加Item的Box
                            val goodsItemCount2 = goodsList.size
                            for (i in 0 until goodsItemCount2) {
                                addProductBox(i, false)
                            }
                        }

                        // Totals and the copy button are refreshed for either list.
                        initGoodsView()
                        setCopyOrderViewShow()
                    }
                }
            }
        } else if (isOpenMetarial) {
            // For 4167 and 4099, every product's boxes are subtracted and the catalogue is fetched
            // again; for a new order, returnBoxData then adds them back.
            removeProductBox()
            purchaseOrderPresenter.getBoxList()
        }
    }

    fun setBtnEnable(enable: Boolean) {
        // Enables or disables the formal submit button.
        findViewById<RoundTextView>(R.id.tv_purchase).isEnabled = enable
    }

}
