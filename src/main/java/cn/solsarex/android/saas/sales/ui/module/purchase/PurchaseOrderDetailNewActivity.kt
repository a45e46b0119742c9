/*
 * Shows one purchase order and lets the user edit it, either as a draft (state "3") or in modify
 * mode, which is opened through start with isModify true. onCreate asks the presenter for purchase
 * settings, and returnPurchaseSettings then wires the views and loads the order.
 * returnPurchaseOrderDetail fills the shared lists (goodsList, boardList, box_list,
 * retreatBoxList, the two charge lists, images and accounts) and sets every section for the
 * current mode. Edits come back through dialogs and onActivityResult, and each one is followed by
 * a recompute: initGoodsView and count for totals, countShareFee and calCostAmount for item costs.
 * buildBody turns the state into the request; in modify mode it adds a text change log measured
 * against the orderDetail snapshot. Printing runs through server endpoints, the presenter, a
 * printer observer callback or EventBus events, depending on the stored printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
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
import cn.solsarex.android.saas.sales.ui.widget.PurchaseModifyBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import woyou.aidlservice.jiuiv5.IWoyouService
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import kotlinx.android.synthetic.main.activity_purchase_order_detail_new.*
import android.widget.TextView
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonInputDialog
import android.util.TypedValue
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.util.NumberUtils.sub
import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toInt
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomDialog
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.Constant.KG
import cn.solsarex.android.saas.sales.util.Constant.PACKAGE_
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.hawk.Hawk
import java.util.ArrayList
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.util.RegularUtils
import com.solsarex.saas.util.keyboard.purchase.KeyBoardHelperPurchaseBox
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper
import android.widget.EditText
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import android.Manifest
import android.annotation.SuppressLint
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.utils.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserverManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PrinterObserver so the printer library can report connection states to
 * printerObserverCallback. The activity is added to PrinterObserverManager only between onStart
 * and onStop.
 */
class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    /**
     * Order id read from the "object_id" extra in initView. It keys every presenter request for
     * this order (detail, product delete, revoke, draft delete, sell-out, print) and is sent as
     * buy_id by buildBody.
     */
    var purchaseId: String? = null

    /**
     * True when the loaded order's state is "3", a draft. Together with isModify it decides
     * editability: most click handlers return early unless one of the two is true, and the screen
     * shows input rows instead of read-only rows.
     */
    var isCanChange: Boolean = false
    /**
     * Set from the "object_boolean" extra. Only the start overload taking isModify supplies that
     * extra, so an order opened through the other overload is always in view or draft mode. In
     * modify mode buildBody sends item ids and a change log, and the cashier dialog does not
     * submit.
     */
    var isModify = false
    /**
     * Records which list the goods picker was opened for. True means the selection returned under
     * request code 4116 replaces the products of boardList[initPlatePosition]; false means it
     * replaces goodsList.
     */
    private var isBoardSelectGood = false
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    /**
     * True when payment is split over accountList; false means the single account field is used.
     * Loaded from moreAccountFlag and then taken from the cashier dialog each time it closes.
     */
    private var isMultipleAccount = false
    /**
     * In modify mode this comes from the order's is_can_edit_amount; otherwise it comes from the
     * system setting. It is passed to the goods picker and to the product keyboard.
     */
    var isCanEditAmount = false
    /**
     * True when the loaded order has a batch number. It controls the batch number field and its
     * required check, whether suggest_price is sent per item, the add-goods button in modify mode,
     * and the board section for orders without boards.
     */
    var isBatchOn = false
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    /**
     * Created first in onCreate, so the settings request and every later callback have a presenter
     * to go through.
     */
    lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailNewPresenter


    /**
     * Row in boardList whose child button was tapped last. The goods picker result reads it to
     * find the board that receives the chosen goods.
     */
    private var initPlatePosition: Int = 0
    /**
     * Board index of the product waiting for a server delete, or -1 when that product is in
     * goodsList. returnDeleteGoodResult uses it to choose the list to remove from.
     */
    private var initParentPlatePosition: Int = 0
    /**
     * Index of that product inside its board's product list or inside goodsList.
     */
    private var initSonPlatePosition: Int = 0
    /**
     * Order-level discount as text, taken from discount_value. getTotalAmount subtracts it,
     * calCostAmount spreads it over items, and buildBody sends discount_type "1" only when it
     * converts to more than 0.
     */
    var discountPrice: String? = null
    /**
     * Guard for the revoke request. Once showRevokeDialog sets it, later confirmations return
     * without sending another request.
     */
    private var mSubmitFlag: Boolean = false
    /**
     * True while a cloud print request is running. buyXpPrint and buyKMPrint return at once when
     * it is set and clear it in onFinish, so repeated taps send one request at a time, for both
     * print kinds together.
     */
    private var cloudPrintFlag: Boolean = false
    /**
     * Settlement dialog built by showCashDialog. Each call builds a new one and replaces the
     * previous reference.
     */
    private var purchaseCashierDialog: PurchaseCashierDialog? = null

    /**
     * Snapshot of the loaded order, assigned at the end of returnPurchaseOrderDetail. It is the
     * baseline for the modify change log and supplies paid and owed amounts to count. Its
     * is_finish drives the sell-out dialog and isSellOut, and the copy action passes it to the
     * new-order screen.
     */
    var orderDetail: BuyOrderDetail? = null

    /**
     * These flags are read once when the activity object is constructed, before
     * returnPurchaseSettings stores the fetched settings, so setSystemSettings does not change
     * them.
     */
    // These settings are read once, when the activity is created. Later changes are not seen until
    // it is opened again.
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()

    /**
     * Whether extra charges (buy_others) are enabled. It controls the extra charge rows and
     * whether PurchaseExtraChargeActivity opens as editable.
     */
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()

    /**
     * Whether purchase charges (otherAmount) are enabled. It controls the charge rows and whether
     * PurchaseChargeActivity opens as editable.
     */
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()

    /**
     * Whether a purchaser may be chosen. ll_purchase_user is enabled only when this is on and the
     * order is a draft or in modify mode.
     */
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()

    /**
     * Whether attachments are enabled. In draft or modify mode it makes the image grid editable
     * and keeps the grid visible even when the order has no images.
     */
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()

    /**
     * Only controls whether the floor row appears in the amount detail dialog. getTotalAmount
     * subtracts floorAmount whatever this value is.
     */
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    /**
     * Whether purchase charges in chargeList are added to the pool that countShareFee spreads over
     * items. Loaded from is_share_cost_buy and replaced by the "isOpenShareFee" extra returned
     * with request code 4195.
     */
    private var isOpenShareFeeCharge = false
    // Disperse
    private var isOpenShareFeeExtraCharge = false

    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null

    /**
     * Net box count: deposited counts minus returned counts, recomputed by countProductBox. With 5
     * deposited and 2 returned it is 3. It is shown in the box rows and passed to the cashier
     * dialog.
     */
    private var boxNum: Int = 0
    // 胶筐相关
    private var boxAmount: Double = 0.toDouble()

    /**
     * Products that are not placed under any board. Its entries are the product objects of the
     * loaded order, and the keyboard dialog and the share fee code edit them in place.
     */
    private var goodsList: ArrayList<GoodsItem> = arrayListOf()

    /**
     * Action codes for the bottom bar, rebuilt on every load. initBottomByAction maps MODIFY,
     * RETURN, REVOKE, FINISH and FINISH_CANCEL to buttons. Other codes, such as SAVE or
     * QUALITY_CREATE, show nothing there.
     */
    var actions: ArrayList<String> = ArrayList()
    /**
     * Boards, each with its own product list. getAllProductList places board products before
     * goodsList, so the last item that receives rounding remainders comes from goodsList whenever
     * that list is not empty.
     */
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()
    /**
     * Images shown in both image grids, which share one adapter. buildBody sends only the entries
     * that have a non-empty filename.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Media picked in the gallery, uploaded in order by index. Each successful upload starts the
     * next one.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()
	/**
	 * 押金
	 */
    private val box_list: ArrayList<PlasticBox> = arrayListOf()
	/**
	 * 退押金
	 */
    private val retreatBoxList: ArrayList<PlasticBox> = arrayListOf()
    /**
     * Extra charges (buy_others). getTotalAmount adds their sum to the order total, and
     * countShareFee also spreads it over item costs when isOpenShareFeeExtraCharge is on.
     */
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = arrayListOf()
    /**
     * Purchase charges (otherAmount). Their sum is displayed but is not part of getTotalAmount; it
     * affects item costs only through countShareFee when isOpenShareFeeCharge is on.
     */
    private val chargeList: ArrayList<PurchaseChargeEntity> = arrayListOf()

    var woyouService: IWoyouService? = null

    /**
     * Accounts with amounts for a multi-account payment. After the cashier dialog closes, only
     * entries whose price is above 0 are kept. buildBody sends them as choose entries and sums
     * them into paid_amount.
     */
    private var accountList: ArrayList<Account> = arrayListOf()
    /**
     * Single settlement account. An empty or "0" accountId means credit: paid_amount is sent as
     * "0" and the labels read 赊账.
     */
    private var account: Account = Account()

    /**
     * Adapter for the modify-mode box list. refreshBoxAdapterList builds its rows as
     * PlasticBoxDetailEntity objects, and the click and delete handlers treat a row whose reCount
     * is above 0 as a return and any other row as a deposit.
     */
    var boxAdapter = PurchaseModifyBoxAdapter(ArrayList())

    /**
     * Print payload stored by returnYMPrintResult and sent by onEventMainThread after a successful
     * printer connection. It stays empty until returnYMPrintResult has run.
     */
    var ymPrintData: String = ""

    // 得到商品总金额
    private fun getGoodsTotalAmount(): Double {
        // Sums the stored amount of every board and loose product. Amounts are line subtotals that
        // are already computed, so nothing is repriced here; lines of 120.5 and 79.5 give 200.0.
        val goodsList = this.getAllProductList()
        var totalAmount = 0.0

        for (goods in goodsList) {
            totalAmount += NumberUtils.toDouble(goods.amount)
        }

        return totalAmount
    }

    // 得到箱子租金
    private fun getBoxListAmount(): Double {
        // Adds the getTotalPrice value of each deposited box; the per-box calculation belongs to
        // PlasticBox.
        var amount = 0.0

        for (box in this.box_list) {
            amount += box.getTotalPrice()
        }
        return amount
    }

    // 得到回柜箱子租金
    private fun getRetreatBoxListAmount(): Double {
        // The same sum for returned boxes. Callers subtract it from getBoxListAmount, so deposits
        // worth 30 and returns worth 10 give a net box amount of 20.
        var amount = 0.0

        for (box in this.retreatBoxList) {
            amount += box.getTotalPrice()
        }
        return amount
    }

    // 得到总的额外费用
    private fun getTotalExtraChargeAmount(): Double {
        // Sum of the extra charge amounts. It feeds the order total, the cashier dialog and, when
        // sharing is on, the cost pool in countShareFee.
        var amount = 0.0

        for (entity in extraChargeList) {
            amount += NumberUtils.toDouble(entity.amount)
        }

        return amount
    }

    // 得到总的分摊费用
    private fun getTotalChargeAmount(): Double {
        // Sum of the purchase charge amounts. It is displayed and can be shared, but
        // getTotalAmount never adds it.
        var amount = 0.0

        for (entity in chargeList) {
            amount += NumberUtils.toDouble(entity.amount)
        }

        return amount
    }

    // Starts and binds the Sunmi built-in printer service
    private fun initSunMi() {
        val sevice = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)

            }
        }

        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        bindService(intent, sevice, Context.BIND_AUTO_CREATE)
    }

    /**
     * Order matters here: the presenter must exist before the settings request, and the layout
     * must be set before initView touches views. initView and onLoad do not run here; they wait
     * until returnPurchaseSettings receives the settings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        purchaseOrderDetailPresenter = PurchaseOrderDetailNewPresenter(this)
        setContentView(R.layout.activity_purchase_order_detail_new)
        // register checks isRegistered first, so the second call made from onResume does nothing.
        register()

        purchaseOrderDetailPresenter.getPurchaseSettings()
    }

    /**
     * Stores the fetched settings in PurchaseSettingsUtils before initView runs, so the draft-mode
     * and formal-mode checks in initView read them. The private isOpen* fields were read earlier
     * and keep their values. Only after this does the order request start.
     */
    fun returnPurchaseSettings(purchaseSettingsEntity: PurchaseSettingsEntity) {
        PurchaseSettingsUtils.systemSettings = purchaseSettingsEntity
        this.initView()
        this.onLoad()
    }

    /**
     * Floor (rounding-off) amount as text. getTotalAmount subtracts it. It is set from the order
     * on load and replaced by the cashier dialog's content when that dialog closes.
     */
    private var floorAmount: String = "0"

    /**
     * Full box catalogue for the deposit side of the box keyboard. It is cloned from the server
     * list and overlaid with the current counts from box_list by returnBoxData and
     * refreshBoxALlList.
     */
    private val plasticBoxList: ArrayList<PlasticBox> = arrayListOf()

    /**
     * The same catalogue for the return side, overlaid from retreatBoxList.
     */
    private val returnBoxList: ArrayList<PlasticBox> = arrayListOf()

    companion object {
        // Opens the screen for an order. With isModify true it starts for result with request code
        // 4179, and onActivityResult reloads the order when that child finishes with RESULT_OK. A
        // null context starts nothing.
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }

        }

        // Opens the order from any Context. Without the "object_boolean" extra, isModify stays
        // false.
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    /**
     * Reads the launch extras and wires every listener. Listener bodies check isCanChange and
     * isModify when they run, not when they are set, so they follow the state that
     * returnPurchaseOrderDetail loads later.
     */
    private fun initView() {
        purchaseId = intent.getStringExtra("object_id")
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        iv_back.setOnClickListener { onBackPressed() }
        tv_title.text = if (isModify) "采购单改单" else "采购单详情"

        tv_supplier_select.setOnClickListener { SupplierListActivity.start(this, true) }
        ll_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this) }

        // The goods picker needs a warehouse id, so it does not open before one is chosen. The
        // current goodsList is passed along, and the selection comes back under request code 4116.
        tv_product_add.setOnClickListener {
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // Marks the coming picker result as loose goods, not board goods.
            isBoardSelectGood = false
            GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn, isCanEditAmount, getProductSize(true))
        }
        tv_return_history.setOnClickListener { BuyReturnListActivity.start(this, purchaseId) }
        ll_date.setOnClickListener(DatePickerClickListener(this))

        // The car and batch fields only block emoji; the container number is also limited to 20
        // characters.
        et_car_number.filters = arrayOf(EmojiInputFilter())

        et_container_no.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))

        et_batch_number.filters = arrayOf(EmojiInputFilter())

        //商品
        rv_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_goods.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        purchaseOrderGoodAdapter = PurchaseOrderGoodNewAdapter(goodsList)
        purchaseOrderGoodAdapter.setEmptyView(getEmptyView())
        purchaseOrderGoodAdapter.addChildClickViewIds(R.id.iv_del)
        // In modify mode, a product that already has an id is deleted through the presenter first
        // and removed from the list only in returnDeleteGoodResult. A product without an id is
        // removed at once, and then totals and share fees are recomputed.
        purchaseOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemChildClickListener
            if (view.id == R.id.iv_del) {
                if (isModify && (!goodsList[position].id.isNullOrEmpty())) {   //网络数据。先删除
                    // A parent index of -1 marks the pending delete as a goodsList item.
                    initSonPlatePosition = position
                    initParentPlatePosition = -1
                    purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, goodsList[position].product_id, goodsList[position]?.board_id)
                } else {  //新增的。。。直接删除
                    purchaseOrderGoodAdapter.remove(position)
                    initGoodsView()
                    countShareFee()
                }
            }
        }

        // Opens the keyboard for the tapped product. The exclude list is a copy of goodsList
        // without that product, and parentPosition -1 marks it as a loose product, which decides
        // the adapter that is refreshed afterwards.
        purchaseOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemClickListener
            val bean: GoodsItem = goodsList[position]
            val list: ArrayList<GoodsItem> = arrayListOf()
            list.addAll(goodsList)
            list.removeAt(position)
            showGoodEditDialog(bean, -1, position, list)
        }

        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false

        //板子
        tv_board_add.setOnClickListener { showBoardAddDialog() } //添加板号
        // Board section: each row is an AgentPlateNumberEntity with its own product list, shown by
        // a nested adapter.
        rv_board_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_board_goods.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        agentOrderGoodPlateAdapter = PurchaseOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.setEmptyView(getEmptyView())
        agentOrderGoodPlateAdapter.isPurchase = true
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.tv_delete, R.id.tv_product_add, R.id.iv_del, R.id.tv_plate_copy)
        // initPlatePosition is stored before the branch, so the picker result returned under 4116
        // can find this board again.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemChildClickListener
            initPlatePosition = position
            val bean = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.tv_delete -> {
                    // Clears only the board number; the board and its products stay.
                    bean?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_del -> {  //板子删除
                    showDeleteBoardDialog(position)
                }
                R.id.tv_product_add -> {  //板子添加商品
                    // A board needs a number, and the order needs a warehouse, before goods can be
                    // picked for it. The picker receives the board's current products.
                    if (TextUtils.isEmpty(bean?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }

                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }

                    isBoardSelectGood = true
                    GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                            ?: "", bean?.product, isBatchOn, isCanEditAmount, getProductSize(false))
                }

                R.id.tv_plate_copy -> {
                    if (bean != null) {
                        // Clones the board through CloneObjectUtils and inserts it right after the
                        // original. Copying the board at index 2 puts the copy at index 3, and
                        // every later board moves down by one.
                        val itemList = CloneObjectUtils.cloneObject(bean)
                        boardList.add(position + 1, itemList)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        // Nested product taps arrive through the adapter's own listener, with a board index and a
        // product index inside that board.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : PurchaseOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onDelete(parentPosition: Int, position: Int) {
                // Both indices are kept so returnDeleteGoodResult removes the same product once
                // the server answers.
                initParentPlatePosition = parentPosition
                initSonPlatePosition = position
                val bean: GoodsItem? = boardList[parentPosition].product[position]

                // Same rule as for loose products: in modify mode, products with an id go through
                // the server; all others are removed locally and the totals are recomputed.
                if (isModify && (!boardList[parentPosition].product[position].id.isNullOrEmpty())) {
                    purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, bean?.product_id, bean?.board_id)
                } else {
                    boardList[parentPosition].product.removeAt(position)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    initGoodsView()
                    countShareFee()
                }
            }

            //修改产品
            override fun onClick(parentPosition: Int, position: Int) {
                // Same editability check as for loose products. Here the exclude list holds only
                // the other products of the same board.
                if (!isCanChange && !isModify) return
                val bean: GoodsItem? = boardList[parentPosition].product[position]
                val list: ArrayList<GoodsItem> = arrayListOf()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(bean, parentPosition, position, list)
            }
        })

        tv_discount.setOnClickListener(DiscountPriceClickListener(this))

        //改单： 编辑数据--回显
        ll_plastic_basket_modify.visibility = if (isModify && isOpenMetarial) View.VISIBLE else View.GONE
        //编辑数据--添加,输入
        tv_plastic_basket_add_modify.setOnClickListener { purchaseOrderDetailPresenter.getBoxList() }
        // Box list shown in modify mode; the add button fetches the catalogue, and returnBoxData
        // then opens the full keyboard.
        rv_plastic_basket_modify.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        rv_plastic_basket_modify.addItemDecoration(SpaceItemDecoration(12f))
        rv_plastic_basket_modify.adapter = boxAdapter
        // Tapping a row opens the box keyboard limited to that row's metarial_id, on the return
        // side when its reCount is above 0. The !! throws if a row has no metarial_id.
        boxAdapter.setEmptyView(getEmptyView("请添加胶筐"))
        //编辑框
        boxAdapter.setOnItemClickListener { adapter, _, position ->
            showBoxDialog(onlyShowKeyboard = true, onlyShowKeyboardForReturn = !(boxAdapter.data[position] as PlasticBoxDetailEntity).reCount.isNullOrEmpty()
                    && NumberUtils.toDouble((boxAdapter.data[position] as PlasticBoxDetailEntity).reCount) > 0,
                    onlyShowBoxId = (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id!!)

        }
        boxAdapter.setOnItemChildClickListener(object : PurchaseModifyBoxAdapter.OnItemChildClickListener {
            override fun onClick(position: Int) {

            }

            // A row with reCount above 0 deletes from retreatBoxList, and any other row deletes
            // from box_list. Only the first entry with the same metarial_id is removed, and the
            // loop breaks right after the removal. Box totals and the order total are then
            // recomputed.
            override fun onDelete(position: Int) {
                if (!(boxAdapter.data[position] as PlasticBoxDetailEntity).reCount.isNullOrEmpty()
                        && NumberUtils.toDouble((boxAdapter.data[position] as PlasticBoxDetailEntity).reCount) > 0) {
                    //删除退货
                    for ((i, item) in retreatBoxList.withIndex()) {
                        if (item.metarial_id == (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id) {
                            retreatBoxList.removeAt(i)
                            break
                        }
                    }

                } else {
                    //删除正向
                    for ((i, item) in box_list.withIndex()) {
                        if (item.metarial_id == (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id) {
                            box_list.removeAt(i)
                            break
                        }
                    }
                }

                countProductBox()
                count() //重新统计价格
            }

        })

        //输入展示数据
        ll_plastic_box.setOnClickListener {
            // When the order is editable and boxes are enabled, this fetches the catalogue, and
            // returnBoxData opens the keyboard. Otherwise it opens the box detail screen, and only
            // when there is at least one deposit or return.
            if ((isCanChange or isModify) and isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                if (box_list.isEmpty() && retreatBoxList.isEmpty()) {
                    return@setOnClickListener
                }
                gotoBoxDetailActivity()

            }
        }
        // 胶筐--编辑
        ll_plastic_box_input.setOnClickListener {
            // Always fetches the catalogue. The row itself is visible only in draft or modify mode
            // with boxes enabled, or when the order already has boxes.
            purchaseOrderDetailPresenter.getBoxList()
        }


        // In view mode the screen opens only when there are charges to list. It is editable only
        // for a draft or modified order with extra charges enabled, and its result returns under
        // request code 4102.
        ll_extra_charge.setOnClickListener {
            if (extraChargeList.isEmpty()) return@setOnClickListener
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
        }

        //改单--修改
        ll_extra_charge_amount_modify.setOnClickListener {
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
        }

        ll_extra_charge_input.setOnClickListener {
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
        }

        // Purchase charges follow the same pattern as the extra charges above. They also pass
        // isModify, and their result returns under request code 4195.
        ll_charge.setOnClickListener {
            if (chargeList.isEmpty()) return@setOnClickListener
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn, isOpenShareFeeCharge)
        }

        //改单--修改
        ll_charge_amount_modify.setOnClickListener {
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn, isOpenShareFeeCharge)
        }

        ll_charge_input.setOnClickListener {
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn, isOpenShareFeeCharge)
        }

        //照片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Both grids share one adapter and uploadImageList, so adding or removing an image shows
        // in both.
        rcy_image.layoutManager = GridLayoutManager(this@PurchaseOrderDetailNewActivity, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image_input.layoutManager = GridLayoutManager(this@PurchaseOrderDetailNewActivity, 3)
        rcy_image_input.adapter = uploadImageAdapter
        // iv_add starts the permission flow and the gallery. iv_del removes the entry locally, and
        // buildBody sends only what remains.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_add, R.id.iv_del)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_add -> {
                    this.showPermissionDialog()
                }
                R.id.iv_del -> {
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }

        // Preview covers only entries that have a path. The tapped position is used only when it
        // falls inside that filtered list.
        uploadImageAdapter?.setOnItemClickListener { _, view, position ->
            val medias: ArrayList<LocalMedia> = arrayListOf()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = it.path
                    medias.add(media)
                }
            }
            if (position < medias.size) {
                PictureSelector.create(this@PurchaseOrderDetailNewActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, medias)
            }
        }
        ll_purchase_user_input.setOnClickListener {
            // The shop id stored in preferences scopes the employee list, and the chosen employee
            // returns under request code 4120.
            val shopId = SpUtils.getString("sp_shop_id")
            EmployeeListActivity.start(this, shopId)
        }

        et_note_input.filters = arrayOf<InputFilter>(EmojiInputFilter())


        tv_cancel.setOnClickListener {
            showRevokeDialog()
        }

        tv_return.setOnClickListener { BuyReturnOrderActivity.start(this@PurchaseOrderDetailNewActivity, orderDetail) }

        // Opens this same screen again in modify mode, for result 4179. Unregistering first keeps
        // this instance from handling EventBus printer events while the modify copy is in front,
        // and onResume registers it again on return.
        tv_modify.setOnClickListener {
            //改单，关闭打印机
            unregister()

            PurchaseOrderDetailNewActivity.start(this@PurchaseOrderDetailNewActivity, purchaseId
                    ?: "", true)
        }

        tv_sell_out.setOnClickListener {
            // The presenter checks stock first, and returnCheckSellOutResult then shows the
            // confirmation. Cancelling a sell-out skips that check.
            purchaseOrderDetailPresenter.checkSellOut(purchaseId, warehouse?.warehouse_id)
        }

        tv_cancel_sell_out.setOnClickListener {
            showSellOutDialog(false)
        }

        tv_account_modify.setOnClickListener {
            // In modify mode, closing the cashier dialog only updates floor and accounts; the save
            // button sends them.
            showCashDialog("0")
        }

        // Sends buildBody("0"), which in modify mode also carries the change log and the item ids.
        tv_save_modify.setOnClickListener {
            val body = buildBody("0")
            purchaseOrderDetailPresenter.requestModify(body)
        }

        //草稿按钮，是否打开草稿模式判断
        if (PurchaseSettingsUtils.isOpenDraftMode())
            tv_draft_input.visibility = View.VISIBLE
        else
            tv_draft_input.visibility = View.GONE

        //草稿单
        tv_draft_input.setOnClickListener {
            // A draft is submitted directly with state "3" after the same checks that a formal
            // order gets.
            if (checkData("3")) {  //3：草稿
                val body = buildBody("3")
                purchaseOrderDetailPresenter.submitPurchaseOrder(body)
            }
        }

        //是否打开正式采购单模式
        if (PurchaseSettingsUtils.isOpenFormalMode())
            tv_purchase_input.visibility = View.VISIBLE
        else
            tv_purchase_input.visibility = View.GONE

        //正式采购单
        tv_purchase_input.setOnClickListener {
            // A formal order goes through the cashier dialog. Submission happens in its dismiss
            // listener once the user confirms.
            if (checkData("0")) {  //0：正式采购单
                showCashDialog("0")
            }
        }
    }

    /**
     * Requests the order, and the reply arrives in returnPurchaseOrderDetail. This also reloads
     * the screen after a sell-out change or when a child screen returns RESULT_OK.
     */
    private fun onLoad() {
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }

    /**
     * Adds a board with the typed number at the end of boardList. Share fees are not recomputed
     * because the new board has no products yet. checkData validates the number later, through
     * RegularUtils.isInputLimit.
     */
    private fun showBoardAddDialog() {
        val dialog = CommonInputDialog.newInstance("新增板号", hint = "输入板号")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonInputDialog.OnClickListener {
            override fun onConfirm(content: String) {
                val plateNumberEntity = AgentPlateNumberEntity()
                plateNumberEntity.board_number = content
                boardList.add(plateNumberEntity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    /**
     * Receives the box catalogue and builds two clones through CloneObjectUtils, one for the
     * deposit side and one for the return side. Counts and deposits already in box_list and
     * retreatBoxList are copied onto the matching metarial_ids, and then the keyboard opens with
     * the whole catalogue.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        plasticBoxList.clear()
        plasticBoxList.addAll(CloneObjectUtils.cloneObject(list.toMutableList()) as MutableList<PlasticBox>)
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list.toMutableList()) as MutableList<PlasticBox>)

        // 编辑时给没有修改的箱号赋值
        for (item in plasticBoxList) {
            for (index in box_list.indices) {
                if (box_list[index].metarial_id == item.metarial_id) {
                    item.count = box_list[index].count
                    item.deposit = box_list[index].deposit
                    break
                }
            }
        }
        for (item in returnBoxList) {
            for (index in retreatBoxList.indices) {
                if (retreatBoxList[index].metarial_id == item.metarial_id) {
                    item.count = retreatBoxList[index].count
                    item.deposit = retreatBoxList[index].deposit
                    break
                }
            }
        }
        showBoxDialog(true)
    }

    /**
     * Opens the settlement dialog with the current values as text: order total, goods subtotal,
     * discount, floor, extra charges, net box amount and count, plus the account state. The state
     * argument is used only when the dialog is confirmed outside modify mode.
     */
    fun showCashDialog(state: String) {
        purchaseCashierDialog = PurchaseCashierDialog(
            this, isModify, supplier, findViewById<TextView>(R.id.tv_date_input).text.toString(), NumberUtils.toString(getTotalAmount()),
            NumberUtils.toString(getGoodsTotalAmount()),
            NumberUtils.toString(discountPrice), floorAmount,
            NumberUtils.toString(getTotalExtraChargeAmount()),
            NumberUtils.toString(boxAmount),
            NumberUtils.toString(boxNum),
            isMultipleAccount, account.accountId, account.name, account.accountTypeId, accountList
        )
        // When the dialog closes, confirmed or not, floor and accounts are taken from it and the
        // totals are redrawn.
        purchaseCashierDialog?.let { dia ->
            dia.setDismissListener(object : PurchaseCashierDialog.DismissListener {
                override fun onDismiss(
                    isConfirm: Boolean, content: String, isMultipleAccount: Boolean, accountData: ArrayList<Account>,
                    accountId: String?, accountName: String?, reportTime: String
                ) {
                    // floorAmount changes the order total, so count runs right after it.
                    floorAmount = content
                    count()
                    this@PurchaseOrderDetailNewActivity.isMultipleAccount = isMultipleAccount
                    accountList = ArrayList()
                    for (item in accountData) {
                        // Accounts without a positive amount are dropped, so an account entered as
                        // 0 is not sent.
                        if (NumberUtils.toDouble(item.price) > 0) {
                            accountList.add(item)
                        }
                    }
                    account.accountId = accountId
                    account.name = accountName
                    // For a single account, the paid amount is the full getTotalAmount, or "0" for
                    // credit. The value is set here so refreshAccountValue and buildBody agree.
                    if (!isMultipleAccount) {
                        if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                            account.price = "0"
                        } else {
                            account.price = NumberUtils.toStringDecimal(getTotalAmount())
                        }
                    }
                    refreshAccountValue()
                    findViewById<TextView>(R.id.tv_date_input).text = reportTime
                    // In modify mode the dialog only edits values; the save button sends them.
                    if (isModify) {
                        return
                    }
                    // Submission needs the confirm and a passing checkData. buildBody receives the
                    // state that was passed to showCashDialog.
                    if (isConfirm) {
                        if (checkData("0")) {
                            purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))
                        }
                    }
                }
            })
            dia.getDefaultAccount()
        }
    }

    /**
     * Rebuilds the screen from the loaded order. The mode is fixed first (draft when state is "3",
     * modify from the launch extra). Then the section visibility, the lists, the bottom buttons
     * and the accounts follow from that mode. orderDetail is assigned just before the final
     * initGoodsView, because count reads the paid and owed amounts from it.
     */
    fun returnPurchaseOrderDetail(detail: BuyOrderDetail) {
        isCanChange = detail.state == "3"// 判断是否是草稿状态
        // 非草稿状态才显示付款状态
        if (!isModify && !isCanChange) {
            iv_pay_state.visibility = View.VISIBLE
            val payStatusIcon = when (detail.pay_state) {
                "1" -> R.mipmap.ic_purchase_paid // 已付款
                "2" -> R.mipmap.ic_purchase_pay_apart // 部分付款
                "3" -> R.mipmap.ic_purchase_un_pay // 未付款
                else -> R.mipmap.ic_purchase_un_pay
            }
            iv_pay_state.setImageResource(payStatusIcon)
        } else {
            iv_pay_state.visibility = View.GONE
        }


        // 是否开启批次号
        isBatchOn = !(detail.batch_number.isNullOrEmpty())
        // 是否开启采购单费用分摊
        isOpenShareFeeCharge = detail.is_share_cost_buy == "1"
        // 是否开启成本单价分摊
        isOpenShareFeeExtraCharge = detail.is_share_cost == "1"
        isCanEditAmount = if (isModify) {
            // 修改状态，用接口返回值
            detail.is_can_edit_amount == "1"
        } else {
            // 非修改状态，使用系统设置
            SystemSettingsUtils.isBuyCanEditAmount()
        }

        if (!isModify && isCanChange) {
            tv_title.text = "采购单草稿"
        }

        // 底部操作列表
        actions.clear()
        // actions is cleared first because this method runs again on every reload.
        if (isModify) {
            // 修改状态下，显示保存按钮
            actions.add("SAVE")
        } else {
            if (detail.actions != null) {
                actions.addAll(detail.actions!!)
            }
            if (detail.state == "0" && detail.quality_auth == "1") {
                // 已完成 + 质检操作权限
                actions.add("QUALITY_CREATE")
            }
        }

        // 详情状态下隐藏商品标题和优惠按钮
        tv_product_title.visibility = if (!isModify && !isCanChange) View.GONE else View.VISIBLE
        tv_discount.visibility = if (!isModify && !isCanChange) View.GONE else View.VISIBLE


        // 切换列表显示的尺寸大小
        if (!isModify && !isCanChange) {
            // View mode uses 14dp text in the totals block; draft and modify use 16dp.
            ll_product_count.visibility = View.VISIBLE
            tv_product_count_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_product_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_product_original_amount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_product_original_amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_discount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_discounts_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_product_total_amount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            tv_product_total_amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            ll_bottom_modify.visibility = View.GONE
            ll_bottom_draft.visibility = View.GONE


            // Return history, the sell-out buttons and the bottom bar apply only to state "0". Any
            // other state in view mode hides the bar.
            if (detail.state == "0") {
                //退货历史显示
                if (!detail.have_return.isNullOrEmpty() && detail.have_return == "1") {
                    tv_return_history.visibility = View.VISIBLE
                }
                //批次展示完结按钮
                if (isBatchOn and !detail.is_finish.isNullOrEmpty()) {
                    // For batch orders with is_finish set, "1" offers cancelling the sell-out and
                    // any other value offers selling out.
                    if (detail.is_finish == "1") {
                        actions.add("FINISH_CANCEL")
                    } else {
                        actions.add("FINISH")
                    }
                }

                if (actions.isNotEmpty()) {
                    ll_bottom.visibility = View.VISIBLE
                } else {
                    ll_bottom.visibility = View.GONE
                }
            } else {
                ll_bottom.visibility = View.GONE
            }

        } else {
            ll_product_count.visibility = View.GONE
            tv_product_count_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_product_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_product_original_amount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_product_original_amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_discount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_discounts_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_product_total_amount_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            tv_product_total_amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            ll_bottom.visibility = View.GONE
            // 修改状态或草稿状态下，显示对应的底部按钮
            ll_bottom_modify.visibility = if (isModify) View.VISIBLE else View.GONE
            ll_bottom_draft.visibility = if (isCanChange) View.VISIBLE else View.GONE
        }

        // 根据操作列表初始化底部按钮
        initBottomByAction()


        // 采购员只有是草稿或者是修改状态下 并开启采购员是可以点击的
        ll_purchase_user.isEnabled = isOpenPurchaseUser and (isCanChange or isModify)
        // 开启附件并且是草稿或修改状态下，附件可以编辑
        uploadImageAdapter?.isEdit = isOpenImage and (isCanChange or isModify)
        tv_order_state.text = detail.getStateText()
        tv_order_no.text = "${detail.order_no}"
        // 状态颜色切换
        if (isModify || isCanChange) {
            view_bg.visibility = View.GONE
            tv_order_state.visibility = View.GONE
        } else {
            view_bg.visibility = View.VISIBLE
            tv_order_state.visibility = View.VISIBLE
        }
        // State "7" gets a grey background and its own icon; every other state gets the normal
        // background.
        if (detail.state == "7") {
            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this,R.mipmap.icon_debt_state3), null, null, null)
            view_bg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_9CA3AF))
        } else {
            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this,R.mipmap.icon_debt_state2), null, null, null)
            view_bg.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.purchase_normal_bg))
        }

        if (!isModify) {
            if (isCanChange) {
                ll_basic_info_input.visibility = View.VISIBLE
                ll_basic_info_show.visibility = View.GONE
            } else {
                ll_basic_info_input.visibility = View.GONE
                ll_basic_info_show.visibility = View.VISIBLE
            }
        } else {
            ll_basic_info_input.visibility = View.VISIBLE
            ll_basic_info_show.visibility = View.GONE
        }

        // supplier, warehouse and later employee are rebuilt from the order's ids and names, so
        // checkData and buildBody work before the user picks anything. A pick under 4131, 4097 or
        // 4120 replaces them.
        supplier = Supplier()
        supplier?.supplier_id = detail.supplier_id
        supplier?.name = detail.supplier_name
        if (!isModify) {
            ll_top_title.visibility = View.VISIBLE
            if (isCanChange) {
                tv_supplier_name.text = "草稿单"
                tv_supplier_name.setTextColor(ContextCompat.getColor(this,R.color.color_111928))
                tv_order_no_draft.visibility = View.VISIBLE
                tv_order_no_draft.text = "单据编号:${detail.order_no}"
                ll_date_top.visibility = View.GONE
                // In a draft, the required labels get a red asterisk through SpanUtil.
                SpanUtil.setTextColorSpan(
                    tv_supplier_label, ContextCompat.getColor(this,R.color.color_ff0000), "*"
                )
            } else {
                tv_supplier_name.text = detail.supplier_name
                tv_supplier_name.setTextColor(ContextCompat.getColor(this,R.color.white))
                tv_order_no_draft.visibility = View.GONE
                ll_date_top.visibility = View.VISIBLE
            }
        } else {
            ll_top_title.visibility = View.GONE
            tv_order_no_draft.visibility = View.GONE
            ll_date_top.visibility = View.GONE
            tv_supplier_label.text = "供应商"
        }
        et_supplier_name.setText(detail.supplier_name)

        // A null id or name becomes an empty string for the Warehouse constructor.
        warehouse = Warehouse(detail.warehouse_id ?: "", detail.warehouse_name ?: "")
        tv_warehouse_name.text = detail.warehouse_name
        tv_warehouse_name_input.text = detail.warehouse_name

        if (!isModify) {
            if (isCanChange) {
                SpanUtil.setTextColorSpan(
                    tv_warehouse_label, ContextCompat.getColor(this,R.color.color_ff0000), "*"
                )
            }
        } else {
            tv_warehouse_label.text = "仓库"
        }
        tv_date.text = detail.tdate
        tv_date_input.text = detail.tdate
        // 车牌号
        if (detail.car_number.isNullOrEmpty()) {
            // Read-only rows show "-" for an empty value, while the input fields receive the raw
            // value.
            tv_car_number.text = "-"
        } else {
            tv_car_number.text = detail.car_number
        }
        et_car_number.setText(detail.car_number)

        // 集装箱编号
        if (detail.container_no.isNullOrEmpty()) {
            tv_container_no.text = "-"
        } else {
            tv_container_no.text = detail.container_no
        }
        et_container_no.setText(detail.container_no)

        ll_batch_number_input.visibility = if (isBatchOn) View.VISIBLE else View.GONE
        ll_batch_number.visibility = if (isBatchOn) View.VISIBLE else View.GONE
        if (detail.batch_number.isNullOrEmpty()) {
            tv_batch_number.text = "-"
        } else {
            tv_batch_number.text = detail.batch_number
        }
        et_batch_number.setText(detail.batch_number)

        if (!isModify) {
            if (isCanChange) {
                SpanUtil.setTextColorSpan(
                    tv_batch_number_label, ContextCompat.getColor(this,R.color.color_ff0000), "*"
                )
            }
        } else {
            tv_batch_number_label.text = "批次号"
        }
        // 草稿单或批次单修改状态下才展示加商品按钮
        tv_product_add.visibility = if (isCanChange or (isBatchOn and isModify)) View.VISIBLE else View.GONE
        // 板子模式
        if (detail.is_open_board == "1") {
            // Board mode comes from the order's is_open_board. In view mode the board section
            // stays visible only when the order actually has boards.
            tv_board_add.visibility = if (isModify or isCanChange) View.VISIBLE else View.GONE
            if (isModify || isCanChange || !detail.board_list.isNullOrEmpty()) {
                ll_board_goods.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
            }
            // boardList is refilled with the order's own board objects, not with copies.
            boardList.clear()
            detail.board_list?.forEach { boardItem: AgentPlateNumberEntity ->
                boardItem.product.forEach { goodsItem: GoodsItem ->
                    if (NumberUtils.toDouble(goodsItem.before_price) > 0) {
                        // When before_price is above 0, the current price moves to
                        // buy_temporary_price and price takes before_price. For example, price 9.5
                        // and before_price 10 give price 10 and buy_temporary_price 9.5. The
                        // change log later compares price with the old before_price.
                        goodsItem.buy_temporary_price = goodsItem.price
                        goodsItem.price = goodsItem.before_price
                    }
                    // Each product gets its board's number for display and for the change log.
                    goodsItem.board_number = boardItem.board_number
                }
                boardList.add(boardItem)
            }
            agentOrderGoodPlateAdapter.isCanEdit = isCanChange or isModify
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge

        } else {
            // 开启板子设置、批次单且可编辑时才显示板子栏
            if (SystemSettingsUtils.isOpenBoard() && isBatchOn && (isCanChange or isModify)) {
                // An order without boards can still gain them while editing, when boards are
                // enabled in system settings and the order is a batch order.
                ll_board_goods.visibility = View.VISIBLE
                tv_board_add.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
                tv_board_add.visibility = View.GONE
            }
        }
        // 商品列表
        goodsList.clear()
        // Loose goods get the same before_price swap as board products.
        detail.products?.forEach { it: GoodsItem ->
            if (NumberUtils.toDouble(it.before_price) > 0) {
                it.buy_temporary_price = it.price
                it.price = it.before_price
            }
            goodsList.add(it)
        }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
        // Delete icons show for drafts and for batch orders being modified.
        purchaseOrderGoodAdapter.showDelete = (
            (isModify && isBatchOn) or isCanChange
        )
        discountPrice = detail.discount_value
        if (!TextUtils.isEmpty(detail.discount_value)) {
            tv_discounts_price.text = String.format("-¥ %s", discountPrice)
        }
        // Draft batch orders with sharing on get their costs recomputed from the loaded share_fee
        // values. countShareFee is not run, so the stored shares stay as loaded.
        if (detail.state == "3" && isBatchOn && (isOpenShareFeeCharge || isOpenShareFeeExtraCharge)) {
            // 草稿批次单开启分摊时重新计算成本
            calCostAmount()
        }
        if (detail.is_open_board == "1") {
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        }
        purchaseOrderGoodAdapter.notifyDataSetChanged()
        // 塑料盒明细
        box_list.clear()
        retreatBoxList.clear()
        ll_plastic_box.visibility = if (isOpenMetarial and !isModify and !isCanChange) View.VISIBLE else View.GONE
        // Each server material row can carry both a deposit count and a return count. It is split
        // into a box_list entry for basket_count and a retreatBoxList entry for return_count, and
        // counts that are empty or "0" are skipped. A row with basket 5 and return 2 becomes one
        // entry in each list.
        if ((!detail.metarials.isNullOrEmpty()) or (isOpenMetarial && (isCanChange || isModify))) {
            ll_plastic_box_input.visibility = View.VISIBLE
            detail.metarials?.forEach { item ->
                if (!item.basket_count.isNullOrEmpty() && item.basket_count != "0") {
                    val sale_item = PlasticBox()
                    sale_item.metarial_id = item.metarial_id
                    sale_item.deposit = item.deposit
                    sale_item.name = item.name
                    sale_item.count = item.basket_count ?: ""
                    box_list.add(sale_item)
                }
                if (!item.return_count.isNullOrEmpty() && item.return_count != "0") {
                    val sale_item = PlasticBox()
                    sale_item.metarial_id = item.metarial_id
                    sale_item.deposit = item.return_deposit ?: ""
                    sale_item.name = item.name
                    sale_item.count = item.return_count ?: ""
                    retreatBoxList.add(sale_item)
                }
            }
        } else {
            ll_plastic_box_input.visibility = View.GONE
        }
        // The modify-mode box list is rebuilt from the two lists just filled.
        refreshBoxAdapterList()

        // 其他费用
        extraChargeList.clear()
        ll_extra_charge.visibility = if (isOpenExtraCharge and !isModify and !isCanChange) View.VISIBLE else View.GONE
        // The input and modify rows show when the order has extra charges, or when they are
        // enabled and the order is editable.
        if ((!detail.buy_others.isNullOrEmpty()) or (isOpenExtraCharge and (isCanChange or isModify))) {
            ll_extra_charge_input.visibility = View.VISIBLE
            ll_extra_charge_amount_modify.visibility = View.VISIBLE
            detail.buy_others?.let { extraChargeList.addAll(it) }
        } else {
            ll_extra_charge_input.visibility = View.GONE
            ll_extra_charge_amount_modify.visibility = View.GONE
        }

        // 可支出
        chargeList.clear()
        ll_charge.visibility = if (isOpenCharge and !isModify and !isCanChange) View.VISIBLE else View.GONE
        // The same rule applies to purchase charges, based on otherAmount.
        if ((!detail.otherAmount.isNullOrEmpty()) or (isOpenCharge and (isCanChange || isModify))) {
            ll_charge_input.visibility = View.VISIBLE
            ll_charge_amount_modify.visibility = View.VISIBLE
            detail.otherAmount?.let { chargeList.addAll(it) }
        } else {
            ll_charge_input.visibility = View.GONE
            ll_charge_amount_modify.visibility = View.GONE
        }

        // 整个其他费用栏隐藏
        if (ll_plastic_box.visibility == View.GONE && ll_extra_charge.visibility == View.GONE && ll_charge.visibility == View.GONE) {
            // The view-mode cost block hides when all three of its rows are hidden; otherwise it
            // shows only in view mode.
            ll_other_cost.visibility = View.GONE
        } else {
            // 非修改、非草稿状态才显示详情的其它费用栏
            if (!isModify && !isCanChange) {
                ll_other_cost.visibility = View.VISIBLE
            } else {
                ll_other_cost.visibility = View.GONE
            }
        }

        // The modify-mode cost block shows when at least one of its two rows is visible and the
        // screen is in modify mode.
        if (ll_charge_amount_modify.visibility == View.GONE && ll_extra_charge_amount_modify.visibility == View.GONE) {
            ll_other_cost_modify.visibility = View.GONE
        } else {
            if (isModify) {
                ll_other_cost_modify.visibility = View.VISIBLE
            } else {
                ll_other_cost_modify.visibility = View.GONE
            }
        }

        if (!isModify && !isCanChange) {
            ll_other_msg.visibility = View.VISIBLE
            ll_other_msg_input.visibility = View.GONE
        } else {
            ll_other_msg.visibility = View.GONE
            ll_other_msg_input.visibility = View.VISIBLE
        }


        // The buyer is rebuilt from the order, so buildBody sends the existing buyer unless
        // another is picked.
        employee = Employee(detail.buy_user_id, detail.buy_user_name)
        if (detail.buy_user_name.isNullOrBlank().not() or (isOpenPurchaseUser and (isCanChange or isModify))) {
            ll_purchase_user.visibility = View.VISIBLE
            ll_purchase_user_input.visibility = View.VISIBLE
            tv_purchase_user.text = detail.buy_user_name
            tv_purchase_user_input.text = detail.buy_user_name
        } else {
            ll_purchase_user.visibility = View.GONE
            ll_purchase_user_input.visibility = View.GONE
        }
        tv_create_user_name.text = detail.create_user_name
        tv_create_time.text = detail.create_time

        tv_note.text = detail.note
        et_note_input.setText(detail.note)

        uploadImageList.clear()
        // Server images get path copied from url and an empty localPath, so the grid and the
        // preview treat them like uploaded images.
        if (!detail.images.isNullOrEmpty() || isOpenImage and (isCanChange or isModify)) {
            rcy_image.visibility = View.VISIBLE
            detail.images?.forEach { uploadImageEntity: UploadImageEntity ->
                uploadImageEntity.path = uploadImageEntity.url
                uploadImageEntity.localPath = ""
                uploadImageList.add(uploadImageEntity)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            rcy_image.visibility = View.GONE
        }
        // Stored as text from toStringDecimal. The change log compares it numerically with the
        // order's floor_amount.
        floorAmount = NumberUtils.toStringDecimal(NumberUtils.toDouble(detail.floor_amount))
        isMultipleAccount = detail.moreAccountFlag == "1"
        // Multi-account orders rebuild accountList from choose. Single-account orders fill
        // account, where an empty or "0" account_id means credit.
        if (detail.moreAccountFlag == "1") {
            val tempList = arrayListOf<Account>()
            detail.choose?.forEach {
                val accountItem = Account()
                accountItem.accountId = it.account_id
                accountItem.name = it.account_name
                accountItem.price = it.price
                tempList.add(accountItem)
            }
            accountList = tempList
        } else {
            account.accountId = detail.account_id
            if (TextUtils.isEmpty(account.accountId) or ("0" == account.accountId)) {
                account.name = "赊账"
                account.accountTypeId = "credit"
            } else {
                account.name = detail.account_name
            }
            // The single account's price is the paid amount already recorded on the order.
            account.price = detail.paid_amount
        }
        refreshAccountValue()
        // The left toolbar button is delete for drafts and print otherwise. In modify mode it is
        // hidden.
        if (!isModify) {
            if (isCanChange) {
                tv_print.text = "删除"
                tv_print.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.mipmap.icon_delete_black_20, 0, 0
                )
                tv_print.visibility = View.VISIBLE
                tv_print.setOnClickListener(View.OnClickListener { v: View? -> showDeleteDialog() })
            } else {
                tv_print.text = "打印"
                tv_print.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.mipmap.ic_print_flag2, 0, 0
                )
                tv_print.visibility = View.VISIBLE
                tv_print.setOnClickListener { print() }
            }
        } else {
            tv_print.visibility = View.GONE
        }

        if (!isModify) {
            if (isCanChange) {
                tv_more.text = "更多"
                tv_more.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.mipmap.ic_purchase_more, 0, 0
                )
                tv_more.visibility = View.VISIBLE
                tv_more.setOnClickListener(createMoreClickListener())
            } else {
                // In state "7" the more button becomes copy. It unregisters from EventBus, opens
                // the new-order screen with orderDetail and finishes this screen. The !! relies on
                // orderDetail, which is assigned at the end of this method, before any tap can run
                // the listener.
                if (detail.state == "7") {
                    tv_more.text = "复制"
                    tv_more.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.mipmap.ic_copy_flag2, 0, 0
                    )
                    tv_more.visibility = View.VISIBLE
                    tv_more.setOnClickListener {
                        unregister()
                        PurchaseOrderNewActivity.startForCopy(
                            this@PurchaseOrderDetailNewActivity, this@PurchaseOrderDetailNewActivity.orderDetail!!
                        )
                        this@PurchaseOrderDetailNewActivity.finish()
                    }
                } else {
                    tv_more.text = "更多"
                    tv_more.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.mipmap.ic_purchase_more, 0, 0
                    )
                    tv_more.visibility = View.VISIBLE
                    tv_more.setOnClickListener(createMoreClickListener())
                }

            }
        } else {
            tv_more.visibility = View.GONE
        }

        // 查看单据金额
        tv_amount_detail.setOnClickListener { v: View? -> showAmountDetailDialog() }

        // 保存原始数据
        this.orderDetail = CloneObjectUtils.cloneObject(detail)
        // 初始化商品列表
        initGoodsView()
    }

    /**
     * Shows the sell-out confirmation after the presenter's stock check, using the message without
     * other-warehouse stock.
     */
    fun returnCheckSellOutResult() {
        showSellOutDialog(false)
    }

    /**
     * An is_finish of "0" means not sold out: the dialog asks to sell out and sends "1". Any other
     * value asks to cancel and sends "0". isHasStock changes only the wording of the sell-out
     * question.
     */
    fun showSellOutDialog(isHasStock: Boolean) {
        val content: String
        if (orderDetail?.is_finish=="0") {
            content = if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else {
            content = "请确定是否取消售罄？"
        }

        MaterialDialog.Builder(this)
            .title("提示")
            .content(content)
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ -> purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.is_finish=="0") "1" else "0") }
            .show()
    }

    /**
     * Writes the same account text to the view row and the modify row. Multiple accounts are
     * joined as name(amount元) with "/" between them, for example A(300元)/B(685元). A single empty
     * or "0" account reads 赊账. Otherwise the row shows one name with its amount.
     */
    fun refreshAccountValue() {
        if (isMultipleAccount) {
            var accountStr = ""
            for (account in accountList.orEmpty()) {
                if (accountStr.isNotEmpty()) {
                    accountStr += "/"
                }
                accountStr += account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
            }
            findViewById<TextView>(R.id.tv_account_value).text = accountStr
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:$accountStr"
        } else if (TextUtils.isEmpty(account.getAccountId()) || "0" == account.getAccountId()) {
            findViewById<TextView>(R.id.tv_account_value).text = "赊账"
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:赊账"
        } else {
            findViewById<TextView>(R.id.tv_account_value).text = account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
            findViewById<TextView>(R.id.tv_account_modify).text = "结算账户:" + account.name + "(" + toStringDecimal(account.getPrice()).formatMoneyText(false, 0f, false) + "元)"
        }
    }

    /** The order is sold out once is_finish is "1" (requestSellOut toggles it). */
    private val isSellOut: Boolean
        get() = orderDetail?.is_finish == "1"

    /** Deleting an order asks for confirmation first. */
    private fun isGoodsModify() {
        showDeleteDialog()
    }

    /** The orders related to this purchase: its return orders. */
    private fun gotoRelatedListActivity() {
        BuyReturnListActivity.start(this, purchaseId)
    }

    /**
     * One listener handles three view ids: amount detail, delete order and related orders. Delete
     * proceeds only when the order is not sold out and Hawk's stored USER_TYPE value, read with
     * USER_TYPE_BOSS as the default, is true.
     */
    private fun createMoreClickListener(): View.OnClickListener {
        return object : View.OnClickListener {

            override fun onClick(v: View) {
                when (v.id) {
                    R.id.iv_amount_detail -> showAmountDetailDialog()
                    R.id.tv_del_order -> if (!isSellOut && Hawk.get(Constant.USER_TYPE, Constant.USER_TYPE_BOSS)) {
                        isGoodsModify()
                    }
                    R.id.tv_related_order -> gotoRelatedListActivity()
                }

            }
        }
    }

    fun buildClientSellGoodData(good: GoodsItem): ClientSellGoodEntity {
        val clientSellGoodEntity = ClientSellGoodEntity()
        clientSellGoodEntity.product_id = good.product_id
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            clientSellGoodEntity.packageValue = toStringDecimal(NumberUtil.toDouble(toDouble(good.total_return_package), 0, 1))
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        } else if (TransformUtil.isBulk(good.ifFixed)) {
            clientSellGoodEntity.weight = good.max_return_weight
            clientSellGoodEntity.client_commission_unit = KG
        } else if (TransformUtil.isFixed(good.ifFixed)) {
            clientSellGoodEntity.packageValue = good.max_return_package
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        } else {
            clientSellGoodEntity.packageValue = good.max_return_package
            clientSellGoodEntity.weight = good.max_return_weight
            clientSellGoodEntity.client_commission_unit = PACKAGE_
        }
        clientSellGoodEntity.name = good.name
        clientSellGoodEntity.is_fixed = good.ifFixed
        clientSellGoodEntity.agent_sell_id = "0"
        clientSellGoodEntity.cat_name = good.cat_name
        clientSellGoodEntity.category_id = good.category_id
        clientSellGoodEntity.batch_number = good.batch_number
        return clientSellGoodEntity
    }

    /**
     * 显示分享弹框
     */
    fun showExtensionDialog(share: ShareExtensionEntity) {
        // Bottom sheet with share targets. Each target writes its platform name on a
        // ShareOwedOrder built from the share entity, passes it to ShareUtil with share_id, and
        // closes the sheet.
        val holder = ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null))
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(OnClickListener { plus, view ->
                    val order = ShareOwedOrder()
                    order.content = share.summary
                    order.title = share.title
                    order.url = share.url
                    order.img_url = share.img_url
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            order.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            order.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }

                        R.id.tv_wx_qq -> {
                            order.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailNewActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_cancel -> plus.dismiss()
                    }
                }).create().show()
    }

    /**
     * 显示金额明细
     */
    private fun showAmountDetailDialog() {
        // Builds the amount breakdown from the current state. The extra charge row and the box row
        // take their emptiness from orderDetail and their amounts from the live lists, and only a
        // non-empty row becomes clickable.
        val contentView = layoutInflater.inflate(R.layout.dialog_purchase_amount_detail, null)
        val dialog = BottomDialog(this, true, true)
        dialog.setView(contentView)
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        contentView.findViewById<TextView>(R.id.tv_goods_amount).text = toStringDecimal(getGoodsTotalAmount()).formatMoneyText(false, 0f, false) + "元"
        contentView.findViewById<TextView>(R.id.tv_discount_amount).text = "-" + toStringDecimal(discountPrice).formatMoneyText(false, 0f, false) + "元"
        contentView.findViewById<LinearLayout>(R.id.ll_extra_charge_amount).visibility = if (isOpenExtraCharge) View.VISIBLE else View.GONE
        val tvExtraChargeAmount = contentView.findViewById<TextView>(R.id.tv_extra_charge_amount)
        if (orderDetail?.buy_others.isNullOrEmpty()) {
            tvExtraChargeAmount.text = "0元"
        } else {
            tvExtraChargeAmount.text = toStringDecimal(getTotalExtraChargeAmount()).formatMoneyText(false, 0f, false) + "元"
            contentView.findViewById<LinearLayout>(R.id.ll_extra_charge_amount).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity,extraChargeList,isOpenExtraCharge and (isCanChange or isModify),isBatchOn, isOpenShareFeeExtraCharge)
                }
            })
        }
        contentView.findViewById<LinearLayout>(R.id.ll_box_amount).visibility = if (isOpenMetarial) View.VISIBLE else View.GONE
        val tvBoxAmount = contentView.findViewById<TextView>(R.id.tv_box_amount)
        if (orderDetail?.metarials.isNullOrEmpty()) {
            tvBoxAmount.text = "0元"
        } else {
            // Net box count: 5 deposited and 2 returned show 3个 after the net amount.
            var sumBoxNum = 0
            for (box in box_list) {
                sumBoxNum += toInt(box.count)
            }
            for (box in retreatBoxList) {
                sumBoxNum -= toInt(box.count)
            }
            tvBoxAmount.text = toStringDecimal(sub(getBoxListAmount(), getRetreatBoxListAmount())) + "元 (" + sumBoxNum + "个)"
            contentView.findViewById<LinearLayout>(R.id.ll_box_amount).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    gotoBoxDetailActivity()
                }
            })
        }
        val llFloorAmount = contentView.findViewById<LinearLayout>(R.id.ll_floor_amount)
        val tvFloor = contentView.findViewById<TextView>(R.id.tv_floor)
        if(isOpenFloor){
            llFloorAmount.visibility = View.VISIBLE
        }else{
            llFloorAmount.visibility = View.GONE
        }
        tvFloor.text = "-" + toStringDecimal(floorAmount).formatMoneyText(false, 0f, false) + "元"
        // The bottom line uses the same getTotalAmount as the main total, so both always agree.
        contentView.findViewById<TextView>(R.id.tv_total_amount).text = toStringDecimal(getTotalAmount()).formatMoneyText(false, 0f, false) + "元"
        dialog.show()
    }

    /**
     * Flattens both box lists into detail rows, deposits first: deposits get reCount "0" and
     * returns get count "0". refreshBoxAdapterList builds the same rows for the modify list.
     */
    fun gotoBoxDetailActivity() {
        val list = ArrayList<PlasticBoxDetailEntity>()
        for (box in box_list) {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
            plasticBoxDetailEntity.metarial_id = box.metarial_id
            plasticBoxDetailEntity.name = box.name
            plasticBoxDetailEntity.count = box.count
            plasticBoxDetailEntity.reCount = "0"
            plasticBoxDetailEntity.deposit = box.deposit
            list.add(plasticBoxDetailEntity)
        }
        for (box in retreatBoxList) {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
            plasticBoxDetailEntity.metarial_id = box.metarial_id
            plasticBoxDetailEntity.name = box.name
            plasticBoxDetailEntity.count = "0"
            plasticBoxDetailEntity.reCount = box.count
            plasticBoxDetailEntity.deposit = box.deposit
            list.add(plasticBoxDetailEntity)
        }
        BoxDetailNewActivity.start(this, list)
    }

    /**
     * Hides all five buttons first, so a reload cannot leave an old button visible, then shows one
     * button per matching action.
     */
    fun initBottomByAction() {

        findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_return).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_modify).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_cancel_sell_out).visibility = View.GONE

        for (action in actions) {
            when (action) {
                "MODIFY" -> findViewById<RoundTextView>(R.id.tv_modify).visibility = View.VISIBLE
                "RETURN" -> findViewById<RoundTextView>(R.id.tv_return).visibility = View.VISIBLE
                "REVOKE" -> findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.VISIBLE
                "FINISH_CANCEL" -> findViewById<RoundTextView>(R.id.tv_cancel_sell_out).visibility = View.VISIBLE
                "FINISH" -> findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a sale line from a good. Properties are copied through BeanUtils and several fields
     * are set again explicitly. Price comes from suggest_price, quantity from current stock, and
     * the amount from countAmount.
     */
    internal fun getSalesOrderGoodItem(good: GoodsItem): GoodsItem {
        val item = GoodsItem()
        BeanUtils.copyProperties(good, item)
        item.fixed_weight = good.fixed_weight
        item.price = good.suggest_price
        item.is_cost_warning = good.is_cost_warning
        item.cost_warning_type = good.cost_warning_type
        item.cost_warning_percent = good.cost_warning_percent
        item.cost_warning_price = good.cost_warning_price
        item.lower_warning_limit_out = good.lower_warning_limit_out
        item.is_board = good.is_board
        item.board_id = good.board_id
        item.board_number = good.board_number
        item.tax = good.tax
        item.rebate_price = good.rebate_price
        item.img_url = good.img_url
        // Stock is first converted to the smallest unit: stock_package times the last unit's
        // relation_master, then either stock_first_number times relation_value plus
        // stock_second_number (more than two units) or plus stock_first_number alone (two units).
        // With two units, 2 packages at relation_master 12 plus 5 loose give 29.
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            val unitList = good.unit_list
            val unit = unitList[unitList.size - 1]
            var stockPackage = NumberUtils.toDouble(good.stock_package)
            stockPackage = NumberUtils.mul(stockPackage, NumberUtils.toDouble(unit.relation_master))
            val stockCount: Double
            if (unitList.size > 2) {
                stockCount = NumberUtils.toDouble(good.stock_first_number)
                stockPackage = stockPackage.plus(NumberUtils.mul(stockCount, NumberUtils.toDouble(unit.relation_value)))
                stockPackage = NumberUtils.toDouble(good.stock_second_number).plus(stockPackage)
            } else {
                stockPackage = NumberUtils.toDouble(good.stock_first_number).plus(stockPackage)
            }
            // The total is converted back into the good's chosen unit. Level "1" divides by
            // relation_master with rounding, the last unit's own level keeps the smallest-unit
            // count, and other levels divide by relation_value. 29 at level "1" with
            // relation_master 12 is about 2.42 before rounding.
            item.packageValue = NumberUtils.toStringDecimal(if (good.unit_level == "1") {
                NumberUtil.toDouble(NumberUtils.div(NumberUtils.toDouble(stockPackage), NumberUtils.toDouble(unit.relation_master)), UnitUtils.getRoundingPrecision("2"), 1)
            } else if (unit.level == good.unit_level) {
                NumberUtils.toDouble(stockPackage)
            } else {
                NumberUtils.div(NumberUtils.toDouble(stockPackage), NumberUtils.toDouble(unit.relation_value))
            })
        } else if (TransformUtil.isFixed(good.ifFixed)) {//定量
            item.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            item.weight = NumberUtils.toStringDecimal(good.stock_weight)
        } else {//不定量
            item.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            item.weight = NumberUtils.toStringDecimal(good.stock_weight)
        }
        // Commission is kept only when commission is enabled in the sales settings; otherwise it
        // is "0".
        item.sell_commission = if (SalesSettingsUtils.isOpenCommission) good.sell_commission else "0"
        item.amount = countAmount(item)
        return item
    }

    /**
     * Line subtotal. Fixed and fixed multi-unit goods use package count times price; other goods
     * use net weight (weight minus tare) times price. The line commission is added, and then the
     * system rounding type, method and precision are applied. Weight 50, tare 2, price 3 and no
     * commission give 144 before rounding.
     */
    private fun countAmount(goodsItem: GoodsItem): String {
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        val commission = NumberUtils.toString(getTotalCommission(goodsItem))
        val isMulWeight = TransformUtil.isFixed(goodsItem.ifFixed)
        var total: Double
        if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || isMulWeight) {
            total = NumberUtils.add(NumberUtils.mul(packageValue, price), commission)
        } else {
            total = NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tare), price), commission)
        }
        total = UnitUtils.getSubTotalAmount(SystemSettingsUtils.getRoundingType(), SystemSettingsUtils.getRoundingMethod(), SystemSettingsUtils.getPrecision(), total)
        return GoodUtil.getDiscountValue(GoodUtil.getPrecisionType(SystemSettingsUtils.getRoundingType(), SystemSettingsUtils.getPrecision()), NumberUtils.toString(total))
    }

    /**
     * Line commission. Non-agent goods pay commissionWithUnit per package. Agent goods depend on
     * custom_commission_unit: "1" per net weight, "2" per package, "3" a percentage of the goods
     * value, and anything else 0. For "1" with the kg setting off, the rate is doubled first.
     */
    private fun getTotalCommission(goodsItem: GoodsItem): Double {
        var total: Double
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        val commission: String = NumberUtils.toString(goodsItem.commissionWithUnit) //佣金相关
        if (goodsItem.isAgent) {
            if (goodsItem.custom_commission_unit == "1" && !SystemSettingsUtils.isOpenKg()) {//如果是斤扎
                //斤扎转换成kg方式进行计算
                val tmpCommission = NumberUtils.toString(NumberUtils.mul(commission, "2"))
                total = NumberUtils.mul(NumberUtils.sub(weight, tare), tmpCommission)
            } else {
                if (goodsItem.custom_commission_unit == "1") {//kg
                    total = NumberUtils.mul(NumberUtils.sub(weight, tare), commission)
                } else if (goodsItem.custom_commission_unit == "2") {//箱
                    total = NumberUtils.mul(packageValue, commission)
                } else if (goodsItem.custom_commission_unit == "3") {//%
                    val isMulWeight = TransformUtil.isFixed(goodsItem.ifFixed)
                    //点数
                    if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || isMulWeight) {
                        // Percentage rule: 10 packages at price 20 with commission 5 give 10 × 20
                        // × 5 × 0.01 = 10.
                        total = NumberUtils.mul(packageValue, price, commission, "0.01")
                    } else {
                        total = NumberUtils.mul(NumberUtils.sub(weight, tare), price, commission, "0.01")
                    }
                } else {
                    total = 0.0
                }
            }
        } else {
            total = NumberUtils.mul(packageValue, commission)
        }
        return total
    }

    /**
     * Chooses the print path from the stored printer type. "E" and "H" call the server print
     * endpoints; any other type first fetches the print settings and lets the presenter print with
     * them.
     */
    internal fun print() {

        val type = SpUtils.getString("sp_printer_type")
        if ("E" == type) {
            buyXpPrint(purchaseId)
        } else if ("H" == type) {
            buyKMPrint(purchaseId)
        } else {
            getPrintSet()

        }
    }

    /**
     * bindUntilDestroy ties the request to this activity's lifetime. A null setting prints
     * nothing.
     */
    private fun getPrintSet() {

        SystemConfigService.getBuyPrintSet().compose<BuyPrintSetting>(ResponseTransformer.transform<BuyPrintSetting>())
                .compose<BuyPrintSetting>(bindUntilDestroy<BuyPrintSetting>())
                .subscribe(object : HttpObserver<BuyPrintSetting>() {

                    override fun onSucceed(buyPrintSetting: BuyPrintSetting?) {
                        if (buyPrintSetting != null) {

                            purchaseOrderDetailPresenter.print(purchaseId, orderDetail, buyPrintSetting)
                        }
                    }
                })
    }

    /**
     * cloudPrintFlag blocks a second request while one is running, and onFinish clears it again.
     */
    private fun buyXpPrint(purchaseId: String?) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyXpPrint(purchaseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onFinish() {
                cloudPrintFlag = false
            }

            override fun onSucceed(data: Any) {

            }
        })
    }

    /**
     * Same guard as buyXpPrint with the same flag, so the two kinds cannot overlap either.
     */
    private fun buyKMPrint(purchaseId: String?) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyKMPrint(purchaseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onFinish() {
                cloudPrintFlag = false
            }

            override fun onSucceed(data: Any) {

            }
        })
    }

    /**
     * Removing a board removes its products with it. Totals and share fees are then recomputed
     * over what remains.
     */
    private fun showDeleteBoardDialog(postion: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    agentOrderGoodPlateAdapter.remove(postion)
                    initGoodsView()
                    countShareFee()
                }.show()
    }

    /**
     * 根据商品和板号列表刷新商品区域、合计与底部栏的显示
     */
    private fun initGoodsView() {
        // Recomputes the box totals when boxes are enabled, sets the section visibility, and
        // redraws every total through count. It runs after the ll_bottom logic of
        // returnPurchaseOrderDetail, so in view mode with products the bottom bar ends up visible
        // here.
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            // With no loose goods, the goods card stays only while the add button is visible, that
            // is, while goods can still be added.
            if (findViewById<RoundTextView>(R.id.tv_product_add).visibility != View.VISIBLE) {
                findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.GONE
            } else {
                findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
            }

        } else {
            findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
        }

        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            if (isModify || isCanChange) {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            }
        }
        count()
    }

    /**
     * Spreads the cost pool over all products as share_fee and then recomputes costs. The pool
     * holds the extra charges when isOpenShareFeeExtraCharge is on and the purchase charges when
     * isOpenShareFeeCharge is on. Share cost type "0" splits by each item's amount after its part
     * of the discount, and type "1" splits by share_ratio.
     */
    fun countShareFee() {
        // With no products there is nothing to spread, and the last-item correction below would
        // have no element to use.
        if (getAllProductList().isEmpty()) {
            return
        }
        var totalShareFee = 0.0
        var totalCostPrice = 0.0
        if (isOpenShareFeeExtraCharge) {
            totalCostPrice += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            totalCostPrice += getTotalChargeAmount()
        }
        // Example: amounts 600 and 400, discount 100, pool 50. The net total is 900. The first
        // item keeps 600 − 60 = 540 and gets 50 × 540 / 900 = 30; the second keeps 400 − 40 = 360
        // and gets 20.
        if (PurchaseSettingsUtils.getShareCostType() == "0") {
            // 按进货价占比分摊
            val productTotalAmount = getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice)
            for (it in getAllProductList()) {
                // A goods total of zero gives a ratio of 0 instead of a division by zero.
                val price = if (getGoodsTotalAmount() == 0.000) 0.000 else NumberUtils.div(NumberUtils.toString(it.amount), getGoodsTotalAmount())
                val multiply = NumberUtils.mul(price, NumberUtils.toString(discountPrice))
                val subtract = NumberUtils.sub(NumberUtils.toString(it.amount), multiply)

                // A zero net total leaves every share at "0". The correction below then puts the
                // whole pool on the last product.
                if (productTotalAmount == 0.000) {
                    it.share_fee = "0"
                } else {
                    val valueMultiply = NumberUtils.mul(totalCostPrice, NumberUtils.div(subtract, productTotalAmount))
                    it.share_fee = NumberUtils.toStringDecimal(valueMultiply)
                }
            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {
            //按分摊占占比分摊
            var share_ratio = 0.0
            // Type "1": share_ratio values 1 and 3 with a pool of 40 give 10 and 30. A ratio sum
            // of 0 gives "0" to every item.
            for (it: GoodsItem in getAllProductList()) {
                share_ratio += NumberUtils.toDouble(it.share_ratio)
            }

            for (it: GoodsItem in getAllProductList()) {
                if (share_ratio == 0.000) {
                    it.share_fee = "0"
                } else {
                    val shareFee = NumberUtils.mul(totalCostPrice, NumberUtils.div(NumberUtils.toString(it.share_ratio), share_ratio))
                    it.share_fee = NumberUtils.toStringDecimal(shareFee)
                }
            }

        }
        for (item: GoodsItem in getAllProductList()) {
            totalShareFee += (NumberUtils.toDouble(item.share_fee))
        }
        // The rounded shares can miss the pool. The difference is taken from or added to the last
        // product of getAllProductList; for instance, shares of 16.67 three times for a pool of 50
        // set the last one to 16.66.
        if (totalShareFee > totalCostPrice) {
            getAllProductList()[getAllProductList().size - 1].share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(getAllProductList()[getAllProductList().size - 1].share_fee) - (totalShareFee - totalCostPrice))
        } else if (totalShareFee < totalCostPrice) {
            getAllProductList()[getAllProductList().size - 1].share_fee = NumberUtils.toStringDecimal(totalCostPrice - totalShareFee + NumberUtils.toDouble(getAllProductList()[getAllProductList().size - 1].share_fee))
        }
        // Costs depend on share_fee, so calCostAmount must run after the shares are final. The two
        // adapters are refreshed afterwards.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * Spreads the order discount over the products in proportion to their no-commission amounts
     * from GoodUtil, with any rounding difference placed on the last product. It then sets
     * total_cost_amount to amount plus share_fee, and cost_price to (total cost minus discount
     * share) per package for package-priced goods or per net weight otherwise, converted by
     * UnitUtils.
     */
    private fun calCostAmount() {
        val goodsTotalPriceNoCommission = GoodUtil.getGoodsTotalPriceNoCommission(getAllProductList())
        for (item: GoodsItem in getAllProductList()) {
            // A zero no-commission total gives every item a discount share of 0.
            val discount_value = if (goodsTotalPriceNoCommission == 0.0) {
                0.0
            } else {
                NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(item), goodsTotalPriceNoCommission), NumberUtils.toString(discountPrice))
            }
            item.discount_value = NumberUtils.toStringDecimal(discount_value)
        }

        var totalDiscount = 0.0
        for (item: GoodsItem in getAllProductList()) {
            totalDiscount += NumberUtils.toDouble(item.discount_value)
        }
        if (totalDiscount > NumberUtils.toDouble(discountPrice)) {
            getAllProductList()[getAllProductList().size - 1].discount_value = NumberUtils.toStringDecimal((NumberUtils.toDouble(getAllProductList()[getAllProductList().size - 1].discount_value) - (totalDiscount - NumberUtils.toDouble(discountPrice))))
        } else if (totalDiscount < NumberUtils.toDouble(discountPrice)) {
            getAllProductList()[getAllProductList().size - 1].discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - totalDiscount + NumberUtils.toDouble(getAllProductList()[getAllProductList().size - 1].discount_value))
        }

        for (item: GoodsItem in getAllProductList()) {

            // A line of 600 with share 30 and discount share 60 over 10 packages gives 630 total
            // cost and 57 per package before unit conversion.
            val valueAdd = NumberUtils.toDouble(item.amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(valueAdd)

            val sub = NumberUtils.sub(valueAdd, NumberUtils.toString(item.discount_value))
            var price = if (TransformUtil.isFixedMultiUnit(item.ifFixed) || TransformUtil.isFixed(item.ifFixed)) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.netWeightWithUnit)
            }
            // A zero quantity gives cost "0" instead of a division by zero.
            if (NumberUtils.toDouble(price) == 0.0) {
                item.cost_price = "0"
            } else {
                item.cost_price = UnitUtils.getPriceWithUnitInverse(
                    TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(
                        item.ifFixed
                    ), NumberUtils.toString(NumberUtils.div(sub, price))
                )
            }
        }

    }

    /**
     * Recomputes boxAmount and boxNum from the two lists and writes them to the view, modify and
     * input rows. Deposits worth 30 for 5 boxes and returns worth 10 for 2 give amount 20 and
     * count 3. The input row shows only its label when the net count is 0.
     */
    private fun countProductBox() {
        boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        boxNum = 0
        // 胶筐
        for (item in box_list) {
            boxNum += NumberUtils.toInt(item.count)
        }
        // 退胶筐
        for (item in retreatBoxList) {
            boxNum -= NumberUtils.toInt(item.count)
        }
        val boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        if (box_list.isEmpty() && retreatBoxList.isEmpty()){
            findViewById<TextView>(R.id.tv_plastic_box).text = "0元"
        }else{
            findViewById<TextView>(R.id.tv_plastic_box).text = "${NumberUtils.toStringDecimal(boxAmount)}元 (" + boxNum +"个)"
        }

        findViewById<TextView>(R.id.tv_box_num_modify).text = boxNum.toString() + "个"
        SpanUtil.setTextSizeSpanContainTag(
            this,
            findViewById<TextView>(R.id.tv_box_amount_modify),
            NumberUtils.toStringDecimal(boxAmount) + "元",
            "元",
            14f
        )
        if (boxNum == 0) {
            findViewById<TextView>(R.id.tv_plastic_box_input).text = "胶筐"
        } else {
            findViewById<TextView>(R.id.tv_plastic_box_input).text = "胶筐 " + boxNum + "个"
        }
    }

    /**
     * Redraws every total from the current state; call it after any change to goods, discount,
     * floor, boxes or charges. Paid and owed amounts come from orderDetail, so they show the
     * loaded order's values, not unsaved edits.
     */
    fun count() {

        findViewById<TextView>(R.id.tv_extra_charge_amount).setText( formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_extra_charge_amount_modify).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_extra_charge_input).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalExtraChargeAmount())) + "元")

        // This replaces the input row's text set just above: the plain label when extra charges
        // total 0, otherwise the amount.
        if (getTotalExtraChargeAmount() == 0.0) {
            findViewById<TextView>(R.id.tv_extra_charge_input).text = "垫付费用"
        } else {
            findViewById<TextView>(R.id.tv_extra_charge_input).text = "垫付 " + "${NumberUtils.toStringDecimal(getTotalExtraChargeAmount())}元"
        }
        findViewById<TextView>(R.id.tv_charge_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalChargeAmount())) + "元")
        findViewById<TextView>(R.id.tv_charge_amount_modify).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalChargeAmount())) + "元")
        if (getTotalChargeAmount() == 0.0) {
            findViewById<TextView>(R.id.tv_charge_input).text = "采购费"
        } else {
            findViewById<TextView>(R.id.tv_charge_input).text = "采购费 " + "${NumberUtils.toStringDecimal(getTotalChargeAmount())}元"
        }
        findViewById<TextView>(R.id.tv_total_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(getTotalAmount())) + "元")
        findViewById<TextView>(R.id.tv_total_amount_input).text = (formatMoneyText(NumberUtils.toStringDecimal((getTotalAmount())))).toString()
        SpanUtil.setTextSizeSpanContainTag(activity, findViewById<TextView>(R.id.tv_total_amount_modify), formatMoneyText(NumberUtils.toStringDecimal(getTotalAmount())) + "元", "元", 14f)
        findViewById<TextView>(R.id.tv_paid_amount).setText(formatMoneyText(NumberUtils.toStringDecimal(orderDetail?.paid_amount)) + "元")
        SpanUtil.setTextSizeSpanContainTag(this, findViewById<TextView>(R.id.tv_owe_amount), formatMoneyText(NumberUtils.toStringDecimal(orderDetail?.owed_amount)) + "元", "元", 14f)
        if (NumberUtils.toDouble(orderDetail?.owed_amount) > 0){
            findViewById<TextView>(R.id.tv_owe_amount).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
        }else{
            findViewById<TextView>(R.id.tv_owe_amount).setTextColor(ContextCompat.getColor(this, R.color.color_111928))
        }

        // Count and net weight from GoodUtil are summed over loose goods and over every board.
        var totalCount = 0.0
        var totalWeight = 0.0
        if(goodsList.isNotEmpty()) {
            totalCount = 0.0
            totalWeight = 0.0
            totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
            totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))
        }

        if (boardList.isNotEmpty()) {
            boardList.forEach {
                totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(it.product))
                totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(it.product))
            }
        }
        // 件数和重量都为 0 时不更新显示
        if (totalCount == 0.0 || totalWeight == 0.0) {
            if (totalCount != 0.0){
                findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalCount)}件"
            }else if (totalWeight != 0.0){
                findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalWeight)}${SystemSettingsUtils.getWeightUnit()}"
            }
        } else {
            findViewById<TextView>(R.id.tv_product_count).text = "${NumberUtils.toStringDecimal(totalCount)}件${NumberUtils.toStringDecimal(totalWeight)}${SystemSettingsUtils.getWeightUnit()}"
        }

        findViewById<TextView>(R.id.tv_product_original_amount).text = formatMoneyText(NumberUtils.toStringDecimal(getGoodsTotalAmount())) + "元"
        findViewById<TextView>(R.id.tv_discounts_price).text = "-" + formatMoneyText(NumberUtils.toStringDecimal(discountPrice)) + "元"
        // Goods subtotal after discount, for example 1000 − 50 shows 950, formatted to 2 decimals
        // through NumberUtils.toString.
        findViewById<TextView>(R.id.tv_product_total_amount).text = formatMoneyText(NumberUtils.toString(getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice), 2)) + "元"

    }

    /**
     * Order total: goods subtotal minus discount, plus deposited boxes, minus returned boxes, plus
     * extra charges, minus floor. Purchase charges are not included. 1000 − 50 + 30 − 10 + 20 − 5
     * = 985.
     */
    private fun getTotalAmount(): Double {
        return getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice) + getBoxListAmount() - getRetreatBoxListAmount() + getTotalExtraChargeAmount() - NumberUtils.toDouble(floorAmount)
    }

    // 板号下的商品在前，未分板的商品在后
    internal fun getAllProductList(): ArrayList<GoodsItem> {
        // Builds a new list on each call, but its entries are the same item objects. Writes
        // through it, such as share_fee, therefore change the items held in boardList and
        // goodsList.
        val list = ArrayList<GoodsItem>()
        boardList.forEach {
            list.addAll(it.product)
        }
        list.addAll(goodsList)
        return list
    }

    /**
     * Opens the purchase keyboard for one product and writes the confirmed values back into that
     * same item object. parentPosition -1 means a loose product and decides which adapter is
     * refreshed.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        PurchaseKeyboardHelper(this, goodsItem, isBatchOn, isCanEditAmount, true, isModify, isOpenShareFeeCharge || isOpenShareFeeExtraCharge, goodsSelectedListExclude).run {
            setOnClickListener(object : PurchaseKeyboardHelper.OnClickListener {
                override fun onConfirm(count: String, weight: String, tare: String, price: String, commission: String, suggestPrice: String, sourceCode: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?, isSuggestPriceChange: String?, isAmountChange: String?) {

                    // Computed before the item is overwritten. Share fees are respread only when
                    // the amount changed and the typed share fee equals the old one. Amount
                    // 100→120 with the fee left at 5 reruns countShareFee; a fee typed as 8 keeps
                    // 8 and only costs are recomputed.
                    val isRefreshShareFee = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee))

                    goodsItem?.let {
                        it.packageValue = count
                        it.weight = weight
                        it.tare = tare
                        it.price = price
                        it.buy_commission = commission
                        it.suggest_price = suggestPrice
                        it.source_code = sourceCode
                        it.amount = amount
                        // Unit id, level and name are taken only for multi-unit goods.
                        if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                            it.unit_id = unitId
                            it.unit_level = unitLevel
                            it.unit_name = unitName
                        }

                        // 金额改动而分摊费用未改时按比例重新分摊费用，否则直接设置输入的费用
                        if (isRefreshShareFee) {
                            countShareFee()
                        } else {
                            it.share_fee = shareFee
                            calCostAmount()
                        }

                        // In modify mode the keyboard's change flags are stored on the item.
                        // buildBody logs a field only when its flag is "1" and the value differs
                        // from the old copy.
                        if (isModify) {
                            it.isSourceChange = isSourceChange
                            it.isPackageChange = isPackageChange
                            it.isWeightChange = isWeightChange
                            it.isTareChange = isTareChange
                            it.isCommissionChange = isCommissionChange
                            it.isPriceChange = isPriceChange
                            it.isSuggestPriceChange = isSuggestPriceChange
                            it.isAmountChange = isAmountChange
                        }

                        if (parentPosition != -1) {
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        initGoodsView()
                    }
                }
            })
            show()
        }
    }

    /**
     * Completes a server delete started from either product list, using the positions stored when
     * the delete was requested. Only a result equal to true removes the row. Any other result
     * shows the message that stock records exist.
     */
    fun returnDeleteGoodResult(result: Any) {
        if (result == true) {
            if (initParentPlatePosition != -1) {
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                purchaseOrderGoodAdapter.removeAt(initSonPlatePosition)
            }
            initGoodsView()
        } else {
            CommonChooseDialog.newInstance("已有出入库存记录，不能删除", false).show(supportFragmentManager, "dialog")

        }
    }

    /**
     * Copies the current counts and deposits from box_list and retreatBoxList onto the catalogue
     * copies, the same overlay that returnBoxData applies, without opening the keyboard. Catalogue
     * entries without a match keep their values.
     */
    fun refreshBoxALlList() {
        for (i in plasticBoxList) {
            for (j in box_list.indices) {
                if (box_list[j].metarial_id == i.metarial_id) {
                    i.count = box_list[j].count
                    i.deposit = box_list[j].deposit
                    break
                }
            }
        }

        for (i in returnBoxList) {
            for (j in retreatBoxList.indices) {
                if (retreatBoxList[j].metarial_id == i.metarial_id) {
                    i.count = retreatBoxList[j].count
                    i.deposit = retreatBoxList[j].deposit
                    break
                }
            }
        }
    }

    /**
     * With showAll, the catalogue copies go to the keyboard so every box type can be entered.
     * Otherwise the current lists go, and onlyShowBoxId limits the keyboard to one box. On confirm
     * both lists are replaced by the keyboard's result; with showAll, entries with a count of 0 or
     * less are dropped.
     */
    private fun showBoxDialog(showAll:Boolean = false, onlyShowKeyboard: Boolean = false, onlyShowKeyboardForReturn: Boolean = false, onlyShowBoxId: String = "") {
        KeyBoardHelperPurchaseBox(this, if (showAll) plasticBoxList else box_list, if (showAll) returnBoxList else retreatBoxList, 0, onlyShowKeyboard, onlyShowKeyboardForReturn, onlyShowBoxId).run {
            setOnClickListener(object : KeyBoardHelperPurchaseBox.OnClickListener {
                override fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>) {
                    box_list.clear()
                    this@PurchaseOrderDetailNewActivity.retreatBoxList.clear()

                    if(showAll){
                        list.forEach {
                            if (NumberUtils.toDouble(it.count) > 0){
                                box_list.add(it)
                            }
                        }

                        retreatBoxList.forEach {
                            if (NumberUtils.toDouble(it.count) > 0){
                                this@PurchaseOrderDetailNewActivity.retreatBoxList.add(it)
                            }
                        }
                    }else {
                        box_list.addAll(list)
                        this@PurchaseOrderDetailNewActivity.retreatBoxList.addAll(retreatBoxList)
                    }
                    // The adapter rows, the box totals and the order total are refreshed in that
                    // order.
                    refreshBoxAdapterList()
                    countProductBox()
                    count()
                }
            })
            show()
        }
    }

    /**
     * Deposit rows come first with reCount "0", then return rows with count "0". Other handlers
     * use a row's reCount to tell the two kinds apart. The total row hides when both lists are
     * empty.
     */
    fun refreshBoxAdapterList() {
        val allList: MutableList<PlasticBoxDetailEntity> = mutableListOf()
        box_list.forEach {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity().apply {
                metarial_id = it.metarial_id
                name = it.name
                count = it.count
                reCount = "0"
                deposit = it.deposit
            }
            allList.add(plasticBoxDetailEntity)
        }

        retreatBoxList.forEach {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity().apply {
                metarial_id = it.metarial_id
                name = it.name
                count = "0"
                reCount = it.count
                deposit = it.deposit
            }
            allList.add(plasticBoxDetailEntity)
        }

        if (allList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_box_total_modify).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_box_total_modify).visibility = View.VISIBLE
        }

        boxAdapter.setNewData(allList)
        boxAdapter.notifyDataSetChanged()
    }

    /**
     * Checks the supplier, the warehouse, the business date, at least one product or board, each
     * board's number and product list, and the batch number when batch is on. It stops at the
     * first failure with a toast.
     */
    private fun checkData(state: String): Boolean {
        if(TextUtils.isEmpty(supplier?.supplier_id)){
            ToastUtils.showShort("请选择供应商")
            return false
        }

        if(TextUtils.isEmpty(warehouse?.warehouse_id)){
            ToastUtils.showShort("请选择仓库")
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date_input).text)) {
            ToastUtils.showShort("请选择业务日期")
            return false
        }

        if(goodsList.isEmpty() and boardList.isEmpty()){
            ToastUtils.showShort("请添加商品")
            return false
        }

        for (i in boardList.indices) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }

            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        when {
            isBatchOn -> {
                if(TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_batch_number).text)){
                    ToastUtils.showShort("请输入批次号")
                    return false
                }
            }

        }

        return true

    }

    private fun hasPackageZeroGood() = StringBuilder().apply {
        getAllProductList().forEach {
            if (TransformUtil.isCalibration(it.ifFixed) && NumberUtils.toDouble(it.packageValue) == 0.0) {
                if (isNotEmpty()) {
                    append(",")
                }
                append(it.name)
            }
        }
    }.toString()

    private fun showTipDialog(content: String, state: String, isModifySave: Boolean) {
        ConfirmCommonDialog.newInstance(Gravity.CENTER, "${content}商品数量为0，开单后为无库存商品").apply {
            setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    if (isModifySave) {
                        purchaseOrderDetailPresenter.requestModify(buildBody("0"))
                    } else {
                        purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))
                    }
                }
            })
        }.show(supportFragmentManager, "commonDialog")
    }

    /**
     * 根据当前表单生成采购单请求体，编辑时附带修改记录
     */
    private fun buildBody(state: String): PurchaseOrderBody {
        // Builds the request from the current state. In modify mode it also writes a text change
        // log compared against orderDetail.
        val body = PurchaseOrderBody()
        body.buy_id = purchaseId
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        // 车牌号
        body.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        //集装箱号
        body.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()
        body.buy_user_id = employee?.user_id
        // Payment: multiple accounts send choose entries, and a single account sends account_id.
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            val chooseList: MutableList<SalesOrder.Choose> = ArrayList()
            accountList?.let {
                for (c in it) {
                    val choose =
                        SalesOrder.Choose()
                    choose.accountId = c.accountId
                    choose.price = c.price
                    chooseList.add(choose)
                }
            }
            body.choose = chooseList
            // The multi-account paid amount is the sum of the kept amounts; 300 and 685 give 985.
            var paidAmount = 0.0
            chooseList?.forEach {
                paidAmount += NumberUtils.add(it.price)
            }
            body.paid_amount = NumberUtils.toStringDecimal(paidAmount)
        } else {
            body.account_id = account.accountId
            // A single credit account pays "0"; any other single account pays the full order
            // total.
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                body.paid_amount = "0"
            } else {
                body.paid_amount = NumberUtils.toStringDecimal(getTotalAmount())
            }
        }

        /**
         * 备注
         */
        val note = findViewById<EditText>(R.id.et_note_input).text.toString()
        body.note = note
        if (isModify) {
            body.is_can_edit_amount = orderDetail?.is_can_edit_amount
        } else {
            body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        }
        body.state = state
        body.tdate = findViewById<TextView>(R.id.tv_date_input).text.toString()
        // A discount of 0 or less is sent as type "0" with value "0".
        val discount = NumberUtils.toDouble(discountPrice)
        if (discount > 0) {
            body.discount_type = "1"
            body.discount_value = discountPrice
        } else {
            body.discount_type = "0"
            body.discount_value = "0"
        }
        body.floor_amount = floorAmount

        //图片处理
        if (uploadImageList.isNotEmpty()) {
            // Only images with a filename are sent, and images stays unset when the grid is empty.
            val newUploadImageList =
                ArrayList<UploadImageEntity>()
            newUploadImageList.clear()
            for (image in uploadImageList) {
                if (!TextUtils.isEmpty(image.filename)) {
                    newUploadImageList.add(image)
                }
            }
            body.images = newUploadImageList
        }
        // Board mode is on when the loaded order had it, or when boards are enabled in settings
        // and the order is a batch order. board_list is sent whenever boards exist.
        body.is_open_board = if (orderDetail?.is_open_board == "1" || SystemSettingsUtils.isOpenBoard() and isBatchOn) "1" else "0"
        if (boardList.isNotEmpty()) {
            val boards = ArrayList<PurchasePlateNumberParams>()
            for (item in boardList) {
                var board = PurchasePlateNumberParams()
                board.board_id = item.board_id
                board.board_number = item.board_number
                val goodItems = ArrayList<PurchaseGoodItemParams>()
                for (good in item.product) {
                    goodItems.add(initGoodParams(good))
                }
                board.product = goodItems
                boards.add(board)
            }
            body.board_list = boards
        }
        if (goodsList.isNotEmpty()) {
            val products = ArrayList<PurchaseGoodItemParams>()
            for (item in goodsList) {
                products.add(initGoodParams(item))
            }
            body.products = products
        }
        /**
         * 押金和退押金转换
         */
        val metarials = ArrayList<PlasticBox>()
        // Deposits with a positive count become material rows. A return merges into the row with
        // the same metarial_id, or becomes a return-only row when positive. Deposit A×5 with
        // returns A×2 and B×3 gives A(basket 5, return 2) and B(return 3).
        for (item in box_list) {
            if (NumberUtils.toDouble(item.count) > 0) {
                val plasticBox = PlasticBox()
                plasticBox.metarial_id = item.metarial_id
                plasticBox.deposit = item.deposit
                plasticBox.name = item.name
                plasticBox.basket_count = item.count
                metarials.add(plasticBox)
            }
        }
        for (item in retreatBoxList) {
            if (metarials.isNotEmpty()) {
                var next = false
                for (box in metarials) {
                    if (item.metarial_id == box.metarial_id) {
                        box.return_count = item.count
                        box.return_deposit = item.deposit
                        next = true
                        break
                    }
                }
                if (!next && NumberUtils.toDouble(item.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = item.metarial_id
                    plasticBox.return_deposit = item.deposit
                    plasticBox.name = item.name
                    plasticBox.return_count = item.count
                    metarials.add(plasticBox)
                }
            } else {
                if (NumberUtils.toDouble(item.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = item.metarial_id
                    plasticBox.return_deposit = item.deposit
                    plasticBox.name = item.name
                    plasticBox.return_count = item.count
                    metarials.add(plasticBox)
                }
            }
        }
        if (metarials.isNotEmpty()) {
            body.metarials = metarials
        }

        if (chargeList.isNotEmpty()) {
            body.otherAmount = chargeList
        }

        if (extraChargeList.isNotEmpty()) {
            body.buy_others = extraChargeList
        }
        if (isBatchOn) {
            // All whitespace is removed from the batch number, so "AB 12" is sent as "AB12".
            val batchNumber = findViewById<ClearEditText>(R.id.et_batch_number).text?.replace(Regex("\\s"), "")
            body.batch_number = batchNumber
        }
        // The two sharing switches are sent as "1" or "0" so the server sees the same settings as
        // countShareFee.
        body.is_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        body.is_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"

        //判断是否为编辑信息
        if (isModify) {
            // The change log lists, in this order: deleted loose products, new loose products,
            // changed loose products, removed board products and boards, new board products,
            // renamed boards, changed board products, then discount, floor and account changes.
            // Each entry ends with ";" and records old values.
            val modifyContent = StringBuilder()
            val deleteProductNames = ArrayList<String>()
            // An old product counts as deleted when no loose product has the same non-empty id.
            orderDetail?.products?.forEach { oldItem ->
                var isDeleted = true
                goodsList.forEach { newItem ->
                    if (!newItem.id.isNullOrEmpty() && oldItem.id == newItem.id) {
                        isDeleted = false
                        return@forEach
                    }
                }
                if (isDeleted) {
                    deleteProductNames.add(oldItem?.name ?: "")
                }
            }
            // Two deletions give 删除商品【A】，【B】;.
            if (deleteProductNames.isNotEmpty()) {
                modifyContent.append("删除商品")
                deleteProductNames.forEachIndexed { index, it ->
                    modifyContent.append("【%s】".format(it))
                    if (index != deleteProductNames.size - 1) {
                        modifyContent.append("，")
                    } else {
                        modifyContent.append(";")
                    }
                }
            }
            // Loose products without an id are new. Products with an id are checked below for
            // field changes.
            val newProductNames = ArrayList<String>()
            val newGoodList = ArrayList<GoodsItem>()
            //判断是否新增商品
            goodsList.forEach { item ->
                if (item.id.isNullOrEmpty()) {
                    newProductNames.add(item.name ?: "")
                } else {
                    newGoodList.add(item)
                }
            }

            // Two new products give 新增商品【A】、【B】;.
            if (newProductNames.isNotEmpty()) {
                modifyContent.append("新增商品")
                newProductNames.forEachIndexed { index, it ->
                    modifyContent.append("【%s】".format(it))
                    if (index != newProductNames.size - 1) {
                        modifyContent.append("、")
                    } else {
                        modifyContent.append(";")
                    }
                }
            }

            val changeGoodList = ArrayList<String>()
            if (newGoodList.isNotEmpty()) {
                //判断是否修改商品
                for (newItem in newGoodList) {
                    // Each kept product is matched with its old copy by id; return@eachProduct
                    // skips old rows that do not match.
                    orderDetail?.products?.forEach eachProduct@{ oldItem ->
                        val diffContent = StringBuilder()
                        if (newItem.id != oldItem.id) {
                            return@eachProduct
                        }
                        // The old before_price and suggest_price are formatted for display.
                        // Weight-priced goods go through UnitUtils.getPriceWithUnit;
                        // package-priced goods go only through toStringDecimal. unitStr is the
                        // quantity unit written in the log.
                        var before_price = ""
                        var suggest_price = ""

                        //before_price 和 suggest_price 需要进行单位转换
                        val unitStr: String?
                        if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            unitStr = newItem.unit_name
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else if (TransformUtil.isBulk(newItem.ifFixed)) {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        } else if (TransformUtil.isFixed(newItem.ifFixed)) {
                            unitStr = "件"
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        }

                        // A field is logged only when the keyboard set its change flag to "1" and
                        // the value differs, and the old value is what gets written.
                        if ("1" == newItem.isSourceChange) {
                            if (newItem.source_code != oldItem.source_code) {
                                diffContent.append("溯源码：")
                                diffContent.append("%s".format(oldItem.source_code))
                            }
                        }
                        if ("1" == newItem.isPackageChange) {
                            if (NumberUtils.toDouble(newItem.packageValue) != NumberUtils.toDouble(oldItem.packageValue)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("数量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(oldItem.packageValue), unitStr))
                            }
                        }
                        if ("1" == newItem.isWeightChange) {
                            if (NumberUtils.toDouble(newItem.weight) != NumberUtils.toDouble(oldItem.weight)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("重量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.weight)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }
                        if ("1" == newItem.isTareChange) {
                            if (NumberUtils.toDouble(newItem.tare) != NumberUtils.toDouble(oldItem.tare)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("去皮：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.tare)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }

                        if ("1" == newItem.isPriceChange) {
                            // Price is compared with the old before_price, because loading moved
                            // before_price into price.
                            if (NumberUtils.toDouble(newItem.price) != NumberUtils.toDouble(oldItem.before_price)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购单价：")
                                diffContent.append("%s".format(NumberUtils.toStringDecimal(before_price)))
                            }
                        }

                        val suffixStr = if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            newItem.unit_name
                        } else {
                            "件"
                        }

                        if ("1" == newItem.isCommissionChange) {
                            if (NumberUtils.toDouble(newItem.buy_commission) != NumberUtils.toDouble(oldItem.buy_commission)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购佣金：")
                                diffContent.append(
                                    "%s元/%s".format(
                                        NumberUtils.toStringDecimal(oldItem.buy_commission),
                                        suffixStr
                                    )
                                )
                            }
                        }

                        if ("1" == newItem.isSuggestPriceChange) {
                            if (NumberUtils.toDouble(newItem.suggest_price) != NumberUtils.toDouble(
                                    oldItem.suggest_price
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("销售指导价：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(suggest_price)))
                            }
                        }


                        if ("1" == newItem.isAmountChange) {
                            if (NumberUtils.toDouble(newItem.amount) != NumberUtils.toDouble(
                                    oldItem.amount
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("小计：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(oldItem.amount)))
                            }
                        }

                        // One entry per changed product, for example 修改商品【A】，原数据：数量：5件,采购单价：10;.
                        if (diffContent.isNotEmpty()) {
                            changeGoodList.add("修改商品【%s】，原数据：%s;".format(oldItem.name, diffContent))
                        }
                    }
                }
            }

            for (item in changeGoodList) {
                modifyContent.append(item)
            }

            // For each current board, products without an id go into a new entry, as that board's
            // new products. Products with an id go to boardGoodsList for field comparison.
            val newBoardList = ArrayList<AgentPlateNumberEntity>()
            //拆分出板号中新增的商品和已有的商品
            val boardGoodsList = ArrayList<GoodsItem>()
            boardList.forEach { item ->
                val board = AgentPlateNumberEntity()
                val offLineProducts = ArrayList<GoodsItem>()
                item.product.forEach {
                    if (it.id.isNullOrEmpty()) {
                        offLineProducts.add(it)
                    } else {
                        boardGoodsList.add(it)
                    }
                }
                board.product = offLineProducts
                board.board_id = item.board_id
                board.board_number = item.board_number
                newBoardList.add(board)
            }

            //判断是否修改板号或者删除板号以及新增
            val allBoardGoodsList = ArrayList<GoodsItem>()
            val boardDiffList = ArrayList<String>()
            // For each old board: matching new entries take back the old board number, every old
            // product is collected with its board number as the baseline, and the board is
            // compared with the current board of the same board_id.
            orderDetail?.let { detail ->
                detail.board_list?.let {
                    it.forEach { oldBoard ->
                        newBoardList.forEach {
                            if (oldBoard.board_id == it.board_id) {
                                it.board_number = oldBoard.board_number
                            }
                        }
                        oldBoard.product.forEach {
                            it.board_number = oldBoard.board_number
                            allBoardGoodsList.add(it)
                        }
                        val newBoard = boardList.find {
                            oldBoard.board_id == it.board_id
                        }
                        if (newBoard != null) {
                            val boardGoodsNameList = ArrayList<String>()
                            // A product missing from the current board, compared by non-empty id,
                            // is logged as removed from that board.
                            oldBoard.product.forEach { oldItem ->
                                var flag = true
                                newBoard.product.forEach { newItem ->
                                    if (!newItem.id.isNullOrEmpty() && oldItem.id == newItem.id) {
                                        flag = false
                                        return@forEach
                                    }
                                }
                                if (flag) {
                                    boardGoodsNameList.add(oldItem.name ?: "")
                                }
                            }
                            if (boardGoodsNameList.isNotEmpty()) {
                                modifyContent.append("删除板号商品【" + oldBoard.board_number + "】")
                                boardGoodsNameList.forEachIndexed { index, name ->
                                    if (index == 0) {
                                        modifyContent.append("【")
                                    }
                                    modifyContent.append(name)
                                    if (index == boardGoodsNameList.size - 1) {
                                        modifyContent.append("】;")
                                    } else {
                                        modifyContent.append("、")
                                    }
                                }
                            }
                            // A board whose number changed is logged with the new number first and
                            // the old number after it.
                            if (oldBoard.board_number != newBoard.board_number) {
                                boardDiffList.add("修改板号【" + newBoard.board_number + "】，原数据：" + "板号:" + oldBoard.board_number + ";")
                            }
                        } else {
                            // An old board with no current board of the same id is logged as
                            // deleted, together with all its product names.
                            modifyContent.append("删除板号【" + oldBoard.board_number + "】")
                            oldBoard.product.forEachIndexed { index, it ->
                                if (index == 0) {
                                    modifyContent.append("【")
                                }
                                modifyContent.append(it.name)
                                if (index != oldBoard.product.size - 1) {
                                    modifyContent.append("、")
                                } else {
                                    modifyContent.append("】;")
                                }
                            }
                        }
                    }
                }
            }

            //新增板号商品
            newBoardList.forEach {
                // New board products give 新增板号商品【number】【A、B】;. A board without new products
                // writes nothing.
                it.product.forEachIndexed { index, childItem ->
                    if (index == 0) {
                        modifyContent.append("新增板号商品【" + it.board_number + "】【")
                    }
                    modifyContent.append(childItem.name)
                    if (index == it.product.size - 1) {
                        modifyContent.append("】;")
                    } else {
                        modifyContent.append("、")
                    }
                }
            }

            //修改板号及板号商品中具体字段值
            boardDiffList.forEach {
                modifyContent.append(it)
            }
            val changeBoardGoodList = ArrayList<String>()
            if (boardGoodsList.isNotEmpty()) {
                for (newItem in boardGoodsList) {
                    // Board products are compared field by field exactly like loose products,
                    // against the old board products collected above.
                    allBoardGoodsList.forEach eachProduct@{ oldItem ->
                        val diffContent = StringBuilder()
                        if (newItem.id != oldItem.id) {
                            return@eachProduct
                        }
                        var before_price = ""
                        var suggest_price = ""

                        //before_price 和 suggest_price 需要进行单位转换
                        val unitStr: String?
                        if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            unitStr = newItem.unit_name
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else if (TransformUtil.isBulk(newItem.ifFixed)) {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        } else if (TransformUtil.isFixed(newItem.ifFixed)) {
                            unitStr = "件"
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        }

                        if ("1" == newItem.isSourceChange) {
                            if (newItem.source_code != oldItem.source_code) {
                                diffContent.append("溯源码：")
                                diffContent.append("%s".format(oldItem.source_code))
                            }
                        }
                        if ("1" == newItem.isPackageChange) {
                            if (NumberUtils.toDouble(newItem.packageValue) != NumberUtils.toDouble(oldItem.packageValue)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("数量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(oldItem.packageValue), unitStr))
                            }
                        }
                        if ("1" == newItem.isWeightChange) {
                            if (NumberUtils.toDouble(newItem.weight) != NumberUtils.toDouble(oldItem.weight)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("重量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.weight)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }
                        if ("1" == newItem.isTareChange) {
                            if (NumberUtils.toDouble(newItem.tare) != NumberUtils.toDouble(oldItem.tare)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("去皮：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.tare)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }

                        if ("1" == newItem.isPriceChange) {
                            if (NumberUtils.toDouble(newItem.price) != NumberUtils.toDouble(oldItem.before_price)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购单价：")
                                diffContent.append("%s".format(NumberUtils.toStringDecimal(before_price)))
                            }
                        }

                        val suffixStr = if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            newItem.unit_name
                        } else {
                            "件"
                        }

                        if ("1" == newItem.isCommissionChange) {
                            if (NumberUtils.toDouble(newItem.buy_commission) != NumberUtils.toDouble(oldItem.buy_commission)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购佣金：")
                                diffContent.append(
                                    "%s元/%s".format(
                                        NumberUtils.toStringDecimal(oldItem.buy_commission),
                                        suffixStr
                                    )
                                )
                            }
                        }

                        if ("1" == newItem.isSuggestPriceChange) {
                            if (NumberUtils.toDouble(newItem.suggest_price) != NumberUtils.toDouble(
                                    oldItem.suggest_price
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("销售指导价：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(suggest_price)))
                            }
                        }


                        if ("1" == newItem.isAmountChange) {
                            if (NumberUtils.toDouble(newItem.amount) != NumberUtils.toDouble(
                                    oldItem.amount
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("小计：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(oldItem.amount)))
                            }
                        }

                        if (diffContent.isNotEmpty()) {
                            changeBoardGoodList.add(
                                "修改板号商品【%s，板号%s】，原数据：%s;".format(
                                    oldItem.name,
                                    oldItem.board_number,
                                    diffContent
                                )
                            )
                        }
                    }
                }
            }
            
            for (item in changeBoardGoodList) {
                modifyContent.append(item)
            }

            //修改优惠金额
            if (NumberUtils.toDouble(discountPrice) != NumberUtils.toDouble(orderDetail?.discount_value)) {
                modifyContent.append("修改【优惠金额】，原数据：优惠金额：%s;".format(NumberUtils.toStringDecimal(orderDetail?.discount_value)))
            }

            //修改抹零金额
            if (NumberUtils.toDouble(floorAmount) != NumberUtils.toDouble(orderDetail?.floor_amount)) {
                modifyContent.append(
                    "修改【抹零】，原数据：抹零：%s;".format(
                        NumberUtils.toStringDecimal(
                            orderDetail?.floor_amount
                        )
                    )
                )
            }

            //修改结算账户
            val flag = "1" == orderDetail?.moreAccountFlag
            // Two multi-account states are compared with the old choose list, sizes included. Two
            // single-account states compare only account ids. A switch between single and multiple
            // always counts as a change.
            val isChange: Boolean
            if (flag && isMultipleAccount) {
                var isSame = false
                orderDetail?.choose?.forEach { oldChoose ->
                    accountList?.forEach { newAccount ->
                        isSame =
                            (oldChoose.account_id == newAccount.accountId && NumberUtils.toDouble(oldChoose.price) == NumberUtils.toDouble(newAccount.price))
                    }
                }
                isChange = !(isSame && orderDetail?.choose?.size == accountList.size)
            } else if (!flag && !isMultipleAccount) {
                isChange = account.accountId != orderDetail?.account_id
            } else {
                //结算方式发生了改变
                isChange = true
            }

            if (isChange) {
                //产生结算账户更改事件
                modifyContent.append("修改【结算账户】，原数据：")
                // The log records the old settlement: credit or the account name for a single
                // account, or each name with its amount for multiple accounts.
                val chooseList = orderDetail?.choose
                if (chooseList.isNullOrEmpty()) {
                    modifyContent.append(if ("0" == orderDetail?.account_id) "赊账" else orderDetail?.account_name)
                } else {
                    chooseList?.forEachIndexed { index, it ->
                        modifyContent.append(it.account_name)
                        modifyContent.append(NumberUtils.toStringDecimal(it.price))
                        if (index != (orderDetail?.choose?.size ?: 0) - 1) {
                            modifyContent.append("，")
                        } else {
                            modifyContent.append(";")
                        }
                    }
                }

            }
            // modify_order_content is set only when something was logged.
            if (modifyContent.isNotEmpty()) {
                body.modify_order_content = modifyContent.toString()
            }
        }

        return body
    }

    /**
     * Maps one item to request params. id is sent only in modify mode, suggest_price only for
     * batch orders, and unit_id only for multi-unit goods. The share fee and cost fields are sent
     * only when one of the sharing switches is on.
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val params = PurchaseGoodItemParams()
        if (isModify) {
            params.id = item.id
        }
        params.product_id = item.product_id
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buy_commission = item.buy_commission
        if (isBatchOn) {
            params.suggest_price = item.suggest_price
        }
        params.source_code = item.source_code
        params.amount = item.amount
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            params.share_fee = item.share_fee
            params.total_cost_amount = item.total_cost_amount
            params.cost_price = item.cost_price
        }
        return params
    }

    /**
     * The ClickUtils fast double click guard and mSubmitFlag together allow at most one revoke
     * request.
     */
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否撤销该订单？").positiveText("确定")
                .negativeText("取消").onPositive { dialog, which ->
                    if (!ClickUtils.isFastDoubleClick(dialog.getView().id)) {
                        if (mSubmitFlag) {
                            return@onPositive
                        }
                        mSubmitFlag = true
                        purchaseOrderDetailPresenter.requestRevoke(purchaseId)
                    }
                }
                .show()
    }

    /**
     * Deletes the draft through the presenter after confirmation, with the same fast double click
     * guard keyed on the dialog view id.
     */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否删除草稿单？").positiveText("确定")
                .negativeText("取消").onPositive { dialog, which -> if (!ClickUtils.isFastDoubleClick(dialog.getView().id)) {
            purchaseOrderDetailPresenter.requestDelete(purchaseId)
        } }
                .show()
    }

    /**
     * true counts products across all boards; false returns goodsList.size. The loose-goods add
     * button passes true and the board add button passes false.
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        var count = 0
        if (isBoardProductSize) {
            var boardProductCount = 0.0
            for (entity in boardList) {
                boardProductCount += NumberUtils.toDouble(entity.product.size)
            }
            count = boardProductCount.toInt()
        } else {
            count = goodsList.size;
        }
        return count;
    }

    /**
     * Skips the explanation dialog once the stored agreement flag is set. Otherwise
     * judgePermission runs only when the dialog confirms with type 2.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) judgePermission() else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type : Int) {
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * Allows up to 3 images in total, so with 1 image already present 2 more may be picked. Both
     * permissions must be granted; then the agreement flag is saved, the picker cache is cleared,
     * and the gallery opens for result 188.
     */
    @SuppressLint("CheckResult")
    fun judgePermission() {
        val maxNum = if (!uploadImageList.isNullOrEmpty() && 0 < uploadImageList.size) {
            3 - uploadImageList.size
        } else {
            3
        }
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { grant: Boolean ->
            if (grant) {
                SpUtils.put("sp_is_album_permission_agree", true)
                PictureFileUtils.deleteCacheDirFile(this, SelectMimeType.ofImage())
                PictureSelector.create(this)
                        .openGallery(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .setMaxSelectNum(maxNum)
                        .setMinSelectNum(1)
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isPreviewImage(true)
                        .isDisplayCamera(true)
                        .forResult(188)
            } else {
                ToastUtils.show("读取内存卡权限被拒绝")
            }
        }
    }

    /**
     * Picks the file to upload: the cropped path when the image is cropped and not compressed, the
     * compressed path when compressed, and the original path otherwise.
     */
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else if (!selectImage[position].isCompressed) {
            selectImage[position].path
        } else {
            selectImage[position].compressPath
        }
    }

    /**
     * Original path, stored as localPath on the uploaded entry.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * A missing file ends the chain with a toast, and the later images are not uploaded.
     */
    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    /**
     * Uploads one file. On success it appends an entry with the returned url and filename and
     * starts the next selected image, if any, so uploads run one at a time in selection order. A
     * failure or a null response ends the chain.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sales")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(data: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (data != null) {
                            val imageEntity = UploadImageEntity()
                            imageEntity.path = data["url"]
                            imageEntity.url = data["url"]
                            imageEntity.localPath = getImagePrimaryPath(position)
                            imageEntity.filename = data["filename"] ?: ""
                            uploadImageList.add(imageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1)
                            }
                        }
                    }

                    override fun onFailed(e: Throwable, msg: String) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    /**
     * Dispatches by request code. Picks that return data update the state and redraw; codes that
     * return no data reload the order on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // selectImage is replaced, not extended, so upload indices start at 0 for each new
            // batch.
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            // These two codes refetch the box catalogue when boxes are enabled, which reopens the
            // box keyboard through returnBoxData.
            if (isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            }
        } else {
            if (data != null) {
                if (requestCode == 4097) {
                    // 选择仓库
                    warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
                    findViewById<TextView>(R.id.tv_warehouse_name_input).text = warehouse?.name
                } else if (requestCode == 4131) {
                    // 选择供应商
                    supplier = data.getSerializableExtra("supplier") as Supplier
                    // A draft shows 草稿单 in the header, so in that case only the input field gets
                    // the supplier name.
                    if (!isCanChange) {
                        findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
                    }
                    findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                } else if (requestCode == 4116) {
                    // The picker returns the full selection, which replaces the board's products
                    // or goodsList instead of adding to them; board products take the board's
                    // number. An initPlatePosition past the end of boardList leaves the boards
                    // untouched.
                    val list = data.getSerializableExtra("selectGoodsList")
                            as ArrayList<GoodsItem>
                    //处理板号出货的数据
                    if (isBoardSelectGood) {
                        if (!boardList.isNullOrEmpty() && boardList.size > initPlatePosition) {
                            boardList[initPlatePosition].product.clear()
                            list.forEach {
                                it.board_number = boardList[initPlatePosition].board_number
                            }
                            boardList[initPlatePosition].product.addAll(list)
                        }
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        //处理常规出货的数据
                        goodsList.clear()
                        goodsList.addAll(list)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    initGoodsView()
                } else if (requestCode == 4120) {
                    // 选择采购员
                    employee = data.getSerializableExtra("employee") as Employee
                    findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                    findViewById<TextView>(R.id.tv_purchase_user_input).text = employee?.name
                } else if (requestCode == 4195) {
                    //费用数据更新
                    val data1 = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>

                    // The charge screen returns the charges and its sharing switch. Both sharing
                    // flags update the adapters before costs are respread and totals redrawn.
                    isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                    agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    chargeList.clear()
                    chargeList.addAll(data1)
                    countShareFee()
                    count()
                } else if (requestCode == 4102) {
                    //额外费用数据更新
                    val data1 = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
                    isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)

                    agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    //更新前先清空数据
                    extraChargeList.clear()
                    extraChargeList.addAll(data1)
                    countShareFee()
                    count()
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // 4179 is the code used by start in modify mode. All three codes reload the order.
                when (requestCode) {
                    4179 -> {
                        onLoad()
                    }
                    4357 -> {
                        onLoad()
                    }
                    4421 -> {
                        onLoad()
                    }

                }
            }
        }
    }

    /**
     * Registers again after returning from the modify screen, which unregistered before opening.
     */
    override fun onResume() {
        super.onResume()
        register()
    }

    /**
     * Checks isRegistered first, so repeated calls from onCreate and onResume do not register
     * twice.
     */
    private fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    internal fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The printer observer is attached only while the screen is started, so connection callbacks
     * stop after onStop.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Removes the EventBus registration so the destroyed activity receives no more events.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregister()
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * Only the "B" printer type reacts. The work moves to the UI thread; state 1 prints at once
     * and any other state shows 连接失败.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (SpUtils.getString("sp_printer_type") != "B") return
        runOnUiThread {
            if (state == 1) {
                print()
            } else {
                ToastUtils.show("连接失败")
            }
        }
    }

    /**
     * Each call inflates a new view, because an Android view can belong to only one parent and
     * each adapter needs its own. The message defaults to 请添加商品.
     */
    private fun getEmptyView(cotent: String? = null): View {
        val emptyView = View.inflate(this@PurchaseOrderDetailNewActivity, R.layout.layout_common_empty_view, null)
        val ivEmpty: ImageView = emptyView.findViewById(R.id.iv_empty)
        val layoutParams = ivEmpty.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = DensityUtil.dip2px(this@PurchaseOrderDetailNewActivity, 0f)
        val tvEmpty: TextView = emptyView.findViewById(R.id.tv_msg_empty)

        if (cotent.isNullOrEmpty()) {
            tvEmpty.text = "请添加商品"
        } else {
            tvEmpty.text = cotent
        }
        return emptyView
    }

    /**
     * Appends the uploaded entry and asks the presenter to upload the next image by index,
     * continuing the chain one image at a time.
     */
    fun returnUploadImageResult(index: Int, t: Map<String, String>) {
        var entity = UploadImageEntity()
        entity.apply {
            path = t["url"]
            url = t["url"]
            localPath = getImagePrimaryPath(index)
            filename = t["filename"] ?: ""
        }
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        // 继续上传下一张图片
        if (selectImage.size > index + 1) {
            purchaseOrderDetailPresenter.uploadImageData(index + 1, getImagePath(index + 1))
        }
    }

    /**
     * Stores the payload that onEventMainThread prints after the printer connects.
     */
    fun returnYMPrintResult(t: String) {
        ymPrintData = t
    }

    /**
     * EventBus delivers this on the main thread. For msg 296 it connects to the saved printer
     * address and prints ymPrintData once connected, or opens printer settings with request code
     * 4149 when no address is saved. For 305 it clears the saved address and opens the settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val address: String = SpUtils.getString("sp_printer_address")
                if (!address.isNullOrEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, ymPrintData)
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    /**
     * Reloads so is_finish, the buttons and the sell-out dialog text show the new state.
     */
    fun returnSellOutResult() {
        onLoad()
    }
}
