/*
 * Shows one purchase order loaded through PurchaseOrderDetailPresenter. It lets the user edit the
 * order when launched with the modify flag or when the loaded order's state is "3". The presenter
 * calls back into public methods such as returnPurchaseOrderDetail, returnBoxData,
 * returnAccountListData and returnDeleteGoodResult. These fill the shared lists goodsList,
 * boardList, box_list, retreatBoxList, chargeList and extraChargeList, and each edit then reruns
 * initGoodsView, countShareFee, calCostAmount or count so fee shares, discount splits, cost prices
 * and totals follow those lists. Picker screens return through onActivityResult, dialogs through
 * listeners, and buildBody finally turns the lists and input views into a PurchaseOrderBody,
 * adding a change log when modifying.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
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
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.entity.LocalMedia
import woyou.aidlservice.jiuiv5.IWoyouService
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import org.greenrobot.eventbus.EventBus
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.UiUtils
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import android.annotation.SuppressLint
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import me.grantland.widget.AutofitTextView
import android.view.Gravity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseAccountDialog
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.NumberUtil
import java.util.ArrayList
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.luck.picture.lib.config.PictureConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.UnsupportedEncodingException

/**
 * Holds the editable state of a purchase order. buildBody turns it into the submit body and, when
 * editing, into a text log of differences from orderDetail.
 *
 * Detail screen for one purchase order. Picker, charge, image and print results come back through
 * onActivityResult, and each is told apart by its request code.
 */
@Suppress("DEPRECATION")
class PurchaseOrderDetailActivity : ProgressActivity() {

	companion object {
		/**
		 * Opens the detail screen for obj_id and always puts object_boolean, which onInit reads
		 * into isModify. When boolean is true the screen is started for a result with request code
		 * 7*597, which is 4179, the same code this class's onActivityResult reloads on when
		 * RESULT_OK comes back. When false it is a plain start with no result. A null context
		 * means nothing is started, because both calls go through a safe call.
		 */
		fun start(context: Activity?, obj_id: String?, boolean: Boolean) {
			Intent(context, PurchaseOrderDetailActivity::class.java).apply {
				putExtra("object_id", obj_id)
				putExtra("object_boolean", boolean)
				if (boolean) {
					context?.startActivityForResult(this, 7*597)
				} else {
					context?.startActivity(this)
				}
			}
		}

		/**
		 * Read-only entry point: no object_boolean extra is put, so onInit leaves isModify false.
		 * The screen then only turns editable if the loaded order has state "3", which sets
		 * isCanChange in returnPurchaseOrderDetail.
		 */
		fun start(context: Context?, obj_id: String?) {
			Intent(context, PurchaseOrderDetailActivity::class.java).apply {
				putExtra("object_id", obj_id)
				context?.startActivity(this)
			}
		}
	}
	

	//头部视图，标题、更多按钮、右标题按钮
	private var viewToolbar : View ?= null
	/**
	 * These three views come from view_toolbar_sales_detail and are assigned in initToolBarView.
	 * Being lateinit, they must not be touched before onInit has called it.
	 */
	lateinit var tvTitle : TextView
	lateinit var ivMore : ImageView
	lateinit var vNewFunction : View

    /**
     * 采购单ID
     */
	//订单信息 数据显示视图
    // 进货单ID
	var purchaseId: String?= null
    /**
     * 仓库信息
     */
	var warehouse: Warehouse?= null
    //优惠金额
	var discountPrice: String?= null
    //用于记录上次数据
    // 订单详情
	var orderDetail: BuyOrderDetail?= null
    /**
     * 账户
     */
	private var account = Account()
    /**
     * 供应商信息
     */
	private var supplier: Supplier?= null
    /**
     * 制单员信息
     */
	private var employee: Employee?= null

	/**
	 * Created in onInit before any click listener is attached. onLoad also uses it, so onLoad must
	 * not run before onInit.
	 */
	lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter

    /**
     * These purchase settings are read once, when the activity instance is created. Changes made
     * while it is open are not picked up.
     */
	//是否开启商品加工费
	private val isOpenMetarial  = PurchaseSettingsUtils.isOpenMetarial()
	//是否开启其他费用
	private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge() ?: false
	//是否开启采购费用
	private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge() ?: false
	//是否开启采购员
	private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser() ?: false
	//是否开启上传图片
	private val isOpenImage = PurchaseSettingsUtils.isOpenImage() ?: false
	//是否开启上载板
    // The settings here and below are read once when the activity is created. Changes made later
    // are not seen by this screen.
	private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor() ?: false
	
	
    /**
     * 采购商品列表
     */
	// 商品列表
	private var goodsList = ArrayList<GoodsItem>()
	
    /**
     * 联bang信息
     */
	// 板列表
	private var boardList = ArrayList<AgentPlateNumberEntity>()
	
	//上传图片集合
    //上传图片列表
	private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * 附件列表
     */
	private var selectImage = ArrayList<LocalMedia>()
	/**
	 * Nullable because it is only built partway through onInit. Its isEdit flag is set later from
	 * isOpenImage and the edit state in returnPurchaseOrderDetail.
	 */
	private var uploadImageAdapter : UploadImageCommonAdapter ?= null    //图片Adapter
	
	/**
	 * The two list adapters wrap the same ArrayList instances as goodsList and boardList. The code
	 * therefore mutates those lists in place and then calls notifyDataSetChanged, rather than
	 * assigning new lists, which the adapters would not see.
	 */
	private lateinit var purchaseOrderGoodAdapter : PurchaseOrderGoodAdapter     // 商品Adapter

	private lateinit var agentOrderGoodPlateAdapter : AgentOrderGoodPlateAdapter
	
    /**
     * Sent boxes; merged with retreatBoxList by metarial_id when the body is built.
     */
	//上载板框集合
	private val box_list = ArrayList<PlasticBox>()
	//退回框集合
	private val retreatBoxList = ArrayList<PlasticBox>()
	
	// 其他费用
	private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
	// 采购费用
	private val chargeList = ArrayList<PurchaseChargeEntity>()
	
	/**
	 * Set in returnPurchaseOrderDetail: in modify mode from the order's is_can_edit_amount,
	 * otherwise from the system setting. It is then handed to the goods picker and to the edit
	 * dialog.
	 */
	var isCanEditAmount = false //是否可以编辑加工费
	
    /**
     * When on, batch_number is sent, and board mode can be switched on from the system setting.
     */
    //是否开启了批次
    // 是否开启批次
	var isBatchOn = false //是否批量应用规格
	
	/*----------------------修改订单---------------------*/
    //是否是修改
    //跳转修改
	
	private var isModify = false //是否修改订单
	
	/**
	 * True when the loaded order's state is "3". Together with isModify it decides most enabled
	 * flags, arrow icons and section visibilities in returnPurchaseOrderDetail, and it gates every
	 * edit listener in onInit.
	 */
	private var isCanChange = false  //是否可修改
	
	/**
	 * Replaced by the isOpenShareFee extra returned from the charge screen under request code
	 * 4195. While it is on, countShareFee adds the chargeList total to the amount it spreads over
	 * products, and initGoodParams sends the fee and cost fields.
	 */
	private var isOpenShareFeeCharge = false // 是否开启佣金
    /**
     * Both flags start false and are passed on to the extra-charge and charge screens.
     *
     * Sent as is_share_cost "1"/"0"; the flag below is sent as is_share_cost_buy.
     */
	private var isOpenShareFeeExtraCharge = false // 是否开启服务费
	
	
    // 当前操作的板号位置
	private var initPlatePosition = 0 //默认选中第一个板号
    // 操作项position
	private var initSonPlatePosition = 0
    // 操作项parent position
	private var initParentPlatePosition = 0
	
	var device : BluetoothDevice? = null
	
	/**
	 * Rebuilt from scratch on every load. In modify mode it holds "SAVE" alone. Otherwise it holds
	 * the server's actions plus "QUALITY_CREATE", "FINISH" or "FINISH_CANCEL" where the order's
	 * state, quality audit and batch finish flags allow them.
	 */
	var actions : ArrayList<String> = arrayListOf()
	/**
	 * The bottom sheet shown by returnAccountListData. It is kept as a field so the multi-account
	 * confirm callback in showMultipleAccountList can dismiss it as well.
	 */
	private var dialogAccount: AlertDialog?=null
    //所有账户类型
	private var accountList: List<Account>? = null
    /**
     * 是否开启多账户
     */
    /**
     * 是否有选择多账户
     */
	/**是否允许选择多账号 **/
	private var isMultipleAccount = false
	/**
	 * Filled by returnYMPrintResult and sent to the printer when the connect callback in
	 * onEventMainThread succeeds. It stays empty until the presenter supplies print data.
	 */
	var ymPrintData = ""
	
	/**
	 * Assigned when the bound service connects and set back to null when it disconnects, so it is
	 * null until the first onServiceConnected arrives.
	 */
	var woyouService: IWoyouService? = null
    /**
     * Chooses where the goods picker's result (request code 4116) goes: true fills the board at
     * initPlatePosition, false replaces goodsList. Each picker entry point sets it just before
     * opening the picker.
     */
    private var isBoardSelectGood: Boolean = false // 判断是否得板选择商品

	
	/**
	 * 其他费用合计
	 */
	private fun getTotalExtraChargeAmount():Double {
		var totalAmount = 0.00
		extraChargeList.forEach {
			totalAmount += NumberUtils.toDouble(it.amount)
		}
		return totalAmount
	}
	
	
	/**
	 * 采购费用合计
	 */
	private fun getTotalChargeAmount():Double {
		// Same summing for chargeList. count shows this total on its own line, and countShareFee
		// adds it to the spread amount only while isOpenShareFeeCharge is on. getTotalAmount does
		// not include it.
		var totalAmount = 0.00
		chargeList.forEach {
			totalAmount += NumberUtils.toDouble(it.amount)
		}
		return totalAmount
	}


	
	/**
	 * 注册SunMi打印服务
 	 */
	private fun initSunMi() {
		// Keeps woyouService in step with the binding. The callbacks arrive asynchronously after
		// bindService returns, so woyouService is null until the first connection.
		val connService = object : ServiceConnection {
			override fun onServiceDisconnected(name: ComponentName) {
				woyouService = null
			}

			override fun onServiceConnected(name: ComponentName, service: IBinder) {
				woyouService = IWoyouService.Stub.asInterface(service)
			}
		}
		// The intent targets the service by package and action. startService runs before
		// bindService so the service is started as well as bound, and BIND_AUTO_CREATE creates it
		// on bind if it is not running.
		val intent = Intent()
		intent.setPackage("woyou.aidlservice.jiuiv5")
		intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
		startService(intent)
		bindService(intent, connService, Context.BIND_AUTO_CREATE)
	}

    override fun onInit(savedInstanceState: Bundle?) {
        // Registering here pairs with the unregister in onDestroy. onEventMainThread receives
        // printer events only while the activity is registered.
        EventBus.getDefault().register(this)

        initSunMi()
        purchaseOrderDetailPresenter = PurchaseOrderDetailPresenter(this)
        // Used by onLoad to fetch the order, and by the revoke, delete, sell-out, share, allot and
        // print calls.
        purchaseId = intent.getStringExtra("object_id")
        // isModify is read before initToolBarView, because the title, the more button and
        // vNewFunction are chosen from it. A missing extra leaves it false.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        initToolBarView()

        // Both pickers return through onActivityResult, the supplier under 4131 and the warehouse
        // under 4097. returnPurchaseOrderDetail only enables these rows for state "3" orders or
        // for a modify with batch on.
        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            SupplierListActivity.start(this@PurchaseOrderDetailActivity, true)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@PurchaseOrderDetailActivity)
        }

        // 新增商品
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            // A warehouse must be chosen first, because the picker is opened for that
            // warehouse_id. isBoardSelectGood is cleared so the result under 4116 replaces
            // goodsList. The current goodsList is passed along with the batch and amount-edit
            // flags.
            val wareHouse = warehouse?.warehouse_id
            if (TextUtils.isEmpty(wareHouse)) {
                ToastUtils.showShort("请先选择仓库")
            } else {
                isBoardSelectGood = false
                GoodsListPurchaseActivity.start(
                    this@PurchaseOrderDetailActivity,
                    warehouse?.warehouse_id ?: "",
                    goodsList,
                    isBatchOn,
                    isCanEditAmount
                    ,
                    getProductSize(true)
                )
            }
        }
        // 退货记录
        findViewById<TextView>(R.id.tv_return_history).setOnClickListener {
            // returnPurchaseOrderDetail makes the return and quality rows visible only for state
            // "0" orders, the return row when have_return is "1" and the quality row when an
            // audited order has quality logs.
            BuyReturnListActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
        }

        // 质检报告
        findViewById<TextView>(R.id.tv_quality_history).setOnClickListener {
            QualityInspectHistoryActivity.start(
                this@PurchaseOrderDetailActivity
                , orderDetail?.order_no
            )
        }

        //订单日期
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            showDateDialog()
        }

        // 车牌号和提单号
        val etCarNumber: EditText = findViewById(R.id.et_car_number)
        // Emoji are filtered from car number, batch number and note, and the container number is
        // also capped at 20 characters. Assigning filters replaces any filters the layout
        // declared.
        etCarNumber.filters = arrayOf(EmojiInputFilter())
        val etContainerNo: EditText = findViewById(R.id.et_container_no)
        etContainerNo.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))
        val batchNumber: EditText = findViewById(R.id.et_batch_number)
        batchNumber.filters = arrayOf(EmojiInputFilter())

        // 新增板号
        findViewById<TextView>(R.id.tv_board_add).setOnClickListener {
            showBoardAddDialog()
        }
        findViewById<TextView>(R.id.tv_board_add_top).setOnClickListener {
            showBoardAddDialog()
        }

        // Nested scrolling is switched off on both lists because they sit inside nsv_view, so the
        // outer scroll view moves them as part of one page.
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = purchaseOrderGoodAdapter
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_board_goods).layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.isPurchase = true
        findViewById<RecyclerView>(R.id.rv_board_goods).adapter = agentOrderGoodPlateAdapter
        findViewById<RecyclerView>(R.id.rv_board_goods).isNestedScrollingEnabled = false
        // 编辑商品信息
        purchaseOrderGoodAdapter.setOnItemClickListener { _, _, i ->
            if (isCanChange || isModify) {
                // Edits are only allowed when isCanChange or isModify is on. The exclude list is
                // goodsList minus the tapped item, so the dialog sees every other selected
                // product. A parentPosition of -1 marks a loose item rather than one inside a
                // board.
                val goodsItem = goodsList[i]
                val goodsSelectedListExclude = ArrayList<GoodsItem>()
                goodsSelectedListExclude.addAll(goodsList)
                goodsSelectedListExclude.removeAt(i)
                showGoodEditDialog(goodsItem, -1, i, goodsSelectedListExclude)
            }

        }

        // 板号信息操作
        agentOrderGoodPlateAdapter.addChildClickViewIds(
            R.id.tv_plate_number,
            R.id.tv_board_add,
            R.id.tv_delete,
            R.id.tv_board_select_good
        )
        // initPlatePosition is set on every tap, before the branch on view id, so a later picker
        // result under 4116 fills the board that was tapped.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view1, position ->
            if (isCanChange || isModify) {
                initPlatePosition = position
                val item = adapter.getItem(position) as AgentPlateNumberEntity?
                when (view1.id) {
                    R.id.tv_board_add -> {
                        if (item != null) {
                            // Copies the tapped board and inserts the copy right after it.
                            // Clearing board_id and each product id on the copy makes buildBody
                            // send it as a new board with new lines, and the modify log then lists
                            // its products as added.
                            val itemNew = CloneObjectUtils.cloneObject(item)
                            itemNew.board_id = null
                            itemNew.product.forEach {
                                it.id = null
                            }
                            boardList.add(position + 1, itemNew)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_plate_number -> {
                        if (item != null) {
                            // Clearing board_number and redrawing the row leaves the board with no
                            // number. tv_board_select_good then refuses to open the picker until a
                            // number is set again.
                            item.board_number = null
                        }
                        adapter.notifyItemChanged(position)
                    }
                    R.id.tv_delete -> {
                        showDeleteBoardDialog(position)
                    }
                    R.id.tv_board_select_good -> {
                        // A board needs a number and a warehouse before goods can be picked. The
                        // board's own product list is passed as the current selection, and
                        // getProductSize(false) passes goodsList.size.
                        if (TextUtils.isEmpty(item?.board_number)) {
                            ToastUtils.showShort("请先输入板号")
                        } else if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                            ToastUtils.showShort("请先选择仓库")
                        } else {
                            isBoardSelectGood = true
                            item?.product?.let { product ->
                                GoodsListPurchaseActivity.start(
                                    this@PurchaseOrderDetailActivity,
                                    warehouse?.warehouse_id ?: ""
                                    ,
                                    product,
                                    isBatchOn, isCanEditAmount, getProductSize(false)
                                )
                            }
                        }
                    }
                }
            }
        }

        // 编辑商品信息
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object :
            AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            // Second listener, for taps on a product inside a board: parentPosition is the board
            // index and position the product index inside it. The exclude list holds only that
            // board's other products.
            override fun onClick(parentPosition: Int, position: Int) {
                if (isCanChange || isModify) {
                    val goodsItem = boardList[parentPosition].product[position]
                    val goodsSelectedListExclude = ArrayList<GoodsItem>()
                    goodsSelectedListExclude.addAll(boardList[parentPosition].product)
                    goodsSelectedListExclude.removeAt(position)
                    showGoodEditDialog(goodsItem, parentPosition, position, goodsSelectedListExclude)
                }
            }
        })

        //整单折扣
        findViewById<TextView>(R.id.tv_discount).setOnClickListener {
            // The presenter owns the discount dialog. The button is only enabled by
            // returnPurchaseOrderDetail for a modify with batch on or for a state "3" order.
            purchaseOrderDetailPresenter.showDiscountDialog()
        }

        //塑料箱
        findViewById<LinearLayout>(R.id.ll_plastic_box).setOnClickListener {
            // Kotlin's infix or and and share one precedence and bind left to right, so this reads
            // (isCanChange or isModify) and isOpenMetarial. When true the presenter fetches the
            // box list and returnBoxData opens the edit dialog. Otherwise a read-only detail list
            // is built and shown.
            if (isCanChange or isModify and isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                // Builds one row per metarial_id. Sent boxes give rows with their count and
                // reCount "0". Each returned box then either sets reCount on the matching row or
                // adds a row with count "0". Example: sent A×5, returned A×2 and B×1 gives A 5/2
                // and B 0/1.
                val plasticBoxDetailList = ArrayList<PlasticBoxDetailEntity>()
                //入库箱子
                for (item: PlasticBox in box_list) {
                    val data = PlasticBoxDetailEntity()
                    data.metarial_id = item.metarial_id
                    data.name = item.name
                    data.count = item.count
                    data.reCount = "0"
                    data.deposit = item.deposit
                    data.deposit_subtotal = item.deposit_subtotal
                    plasticBoxDetailList.add(data)
                }
                //出库箱子
                for (remtreatItem: PlasticBox in retreatBoxList) {
                    // With no rows yet there is nothing to match, so the returned box becomes its
                    // own row. This produces the same row that the not-found case below adds.
                    if (plasticBoxDetailList.isEmpty() || plasticBoxDetailList.size <= 0) {
                        val data = PlasticBoxDetailEntity()
                        data.metarial_id = remtreatItem.metarial_id
                        data.name = remtreatItem.name
                        data.count = "0"
                        data.reCount = remtreatItem.count
                        data.deposit = remtreatItem.deposit
                        data.deposit_subtotal = remtreatItem.deposit_subtotal
                        plasticBoxDetailList.add(data)
                    } else {
                        //塑料箱id相同，设置退箱数量
                        var isExist = false
                        for (boxDetail in plasticBoxDetailList) {
                            if (remtreatItem.metarial_id == boxDetail.metarial_id) {
                                boxDetail.reCount = remtreatItem.count
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            val data = PlasticBoxDetailEntity()
                            data.metarial_id = remtreatItem.metarial_id
                            data.name = remtreatItem.name
                            data.count = "0"
                            data.reCount = remtreatItem.count
                            data.deposit = remtreatItem.deposit
                            data.deposit_subtotal = remtreatItem.deposit_subtotal
                            plasticBoxDetailList.add(data)
                        }
                    }
                }
                BoxDetailActivity.start(this, plasticBoxDetailList)
            }
        }
        //额外费用
        findViewById<LinearLayout>(R.id.ll_extra_charge).setOnClickListener {
            // By precedence, (isCanChange or isModify) and isOpenExtraCharge decides whether the
            // extra-charge screen may edit. Its result comes back under request code 4102 with the
            // list and the sharing flag.
            PurchaseExtraChargeActivity.start(
                this,
                extraChargeList,
                isCanChange or isModify and isOpenExtraCharge,
                isBatchOn,
                isOpenShareFeeExtraCharge
            )
        }
        //杂费
        findViewById<LinearLayout>(R.id.ll_charge).setOnClickListener {
            // The charge screen follows the same rule with isOpenCharge, and also receives
            // isModify. It returns under 4195 with its list and its own sharing flag.
            PurchaseChargeActivity.start(
                this,
                chargeList,
                isCanChange or isModify and isOpenCharge,
                isModify,
                isBatchOn,
                isOpenShareFeeCharge
            )
        }

        //上传图片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        // Tapping iv_image goes through the album permission check before picking. tv_delete
        // removes the entry only locally, and buildBody later sends whatever remains.
        uploadImageAdapter?.addChildClickViewIds(R.id.tv_delete, R.id.iv_image)
        uploadImageAdapter?.setOnItemChildClickListener { _, view1, position ->
            if (view1.id == R.id.iv_image) {
                showPermissionDialog()
            } else if (view1.id == R.id.tv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview uses only entries that have a path. The position check is needed because the
        // tapped index counts every entry, while selectList can be shorter when some paths are
        // empty.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList: ArrayList<LocalMedia> = ArrayList()
            for (item: UploadImageEntity in uploadImageList) {
                if (!TextUtils.isEmpty(item.path)) {
                    val localMedia = LocalMedia()
                    localMedia.path = item.path
                    selectList.add(localMedia)
                }
            }
            if (position < selectList.size) {
                PictureSelector.create(this@PurchaseOrderDetailActivity).openPreview().setImageEngine(
                    GlideEngine.createGlideEngine()).startActivityPreview(position, false, selectList)
            }
        }

        //采购员
        findViewById<LinearLayout>(R.id.ll_purchase_user).setOnClickListener {
            // Employees are listed for the shop id stored in SpUtils. The choice comes back under
            // 4120, becomes employee, and is sent as buy_user_id.
            EmployeeListActivity.start(
                this,
                SpUtils.getString("sp_shop_id")
            )
        }
        //备注
        val etRemark: EditText = findViewById(R.id.et_note)
        etRemark.filters = arrayOf(EmojiInputFilter())

        //铺位
        findViewById<LinearLayout>(R.id.ll_floor).setOnClickListener {
            // Both rows ask the presenter for data before showing anything. The account list comes
            // back through returnAccountListData.
            purchaseOrderDetailPresenter.getFloorList()
        }

        //账户
        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener {
            purchaseOrderDetailPresenter.getAccountList()
        }

        // saveOrder is the single entry point for the bottom button. returnPurchaseOrderDetail
        // sets the button's visibility from isModify, isCanChange and the order state.
        findViewById<Button>(R.id.btn_operate).setOnClickListener {
            saveOrder()
        }


        findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->

            val isBoardSwitchOn = isModify or isCanChange and ((boardList.isNotEmpty()
                    or SystemSettingsUtils.isOpenBoard()) and isBatchOn)
            // By precedence the flag reads (isModify or isCanChange) and ((boardList.isNotEmpty()
            // or isOpenBoard) and isBatchOn). Once scrollY passes the bottom of ll_board_goods,
            // the pinned ll_board_goods_top is shown. The original is made INVISIBLE rather than
            // GONE, so it keeps its space and the content below does not jump.
            if (isBoardSwitchOn) {
                if (scrollY > findViewById<LinearLayout>(R.id.ll_board_goods).top + findViewById<LinearLayout>(
                        R.id.ll_board_goods
                    ).height
                ) {
                    findViewById<LinearLayout>(R.id.ll_board_goods_top).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_board_goods).visibility = View.INVISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_board_goods_top).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_board_goods).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fetches the order every time it is called. The sell-out result and the 4179, 4357 and 4421
     * results call it again, and each reload rebuilds all flags and lists through
     * returnPurchaseOrderDetail.
     */
    override fun onLoad() {
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }

    /**
     * 初始化toolbar
     */
    private fun initToolBarView() {
        // The toolbar is inflated with a null parent and handed to setToolbarContainer. tv_title
        // comes from the common library's R, and the other ids come from this module's R.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        tvTitle = viewToolbar.findViewById(cn.solsarex.android.R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        ivMore = viewToolbar.findViewById(R.id.iv_more)
        vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        // Print is always hidden. The more menu and vNewFunction show only outside modify mode,
        // and the more menu opens showShareExtensionPop.
        tvTitle.text = if (isModify) "修改采购单" else "采购明细"
        ivPrint.visibility = View.GONE
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = if (!isModify) View.VISIBLE else View.GONE

        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        ivMore.setOnClickListener { showShareExtensionPop() }
        vNewFunction.setOnClickListener { }

        setToolbarContainer(viewToolbar, false)

    }

    /**
     * Called by the presenter with a freshly loaded order. It resets every flag and list from that
     * order, so it runs in full on each reload. Flags are set first because the visibility,
     * enabled states and adapters below read them. Prices are then swapped to before_price, the
     * lists are refilled, totals are recomputed through initGoodsView, and orderDetail is replaced
     * by a clone that buildBody later diffs against.
     */
    fun returnPurchaseOrderDetail(detail: BuyOrderDetail) {
        //isCanChange 是否已采购入库，采购入库可编辑部分内容
        isCanChange = "3" == detail.state
        //是否开启批次号
        isBatchOn = !detail.batch_number.isNullOrEmpty()
        //是否开启了采购费用分摊
        isOpenShareFeeCharge = "1" == detail.is_share_cost_buy
        //是否开启了额外费用分摊
        isOpenShareFeeExtraCharge = "1" == detail.is_share_cost
        //是否可以编辑采购的金额
        isCanEditAmount = if (isModify) "1" == detail.is_can_edit_amount else SystemSettingsUtils.isBuyCanEditAmount()

        // actions is cleared first so that reloads do not duplicate entries.
        actions.clear()
        if (isModify) {
            actions.add("SAVE")
        } else {
            detail.actions?.let {
                actions.addAll(it)
            }
            //品检单创建按钮
            if ("0" == detail.state && "1" == detail.quality_auth) {
                actions.add("QUALITY_CREATE")
            }
        }
        // Outside editing, the button shows only for state "0" orders, where the return, quality
        // and finish options are also decided.
        if (isModify || isCanChange) {
            btn_operate.visibility = View.VISIBLE
        } else {
            //如果：未采购入库  存在退货   显示退货记录按钮
            if ("0" == detail.state) {
                //退货记录按钮显示
                if (!detail.have_return.isNullOrEmpty() && "1" == detail.have_return) {
                    tv_return_history.visibility = View.VISIBLE
                }
                //品检记录 质检已审核单据 显示；
                if (NumberUtils.toDouble(detail.quality_log) > 0 && "1" == detail.quality_auth) {
                    tv_quality_history.visibility = View.VISIBLE
                } else {
                    tv_quality_history.visibility = View.GONE
                }
                //批次完成按钮
                if (isBatchOn and !detail.is_finish.isNullOrEmpty()) {
                    if ("1" == detail.is_finish) {
                        actions.add("FINISH_CANCEL")
                    } else {
                        actions.add("FINISH")
                    }
                }
                btn_operate.visibility = View.VISIBLE
            } else {
                btn_operate.visibility = View.GONE
            }
            // Clearing the hints keeps placeholder text out of fields the user cannot fill in a
            // read-only view.
            tv_supplier_name.hint = null
            tv_warehouse_name.hint = null
            tv_date.hint = null
            et_car_number.hint = null
            et_container_no.hint = null
            et_batch_number.hint = null
            tv_purchase_user.hint = null
            et_note.hint = null
            tv_account_value.hint = null
        }
        //是否修改金额
        if (isModify and isBatchOn || isCanChange) {
            tv_discount.isEnabled = true
            tv_discount.setBackgroundResource(R.drawable.shape_rec_f40c0c_r20)
            tv_discount.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tv_discount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0, 0, 0)
            tv_discount.setPadding(UiUtils.dp2px(10F), UiUtils.dp2px(4F), UiUtils.dp2px(10F), UiUtils.dp2px(4F))
            tv_discount.text = "优惠"
        } else {
            tv_discount.isEnabled = false
            tv_discount.setBackgroundResource(0)
            tv_discount.setTextColor(ContextCompat.getColor(this, R.color.color_88))
            tv_discount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tv_discount.setPadding(0, UiUtils.dp2px(4F), 0, UiUtils.dp2px(4F))
            tv_discount.text = "优惠金额"
        }

        // Status icon: modify mode or state "0" use one drawable, state "3" another, and any other
        // state the third.
        val drawable = if (isModify or ("0" == detail.state)) {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
        } else if ("3" == detail.state) {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
        }

        // Supplier and warehouse can change only for state "3" orders or a modify with batch on.
        // Date, car number, container and note follow isCanChange or isModify alone, and the buyer
        // and rounding rows also need their settings.
        ll_supplier.isEnabled = isCanChange || (isModify and isBatchOn)
        ll_warehouse.isEnabled = isCanChange || (isModify and isBatchOn)
        ll_date.isEnabled = isCanChange or isModify
        et_car_number.isEnabled = isCanChange or isModify
        et_container_no.isEnabled = isCanChange or isModify
        ll_batch_number.visibility = if (isBatchOn) View.VISIBLE else View.GONE
        et_batch_number.isEnabled = (isCanChange or isModify) and isBatchOn
        sv_batch_number.visibility = View.GONE
        //采购人
        ll_purchase_user.isEnabled = isOpenPurchaseUser and (isCanChange or isModify)
        et_note.isEnabled = isCanChange or isModify
        tv_image_max.visibility = if (isOpenImage and (isCanChange or isModify)) View.VISIBLE else View.GONE
        uploadImageAdapter?.isEdit = isOpenImage and (isCanChange or isModify)
        //抹零可编辑：修改或已采购入库，且开启了抹零
        ll_floor.isEnabled = (isModify or isCanChange) and isOpenFloor
        tv_order_state.text = detail.getStateText()
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tv_order_no.text = "单号：${detail.order_no}"

        //供应商信息
        supplier = Supplier()
        supplier?.supplier_id = detail.supplier_id
        supplier?.name = detail.supplier_name
        // The right arrow appears exactly when the row was enabled above, because the same
        // condition is written here in negated form.
        tv_supplier_name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (!isCanChange && !(isModify and isBatchOn)) null else ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right), null)
        tv_supplier_name.text = detail.supplier_name
        // warehouse and supplier are rebuilt from the order, so checkData and buildBody read the
        // loaded ids until a picker replaces them.
        warehouse = Warehouse(detail.warehouse_id, detail.warehouse_name)
        //仓库信息
        tv_warehouse_name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (!isCanChange && !(isModify and isBatchOn)) null else ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right), null)
        tv_warehouse_name.text = detail.warehouse_name
        // 日期信息
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isCanChange or isModify) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right) else null, null)

        tv_date.text = detail.tdate
        et_car_number.setText(detail.car_number)
        et_container_no.setText(detail.container_no)
        et_batch_number.setText(detail.batch_number)
        //代仓储开启的业务
        if ("1" == detail.is_open_board) {
            // The board section hides only when the order has no boards and the screen is
            // read-only. Each board product gets its board's number, and boardList is refilled
            // with the server's own board objects.
            ll_board_goods.visibility = if (detail.board_list.isNullOrEmpty() and !isModify and !isCanChange) View.GONE else View.VISIBLE
            tv_board_add.visibility = if (isModify or isCanChange) View.VISIBLE else View.GONE
            boardList.clear()
            detail.board_list?.forEach { entity ->
                entity.product.forEach { item ->
                    //有原价时，暂存当前价格并恢复原价
                    if (NumberUtils.toDouble(item.before_price) > 0) {
                        // When before_price is positive the shown price is swapped. Example: price
                        // 12 and before_price 10 leave price 10 and buy_temporary_price 12.
                        // buildBody's change log later compares the edited price with
                        // before_price.
                        item.buy_temporary_price = item.price
                        item.price = item.before_price
                    }
                    item.board_number = entity.board_number
                }
                boardList.add(entity)
            }
            agentOrderGoodPlateAdapter.canEdit = isCanChange or isModify
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge or isOpenShareFeeExtraCharge
        } else {
            //采购商品开启批次可修改代加工
            if (SystemSettingsUtils.isOpenBoard() && isBatchOn && (isCanChange or isModify)) {
                // Orders without boards still get the board section when the board setting, batch
                // and edit state are all on, so boards can be added while editing.
                ll_board_goods.visibility = View.VISIBLE
                tv_board_add.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
                tv_board_add.visibility = View.GONE
            }
        }
        // The goods section hides only for an empty read-only order. The add button needs state
        // "3" or a modify with batch on.
        ll_goods.visibility = if (detail.products.isNullOrEmpty() and !isModify and !isCanChange) View.GONE else View.VISIBLE
        tv_product_add.visibility = if (isCanChange or (isBatchOn and isModify)) View.VISIBLE else View.GONE
        //商品列表
        goodsList.clear()
        detail.products?.forEach {
            //有原价时，暂存当前价格并恢复原价
            if (NumberUtils.toDouble(it.before_price) > 0) {
                it.buy_temporary_price = it.price
                it.price = it.before_price
            }
            goodsList.add(it)
        }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        if (isOpenShareFeeCharge or isOpenShareFeeExtraCharge) {
            purchaseOrderGoodAdapter.isOpenShareFee = true
        } else {
            purchaseOrderGoodAdapter.isOpenShareFee = false
        }

        // discountPrice is the working discount. count and getTotalAmount subtract it, and
        // countShareFee and calCostAmount spread it over products.
        discountPrice = detail.discount_value
        //更新抹掉金额
        if (!TextUtils.isEmpty(detail.discount_value)) {
            tv_discounts_price.text = String.format("-¥ %s", detail.discount_value)
        }
        //已采购入库,启用批次,开启分摊费用，实时计算商品成本
        if ("3" == detail.state && isBatchOn && (isOpenShareFeeCharge or isOpenShareFeeExtraCharge)) {
            // Only state "3" batch orders with a shared charge recompute costs on load. Other
            // orders keep the cost fields the server sent.
            calCostAmount()
        }
        if ("1" == detail.is_open_board) {
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        }
        purchaseOrderGoodAdapter.notifyDataSetChanged()

//              筐      加工转筐（入库）
        box_list.clear()
//              回收筐  加工转框（出库）
        retreatBoxList.clear()
        //筐 列表
        if (!detail.metarials.isNullOrEmpty() or (isOpenMetarial and (isCanChange or isModify))) {
            // By precedence this is !isNullOrEmpty or (isOpenMetarial and editable), so the box
            // row shows when the order has materials or when boxes may be added.
            ll_plastic_box.visibility = View.VISIBLE
            detail.metarials?.forEach {
                // One server material row may carry both counts. A non-empty basket_count becomes
                // a sent box, and a non-empty return_count becomes a returned box with the same
                // id, deposit and name.
                if (!TextUtils.isEmpty(it.basket_count)) {
                    PlasticBox().apply {
                        metarial_id = it.metarial_id
                        deposit = it.deposit
                        name = it.name
                        count = it.basket_count ?: ""
                        box_list.add(this)
                    }
                }
                if (!TextUtils.isEmpty(it.return_count)) {
                    PlasticBox().apply {
                        metarial_id = it.metarial_id
                        deposit = it.deposit
                        name = it.name
                        count = it.return_count ?: ""
                        retreatBoxList.add(this)
                    }
                }
            }
        } else {
            ll_plastic_box.visibility = View.GONE
        }
        //额外费用
        extraChargeList.clear()
        // The extra-charge row shows when the order has extra charges, or when the setting allows
        // adding them in an editable order. Purchase charges and the buyer row below follow the
        // same pattern.
        if (!detail.buy_others.isNullOrEmpty() or (isOpenExtraCharge and (isCanChange or isModify))) {
            ll_extra_charge.visibility = View.VISIBLE
            detail.buy_others?.let {
                extraChargeList.addAll(it)
            }
        } else {
            ll_extra_charge.visibility = View.GONE
        }

        //筐和额外费用都隐藏时隐藏分隔线
        if (ll_plastic_box.visibility == View.GONE && ll_extra_charge.visibility == View.GONE) {
            view_line.visibility = View.GONE
        } else {
            view_line.visibility = View.VISIBLE
        }

        //采购费用
        chargeList.clear()
        if (!detail.otherAmount.isNullOrEmpty() or (isOpenCharge and (isCanChange or isModify))) {
            ll_charge.visibility = View.VISIBLE
            detail.otherAmount?.let {
                chargeList.addAll(it)
            }
        } else {
            ll_charge.visibility = View.GONE
        }

        tv_purchase_user.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isOpenPurchaseUser and (isCanChange or isModify)) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right) else null, null)

        // employee is always rebuilt from buy_user_id and buy_user_name, so buildBody sends the
        // loaded buyer unless the picker under 4120 replaces it.
        employee = Employee(detail.buy_user_id, detail.buy_user_name)
        //采购员不为空，或开启了采购员且可编辑时显示
        if (!detail.buy_user_name.isNullOrBlank() or (isOpenPurchaseUser and (isCanChange or isModify))) {
            ll_purchase_user.visibility = View.VISIBLE
            tv_purchase_user.text = detail.buy_user_name
        } else {
            ll_purchase_user.visibility = View.GONE
        }
        tv_create_user_name.text = detail.create_user_name
        tv_create_time.text = detail.create_time
        et_note.setText(detail.note)
        //图片上传
        uploadImageList.clear()
        if (!detail.images.isNullOrEmpty() or (isOpenImage and (isCanChange or isModify))) {
            rcy_image.visibility = View.VISIBLE
            // Server images get path set to url and localPath emptied, so preview and adapter use
            // the remote address. buildBody later sends only entries that have a filename.
            detail.images?.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            rcy_image.visibility = View.GONE
        }

        //抹零金额
        if (NumberUtils.toDouble(detail.floor_amount) == 0.0 && !(isOpenFloor and (isCanChange or isModify))) {
            // When the rounding amount is zero and cannot be edited, the row is made INVISIBLE
            // rather than GONE, so it keeps its place in the layout. In that case tv_floor_amount
            // is not rewritten.
            ll_floor.visibility = View.INVISIBLE
        } else {
            ll_floor.visibility = View.VISIBLE
            tv_floor_amount.text = detail.floor_amount
        }

        //多账户
        isMultipleAccount = detail.moreAccountFlag == "1"
        if (detail.moreAccountFlag == "1") {
            val accounts: MutableList<Account> = ArrayList()
            detail.choose?.let { chooseList ->
                for (choose in chooseList) {
                    val account = Account()
                    account.setAccountId(choose.account_id)
                    account.setName(choose.account_name)
                    account.setPrice(choose.price)
                    accounts.add(account)
                }
            }
            tv_account_value.text = "多账户"
            accountList = accounts
        } else {
            // A single account id that is empty or "0" is treated as credit, with name "赊账" and
            // type "credit". That makes buildBody send paid_amount "0".
            account.setAccountId(detail.account_id)
            if (TextUtils.isEmpty(account.getAccountId()) || "0" == account.getAccountId()) {
                account.setName("赊账")
                account.setAccountTypeId("credit")
            } else {
                account.setName(detail.account_name)
            }
            account.setPrice(detail.paid_amount)
            tv_account_value.text = account.getName()
        }
        tv_account_value.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isCanChange or isModify) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_black_right) else null, null)
        //保存订单详情副本
        orderDetail = CloneObjectUtils.cloneObject(detail)
        // initGoodsView runs last so the totals use the refilled lists and discountPrice.
        initGoodsView()
    }

    /**
     * The new board starts without products or board_id, so checkData blocks saving until goods
     * are picked for it.
     */
    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()

        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                val plate = AgentPlateNumberEntity()
                plate.board_number = plateNumber
                boardList.add(plate)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Removing through the adapter also removes the board from boardList, the
                        // list it wraps. initGoodsView then refreshes totals, and countShareFee
                        // respreads fees over the remaining products.
                        agentOrderGoodPlateAdapter.remove(position)
                        initGoodsView()
                        countShareFee()
                    }
                }).show()
    }

    /**
     * Refreshes the box total when boxes are enabled and toggles each list, plus the total,
     * discount, control and bottom rows, on whether any goods exist. It ends with count, so every
     * path that calls it also refreshes the totals.
     */
    private fun initGoodsView() {
        if (isOpenMetarial) countProductBox()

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
     * 计算每个商品的摊分费用，并把多出或缺少的差额记到最后一个商品上
     */
    internal fun countShareFee() {
        //计算费用总额
        var countChargeAmount = 0.0
        // Returns with the fees untouched when there are no products. The balancing steps below
        // index the last product and need at least one.
        if (this.getAllProductList().isNullOrEmpty()) {
            return
        }

        // Only charge lists whose sharing flag is on are added to the amount spread across
        // products. With both flags off the amount is 0 and every fee becomes 0.
        if (isOpenShareFeeExtraCharge) {
            countChargeAmount += getTotalExtraChargeAmount()
        }

        if (isOpenShareFeeCharge) {
            countChargeAmount += getTotalChargeAmount()
        }

        //按金额
        if (PurchaseSettingsUtils.getShareCostType() == "0") {
            //商品总金额减去优惠金额
            val goodsAmount =
                    GoodUtil.getGoodsTotalPrice(this.getAllProductList()) - NumberUtils.toDouble(
                            discountPrice)

            // Type "0" spreads by amount after the order discount. Each item's net is its amount
            // minus its proportional share of the discount, and its fee is charges × net ÷ (goods
            // total − discount). Example: amounts 30 and 70, discount 10, charges 18 give nets 27
            // and 63 over 90, so the fees are 5.4 and 12.6.
            for (bean in this.getAllProductList()!!) {
                //该商品按金额比例分摊的优惠
                var goodsAmount1 = NumberUtils.mul(if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == -0.0)
                    0.0
                else
                    NumberUtils.div(NumberUtils.toString(bean.amount),
                            GoodUtil.getGoodsTotalPrice(getAllProductList())),
                        NumberUtils.toString(discountPrice))
                goodsAmount1 =
                        NumberUtils.sub(NumberUtils.toString(bean.amount), goodsAmount1)


                // When the goods total equals the discount, every fee is "0" and no division by
                // zero happens.
                if (goodsAmount == 0.0) {
                    bean.share_fee = "0"
                } else {
                    //根据比例和总费用计算每个商品摊分的费用
                    bean.share_fee =
                            NumberUtils.toStringDecimal(
                                    NumberUtils.mul(countChargeAmount, NumberUtils.div(goodsAmount1, goodsAmount)))
                }
            }
            //按摊分比例
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {
            // Type "1" spreads by share_ratio: fee = charges × ratio ÷ sum of ratios. Example:
            // ratios 1 and 3 with charges 20 give 5 and 15. A ratio sum of 0 gives "0" to every
            // item, and any other type leaves the fees unchanged before balancing.
            var totalNum = 0.0
            for (bean in this.getAllProductList()!!) {
                totalNum += NumberUtils.toDouble(bean.share_ratio)
            }

            for (bean in this.getAllProductList()!!) {
                if (totalNum == 0.0) {
                    bean.share_fee = "0"
                } else {
                    bean.share_fee =
                            NumberUtils.toStringDecimal(
                                    NumberUtils.mul(countChargeAmount, NumberUtils.div(
                                            NumberUtils.toString(bean.share_ratio), totalNum)))
                }
            }
        }

        // Per-item fees are formatted by toStringDecimal, so their sum can miss the charge total.
        // The gap goes onto the last product from getAllProductList, which is the last loose item,
        // or the last board item when goodsList is empty. Example: fees summing to 9.99 against 10
        // get 0.01 added to that last one.
        var shareAmount = 0.0
        for (bean in this.getAllProductList()!!) {
            shareAmount += NumberUtils.toDouble(bean.share_fee)
        }

        if (shareAmount > countChargeAmount) {
            val bean = this.getAllProductList()!![this.getAllProductList()!!.size - 1]
            bean.share_fee = NumberUtils.toStringDecimal(
                    NumberUtils.toDouble(bean.share_fee) - (shareAmount - countChargeAmount))
        } else if (shareAmount < countChargeAmount) {
            val bean = this.getAllProductList()!![this.getAllProductList()!!.size - 1]
            bean.share_fee = (NumberUtils.toStringDecimal(
                    countChargeAmount - shareAmount + NumberUtils.toDouble(bean.share_fee)))
        }
        // calCostAmount runs only after the fees settle, because the cost includes share_fee. Both
        // adapters are redrawn afterwards.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * Splits discountPrice across products by their amount without commission, and balances
     * rounding onto the last product in the same way as countShareFee. It then sets
     * total_cost_amount to amount + share_fee and cost_price to (that − discount_value) ÷
     * quantity, converted by UnitUtils. It indexes the last product, so it is reached only with
     * products present: after countShareFee, after an edit that keeps the typed fee, or on load.
     */
    private fun calCostAmount() {
        val goodAmountNoCommission =
                GoodUtil.getGoodsTotalPriceNoCommission(this.getAllProductList())
        for (goodFrom in this.getAllProductList()!!) {
            var discount = 0.0

            // A zero total leaves every product's discount at 0. The balancing step below then
            // puts the whole discount on the last product.
            if (goodAmountNoCommission != 0.0) {
                discount = NumberUtils.mul(
                        NumberUtils.div(GoodUtil.getGoodAmountNoCommission(goodFrom), goodAmountNoCommission),
                        NumberUtils.toString(discountPrice))
            }

            //设置每个商品的折扣金额
            goodFrom.discount_value = NumberUtils.toStringDecimal(discount)
        }

        var shareAmount = 0.0
        for (bean in this.getAllProductList()!!) {
            shareAmount += NumberUtils.toDouble(bean.discount_value)
        }
        if (shareAmount > NumberUtils.toDouble(discountPrice)) {
            val bean = this.getAllProductList()!![this.getAllProductList()!!.size - 1]
            bean.discount_value = NumberUtils.toStringDecimal(
                    NumberUtils.toDouble(bean.discount_value) - (shareAmount - NumberUtils.toDouble(
                            discountPrice)))
        } else if (shareAmount < NumberUtils.toDouble(discountPrice)) {
            val bean = this.getAllProductList()!![this.getAllProductList()!!.size - 1]
            bean.discount_value =
                    (NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - shareAmount + NumberUtils.toDouble(
                            bean.discount_value)))
        }
        for (goodFrom in this.getAllProductList()!!) {
            //商品总成本
            val amount = (NumberUtils.toDouble(goodFrom.amount) + NumberUtils.toDouble(
                    goodFrom.share_fee))
            //设置商品的总成本金额
            goodFrom.total_cost_amount = (NumberUtils.toStringDecimal(amount))
            // Example: amount 100, share_fee 5, discount_value 2 and a package count of 10 on a
            // fixed item give total_cost_amount 105 and a raw cost of 103 ÷ 10 = 10.3 before the
            // unit conversion.
            val costAmount =
                    NumberUtils.sub(amount, NumberUtils.toString(goodFrom.discount_value))

            // Fixed and fixed multi-unit goods divide by package count, other goods by net weight
            // in the display unit. A zero quantity gives cost_price "0" instead of a division.
            val netWeightValue =
                    if (TransformUtil.isFixedMultiUnit(goodFrom.ifFixed) || TransformUtil.isFixed(
                                    goodFrom.ifFixed))
                        NumberUtils.toString(goodFrom.packageValue)
                    else
                        NumberUtils.toStringDecimal(goodFrom.netWeightWithUnit)

            if (NumberUtils.toDouble(netWeightValue) == 0.0) {
                goodFrom.cost_price = "0"
            } else {
                //设置商品的成本单价   金额/数量
                goodFrom.cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(
                        goodFrom.ifFixed) || TransformUtil.isFixedMultiUnit(goodFrom.ifFixed),
                        NumberUtils.toString(NumberUtils.div(costAmount, netWeightValue)))
            }
        }
    }

    /**
     * The box amount shown is sent deposits minus returned deposits, each totalled by
     * GoodUtil.getBoxTotalAmount over its list.
     */
    private fun countProductBox() {
        var d =
                NumberUtils.sub((GoodUtil.getBoxTotalAmount(box_list)), (GoodUtil.getBoxTotalAmount(
                        retreatBoxList)))
        findViewById<TextView>(R.id.tv_plastic_box_amount).text = "¥ " + NumberUtils.toStringDecimal(d)

    }

    /**
     * 求总金额
     */
    @SuppressLint("SetTextI18n")
    internal fun count() {

        // The goods line shows the goods total minus discount to two places, while extra and
        // purchase charges get their own lines. The grand total reads the rounding amount back
        // from tv_floor_amount, so that view must already hold the current value.
        findViewById<TextView>(R.id.tv_product_total_amount).text = java.lang.String.format(
            "¥%s",
            NumberUtils.toString(
                GoodUtil.getGoodsTotalPrice(getAllProductList())-
                        NumberUtils.toDouble(discountPrice), 2
            )
        )

        findViewById<TextView>(R.id.tv_extra_charge_amount).text = "¥" + NumberUtils.toStringDecimal(getTotalExtraChargeAmount())
        findViewById<TextView>(R.id.tv_charge_amount).text = "¥" + NumberUtils.toStringDecimal(getTotalChargeAmount())
        val floorAmount = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))

        findViewById<AutofitTextView>(R.id.tv_total_amount).text = NumberUtils.toStringDecimal(getTotalAmount(floorAmount))
    }

    /**
     * Adds sent box deposits and extra charges, and subtracts the discount, returned deposits and
     * floorAmount. Example: goods 500, discount 20, boxes 30 sent and 10 returned, extra 15 and
     * rounding 5 give 510. chargeList is not part of this sum, and buildBody uses the result as
     * paid_amount for a single non-credit account.
     */
    fun getTotalAmount(
        floorAmount: Double
    ): Double {
        //总金额=商品金额-采购折扣+箱金额-退押金箱+额外收费-抹零
        return GoodUtil.getGoodsTotalPrice(getAllProductList())-
                NumberUtils.toDouble(discountPrice)+
                GoodUtil.getBoxTotalAmount(box_list) -
                GoodUtil.getBoxTotalAmount(retreatBoxList) +
                getTotalExtraChargeAmount()  -
                floorAmount
    }

    /**
     * Returns a fresh list on every call, holding board products in board order followed by loose
     * goods. The items are the same objects held in boardList and goodsList, so fee and cost
     * fields set through it land on the real goods.
     */
    internal fun getAllProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
            for (plate in boardList) {
                list.addAll(plate.product)
            }
        list.addAll(goodsList)
        return list
    }

    private fun showGoodEditDialog(
            goodsItem: GoodsItem?,
            parentPosition: Int,
            position: Int,
            goodsSelectedListExclude: List<GoodsItem> = ArrayList()
    ) {
        // The positions are stored for returnDeleteGoodResult, which removes the item once the
        // server confirms a delete.
        initParentPlatePosition = parentPosition
        initSonPlatePosition = position
        PurchaseGoodEditDialog().showDialogForPurchase(
                context = this@PurchaseOrderDetailActivity,
                goodsItem = goodsItem,
                isBatchOn = isBatchOn,
                isCanEditAmount = isCanEditAmount,
                goodPriceReadOnlyFlag = true,
                isEditList = isModify,
                isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge,
                goodsSelectedListExclude = goodsSelectedListExclude,
                isOpenBatch = isBatchOn
        )
                .setOnClickListener(
                        onConfirm = { count, weight, tare, price, commission, suggestPrice, sourceCode, amount, unitID, unitLevel, unitName, shareFee, sourceChange, packageChange, weightChange, tareChange, commissionChange, priceChange, suggestPriceChange, amountChange ->

                            val isShareFeeChange = NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)

                            goodsItem?.let {
                                it.packageValue = count
                                it.weight = weight
                                it.tare = tare
                                it.price = price

                                it.buy_commission = commission
                                it.suggest_price = suggestPrice
                                it.source_code = sourceCode
                                it.amount = amount

                                // Unit id, level and name change only for fixed multi-unit goods.
                                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                    it.unit_id = unitID
                                    it.unit_level = unitLevel
                                    it.unit_name = unitName
                                }

                                // If the amount changed while the share fee stayed the same, all
                                // fees are respread by countShareFee. Otherwise the dialog's share
                                // fee is kept and only costs are recomputed. Example: amount 100
                                // to 120 with the fee still 5 triggers the respread.
                                if (isShareFeeChange) {
                                    countShareFee()
                                } else {
                                    it.share_fee =  shareFee
                                    calCostAmount()
                                }

                                // Change flags are kept only when modifying. buildBody logs a
                                // field only when its flag is "1" and its value differs from
                                // orderDetail.
                                if (isModify) {
                                    it.isSourceChange = sourceChange
                                    it.isPackageChange = packageChange
                                    it.isWeightChange = weightChange
                                    it.isTareChange = tareChange
                                    it.isCommissionChange = commissionChange
                                    it.isPriceChange = priceChange
                                    it.isSuggestPriceChange = suggestPriceChange
                                    it.isAmountChange = amountChange
                                }

                                if (parentPosition != -1) {
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                } else {
                                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                                }
                                initGoodsView()
                            }
                        },
                        onDelete = {
                            if (isModify && !goodsItem?.id.isNullOrEmpty()) {
                                // In modify mode, saved items are deleted on the server first, and
                                // the list only changes later in returnDeleteGoodResult. Unsaved
                                // items, and any item outside modify mode, are removed locally at
                                // once, followed by a fee respread.
                                purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, goodsItem?.product_id, goodsItem?.board_id)
                            } else {
                                if (parentPosition != -1) {
                                    boardList[parentPosition].product.removeAt(position)
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                } else {
                                    purchaseOrderGoodAdapter.remove(position)
                                }
                                initGoodsView()
                                countShareFee()
                            }
                        }
                ).show()
    }

    /**
     * Called with the full box list from the presenter. cloneObject is called twice to give one
     * list for sent boxes and one for returned boxes. Each list takes the current count and
     * deposit from box_list or retreatBoxList by metarial_id, and boxes without a match keep the
     * values the presenter sent.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        val dialoglist = ArrayList<PlasticBox>()
        val returnboxlist = ArrayList<PlasticBox>()
        dialoglist.clear()
        dialoglist.addAll(CloneObjectUtils.cloneObject<List<PlasticBox>>(list)!!)

        returnboxlist.clear()
        returnboxlist.addAll(CloneObjectUtils.cloneObject<List<PlasticBox>>(list)!!)

        for (temporary in dialoglist) {
            for (i in box_list.indices) {
                if (box_list[i].metarial_id == temporary.metarial_id) {
                    temporary.count = box_list[i].count
                    temporary.deposit = box_list[i].deposit
                    break
                }
            }
        }

        for (temporary in returnboxlist) {
            for (i in retreatBoxList.indices) {
                if (retreatBoxList[i].metarial_id == temporary.metarial_id) {
                    temporary.count = retreatBoxList[i].count
                    temporary.deposit = retreatBoxList[i].deposit
                    break
                }
            }
        }

        showBoxDialog(dialoglist, returnboxlist)
    }

    private fun showBoxDialog(plasticBoxes: List<PlasticBox>, returnBoxList: ArrayList<PlasticBox>) {
        val dialog = PurchaseBoxDialog()
        dialog.createDialog(this@PurchaseOrderDetailActivity, plasticBoxes, returnBoxList).show()
        // On confirm the two lists replace box_list and retreatBoxList, and then the box amount
        // and the grand total are redrawn.
        dialog.setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>) {
                box_list.clear()
                box_list.addAll(list)
                this@PurchaseOrderDetailActivity.retreatBoxList.clear()
                this@PurchaseOrderDetailActivity.retreatBoxList.addAll(retreatBoxList)
                countProductBox()
                count()

            }

        })
    }

    /**
     * Indexes into selectImage, the batch picked in onActivityResult. It returns the media's path,
     * which is stored as localPath.
     */
    private fun getImagePrimaryPath(position: Int): String {
        val originPath = selectImage[position].path
        return originPath
    }

    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
//         1.media.getPath(); 原图path
//         2.media.getCutPath();裁剪后path，需判断media.isCut();是否为true
//         3.media.getCompressPath();压缩过后的path，需判断media.isCompressed();是否为true
        var path = ""
        // Compressed output wins over the cut file, and the cut file over the original, so a cut
        // and compressed image uploads the compressed file.
        if (media.isCut && !media.isCompressed) {
            // 裁剪过
            path = media.cutPath
        } else if (media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.compressPath
        } else {
            // 原图
            path = media.path
        }
        return path
    }

    /**
     * Called after each upload. The result is appended, then the next selected image is uploaded,
     * so images go one at a time in selection order until index reaches selectImage.size. Example:
     * three picked images upload as 0, 1 and 2, and the callback for 2 ends the chain.
     */
    fun returnUploadImageResult(position: Int, data: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = data["url"]
        uploadImageEntity.url = data["url"]
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = data["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        val index = position + 1
        if (selectImage.size > index) {
            purchaseOrderDetailPresenter.uploadImageData(index, getImagePath(index))
        }
    }

    /**
     * 点击支付方式显示账户列表
     */
    fun returnAccountListData(list: List<Account>) {

        // Editable orders get a selection sheet. Read-only orders get a summary dialog showing the
        // current account and the order total.
        if (isCanChange or isModify) {
            dialogAccount = BottomDialogUtils.showDialog(this.activity, R.layout.dialog_account_selelct)
            dialogAccount?.setCancelable(false)
            val rootView = dialogAccount?.findViewById<View>(R.id.vg_root)
            if (rootView != null) {
                val iv_close = rootView.findViewById<ImageView>(R.id.iv_close)
                val rv_account = rootView.findViewById<RecyclerView>(R.id.rv_account)
                val bt_confirm = rootView.findViewById<TextView>(R.id.bt_confirm)
                val adapter = AccountSelectDialogAdapter(list)
                adapter.isSelect = true
                adapter.accountId = account.accountId
                rv_account.layoutManager = GridLayoutManager(this, 2)
                rv_account.adapter = adapter
                iv_close.setOnClickListener { dialogAccount?.dismiss() }
                bt_confirm.setOnClickListener { dialogAccount?.dismiss() }
                adapter.setOnItemClickListener { _, _, position ->
                    val data: Account = list[position]
                    // The "more" id opens the multi-account keyboard. Any other choice switches
                    // back to a single account, shows its name and closes the sheet.
                    if (data.accountId == "more") {
                        showMultipleAccountList(list)
                    } else {
                        isMultipleAccount = false

                        account = data
                        val tv_account_value = findViewById<TextView>(R.id.tv_account_value)
                        tv_account_value.text = account.name
                        dialogAccount?.dismiss()
                    }
                }
                // When multi-account is already active, the keyboard opens right away on top of
                // the sheet.
                if (isMultipleAccount) {
                    showMultipleAccountList(list)
                }
            }
        } else {
            val newList = arrayListOf<Account>()
            // Read-only summary. A single credit account shows one credit row with price "0". A
            // multi-account order lists the saved accountList entries whose id appears in the
            // server list, taking accountTypeId from that list. A single account shows one row
            // with its saved name and price.
            if (!isMultipleAccount && account.accountTypeId == "credit") {
                val data = Account()
                data.name = account.name
                data.accountTypeId = "credit"
                data.price = "0"
                newList.add(data)
            } else {
                list.forEach {
                    if (isMultipleAccount) {
                        accountList?.forEach { data ->
                            if (it.accountId == data.accountId) {
                                data.accountTypeId = it.accountTypeId
                                newList.add(data)
                            }
                        }
                    } else {
                        val data = Account()
                        if (it.accountId == account.accountId) {
                            data.name = account.name
                            data.accountTypeId = it.accountTypeId
                            data.price = account.price
                            newList.add(data)
                        }
                    }
                }
            }
            // The total shown in the dialog is getTotalAmount, with the rounding amount read from
            // tv_floor_amount.
            val params = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))))

            val dialog = PurchaseAccountDialog()
            dialog.createDialog(
                this,
                newList,
                params
            ).show()
        }
    }

    /**
     * Passes the full list, the current split and the order total. On confirm, accountList is
     * replaced, multi-account mode turns on and the sheet is closed.
     */
    private fun showMultipleAccountList(list: List<Account>) {
        val dialog = KeyboardHelper_MultipleAccount().createDialog(
            this,
            list,
            accountList,
            getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))),
            true
        )
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(list: List<Account>) {
                accountList = list
                isMultipleAccount = true
                val tv_account_value = findViewById<TextView>(R.id.tv_account_value)
                tv_account_value.text = "多账户"
                dialogAccount?.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 校验数据
     */
    fun checkData(state: String): Boolean {
        // Checks run in order and stop at the first failure with a toast: supplier, warehouse,
        // date, at least one good, each board's number and goods, then the batch number when batch
        // is on.
        if (TextUtils.isEmpty(supplier?.supplier_id)) {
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
        if (boardList.isNotEmpty()) {
            boardList.forEachIndexed { _, agentPlateNumberEntity ->
                if (!RegularUtils.isInputLimit(agentPlateNumberEntity.board_number)) {
                    ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                    // return false inside forEachIndexed returns from checkData itself, because
                    // forEachIndexed is inline.
                    return false
                }
                if (agentPlateNumberEntity.product == null || agentPlateNumberEntity.product!!.isEmpty()) {
                    ToastUtils.showShort("请添加板号下对应的商品")
                    return false
                }
            }
        }
        if (isBatchOn) {
            val et_batch_number = findViewById<EditText>(R.id.et_batch_number)

            if (TextUtils.isEmpty(et_batch_number.text)) {
                ToastUtils.showShort("请输入批次号")
                return false
            }
        }
        return true
    }

    /**
     * 是否有打包0的商品
     */
    private fun hasPackageZeroGood(): String {
        // Collects the names of calibration-type goods whose package count is 0. A comma follows a
        // collected name unless that item is the last in the whole product list, and an empty
        // string means none matched.
        val builder = StringBuilder()
        getAllProductList().forEachIndexed { index, item ->
            if (TransformUtil.isCalibration(item.ifFixed) && NumberUtils.toDouble(item.packageValue) == 0.0) {
                builder.append(item.name)
                if (index < getAllProductList().size - 1) {
                    builder.append(",")
                }
            }
        }
        return builder.toString()
    }

    /**
     * 提示打包数量为0的商品
     */
    private fun showTipDialog(content: String, state: String, isModify: Boolean) {
        // Confirming submits anyway: a modify sends buildBody("0") through requestModify, and a
        // new submit sends buildBody(state). The isModify parameter shadows the field.
        val dialog = ConfirmCommonDialog.newInstance(
            Gravity.CENTER,
            "${content}商品数量为0，开单后为无库存商品"
        )
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isModify) {
                    purchaseOrderDetailPresenter.requestModify(buildBody("0"))
                } else {
                    purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))

                }
            }
        })
        dialog.show(supportFragmentManager, "commonDialog")
    }

    /**
     * 组装采购单提交参数，修改时记录与原单的差异
     */
    fun buildBody(state: String?): PurchaseOrderBody {
        // Fields are read from the views at call time, so the body reflects the latest input. Each
        // list is set on the body only when it is not empty.
        val body = PurchaseOrderBody()
        body.buy_id = purchaseId
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        body.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()// 车牌号
        body.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()// 集装箱号
        body.buy_user_id = employee?.user_id// 制单人
        // 多账户
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        // Multi-account: paid_amount is the sum of the chosen accounts' prices, so 100 and 50 give
        // 150. Single account: the full getTotalAmount is paid unless the id is empty, "0" or of
        // credit type, in which case "0" is paid.
        if (isMultipleAccount) {
            //多账户
            val alist = ArrayList<SalesOrder.Choose>()
            accountList?.forEach {
                val account = SalesOrder.Choose()
                account.accountId = it.accountId
                account.price = it.price
                alist.add(account)
            }
            body.choose = alist
            var money = 0.0
            alist.forEach {
                money += NumberUtils.add(it.price)
            }
            body.paid_amount = NumberUtils.toStringDecimal(money)

        } else {
            //单账户
            body.account_id = account.accountId
            if (!TextUtils.isEmpty(account.accountId) && account.accountId != "0"
                    && account.accountTypeId != "credit") {
                body.paid_amount = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))))
            } else {
                body.paid_amount = "0"
            }
        }
        body.note = findViewById<EditText>(R.id.et_note).text.toString()// 备注
        // A modify keeps the order's own is_can_edit_amount, while a new order takes the current
        // system setting.
        if (isModify) {
            //判断该条数据能否修改
            body.is_can_edit_amount = orderDetail?.is_can_edit_amount// 修改采购单可编辑
        } else {
            body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()// 新建采购单可编辑
        }
        body.state = state
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()// 采购时间

        /** 整单优惠信息 */
        if (NumberUtils.toDouble(discountPrice) > 0) {
            // A positive discount is sent as type "1" with its value. Anything not above 0 sends
            // type "0" and "0".
            body.discount_type = "1"
            body.discount_value = discountPrice
        } else {
            body.discount_type = "0"
            body.discount_value = "0"
        }

        /**抹零金额 */
        body.floor_amount = findViewById<TextView>(R.id.tv_floor_amount).text.toString()

        // 图片列表
        if (uploadImageList.isNotEmpty()) {
            // Only uploaded images, meaning those with a filename, are sent.
            val imgList: ArrayList<UploadImageEntity> = arrayListOf()
            imgList.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    imgList.add(it)
                }
            }
            body.images = imgList
        }
        //是否开启联板拆板
        body.is_open_board = if (orderDetail?.is_open_board == "1" || SystemSettingsUtils.isOpenBoard() && isBatchOn) {
            "1"
        } else {
            "0"
        }
        // 联板商品列表
        if (boardList.isNotEmpty()) {
            // Each board keeps its board_id, so boards with an id are sent with it and copies with
            // null ids are sent without one. Its products go through initGoodParams just like
            // loose goods.
            val plist = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach {
                val p = PurchasePlateNumberParams()
                p.board_id = it.board_id
                p.board_number = it.board_number
                //商品列表
                val pplist = ArrayList<PurchaseGoodItemParams>()
                it.product.forEach {
                    pplist.add(initGoodParams(it))
                }
                p.product = pplist
                plist.add(p)
            }
            body.board_list = plist
        }
        // 商品列表
        if (goodsList.isNotEmpty()) {
            val plist = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                plist.add(initGoodParams(it))
            }
            body.products = plist
        }

        /** 筐件处理 */
        val metarials = ArrayList<PlasticBox>()
        // Sent boxes with a count above 0 start the list. Each returned box then sets return_count
        // on the matching row or adds its own row. When no sent rows exist, returned boxes are
        // kept only with a count above 0. Example: sent A 5 and returned A 2 and B 0 give A 5/2
        // plus B with return 0.
        box_list.forEach {
            if (NumberUtils.toDouble(it.count) > 0) {
                val plasticBox = PlasticBox()
                plasticBox.metarial_id = it.metarial_id
                plasticBox.deposit = it.deposit
                plasticBox.name = it.name
                plasticBox.basket_count = it.count
                metarials.add(plasticBox)
            }
        }

        retreatBoxList.forEach { retreatBox ->
            if (metarials.isNotEmpty() && metarials.size > 0) {
                var flag = false
                for (i in 0 until metarials.size) {
                    if (retreatBox.metarial_id == metarials[i].metarial_id) {
                        metarials[i].return_count = retreatBox.count
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = retreatBox.metarial_id//回筐id
                    plasticBox.deposit = retreatBox.deposit//回筐单价
                    plasticBox.name = retreatBox.name//回筐名称
                    plasticBox.return_count = retreatBox.count//回框数
                    metarials.add(plasticBox)
                }
            } else {
                if (NumberUtils.toDouble(retreatBox.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = retreatBox.metarial_id//回筐id
                    plasticBox.deposit = retreatBox.deposit//回筐单价
                    plasticBox.name = retreatBox.name//回筐名称
                    plasticBox.return_count = retreatBox.count//回框数
                    metarials.add(plasticBox)
                }
            }
        }

        if (metarials.isNotEmpty()) {
            body.metarials = metarials
        }

        // 运费列表（可多个）
        if (chargeList.isNotEmpty()) {
            body.otherAmount = chargeList
        }
        // 额外费用列表（可多个）
        if (extraChargeList.isNotEmpty()) {
            body.buy_others = extraChargeList
        }


        // 是否批量识牌
        if (isBatchOn) {
            // All whitespace in the batch number is stripped before sending.
            body.batch_number = Regex("\\s").replace(findViewById<EditText>(R.id.et_batch_number).text, "")  //批牌
        }
        //额外费用分摊
        body.is_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        //运费是否分摊
        body.is_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"
        //修改内容
        if (isModify) {
            // Builds modify_order_content as a readable log in this order: deleted goods, added
            // goods, changed goods, board deletions, new board goods, board renames, changed board
            // goods, discount, rounding and account. Loose goods are matched to orderDetail by id,
            // and an item without an id counts as added.
            val sb: StringBuilder = StringBuilder()
            //商品
            val deleteNames: MutableList<String> = ArrayList()
            val addNames: MutableList<String> = ArrayList()
            val updateGoods: MutableList<GoodsItem> = ArrayList()

            // An original product whose id is absent from goodsList is logged as deleted. Example:
            // two deleted items give "删除商品【A】、【B】;".
            orderDetail?.products?.forEach { orderDetail ->
                //老数据存在新的列表没有 则删除状态
                val selecteds = goodsList.any { item ->
                    !item.id.isNullOrEmpty() && orderDetail.id == item.id
                }
                if (!selecteds) {
                    deleteNames.add(orderDetail.name ?: "")
                }
            }


            //获取修改商品信息
            //商品对比
            goodsList.forEach {
                if (it.id.isNullOrEmpty()) {
                    addNames.add(it.name ?: "")
                } else {
                    updateGoods.add(it)
                }
            }
            //删除商品
            if (deleteNames.isNotEmpty()) {
                sb.append("删除商品")
                for (i in deleteNames.indices) {
                    if (i == deleteNames.size - 1) {
                        sb.append(String.format("【%s】", deleteNames[i])).append(";")
                    } else {
                        sb.append(String.format("【%s】", deleteNames[i])).append("、")
                    }
                }
            }
            if (addNames.isNotEmpty()) {
                sb.append("新增商品")
                for (i in addNames.indices) {
                    if (i == addNames.size - 1) {
                        sb.append(String.format("【%s】", addNames[i])).append(";")
                    } else {
                        sb.append(String.format("【%s】", addNames[i])).append("、")
                    }
                }
            }
            // For each kept item, every flagged field that differs adds the old value from
            // orderDetail, separated by commas, into one entry per item.
            if (updateGoods.isNotEmpty()) {
                val builder = StringBuilder()
                updateGoods.forEach { item ->
                    orderDetail?.products?.forEach { orderDetailGoodItem ->
                        val sbuilder = StringBuilder()
                        if (item.id == orderDetailGoodItem.id) {
                            val packageUnitName: String?
                            val price: String
                            val suggestPrice: String
                            // The unit label and the old price format depend on the item type.
                            // Multi-unit goods use the item's unit_name, bulk and header-priced
                            // goods show the price converted by UnitUtils, and fixed goods show it
                            // directly.
                            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {   // 定价多单位
                                packageUnitName = item.unit_name
                                price = NumberUtils.toStringDecimal(orderDetailGoodItem.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(orderDetailGoodItem.suggest_price)
                            } else if (TransformUtil.isBulk(item.ifFixed)) { // 散称
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.suggest_price))
                                packageUnitName = "件"
                            } else if (TransformUtil.isFixed(item.ifFixed)) { // 定价
                                price = NumberUtils.toStringDecimal(orderDetailGoodItem.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(orderDetailGoodItem.suggest_price)
                                packageUnitName = "件"
                            } else { // 表头定价
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.suggest_price))
                                packageUnitName = "件"
                            }
                            if ("1" == item.isSourceChange && item.source_code != orderDetailGoodItem.source_code) {//判断溯源码是否修改
                                sbuilder.append("溯源码：").append(String.format("%s", orderDetailGoodItem.source_code))
                            }
                            //判断数量是否修改
                            if ("1" == item.isPackageChange && NumberUtils.toDouble(item.packageValue) != NumberUtils.toDouble(orderDetailGoodItem.packageValue)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("数量：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.packageValue), packageUnitName))
                            }
                            //判断重量是否修改
                            if ("1" == item.isWeightChange && NumberUtils.toDouble(item.weight) != NumberUtils.toDouble(orderDetailGoodItem.weight)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("重量：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断去皮是否修改
                            if ("1" == item.isTareChange && NumberUtils.toDouble(item.tare) != NumberUtils.toDouble(orderDetailGoodItem.tare)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("去皮：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.tareWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断采购单价是否修改
                            if ("1" == item.isPriceChange && NumberUtils.toDouble(item.price) != NumberUtils.toDouble(orderDetailGoodItem.before_price)) {
                                // The price is compared with the original before_price, the value
                                // price held after the load-time swap.
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购单价：").append(String.format("%s", NumberUtils.toStringDecimal(price)))
                            }

                            val unitName = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) item.unit_name else "件"
                            //判断采购佣金是否修改
                            if ("1" == item.isCommissionChange && NumberUtils.toDouble(item.buy_commission) != NumberUtils.toDouble(orderDetailGoodItem.buy_commission)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购佣金：").append(String.format("%s元/%s", NumberUtils.toStringDecimal(orderDetailGoodItem.buy_commission), unitName))
                            }
                            //判断销售指导价是否修改
                            if ("1" == item.isSuggestPriceChange && NumberUtils.toDouble(item.suggest_price) != NumberUtils.toDouble(orderDetailGoodItem.suggest_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("销售指导价：").append(String.format("%s元", NumberUtils.toStringDecimal(suggestPrice)))
                            }
                            //判断小计是否修改
                            if ("1" == item.isAmountChange && NumberUtils.toDouble(item.amount) != NumberUtils.toDouble(orderDetailGoodItem.amount)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("小计：").append(String.format("%s元", NumberUtils.toStringDecimal(orderDetailGoodItem.amount)))
                            }
                            if (sbuilder.isNotEmpty()) {
                                val str = String.format("修改商品【%s】，原数据：%s;", orderDetailGoodItem.name, sbuilder)
                                builder.append(str)
                            }
                        }
                    }
                }
                if (builder.isNotEmpty()) {
                    for (i in builder.indices) {
                        sb.append(builder[i])
                    }
                }
            }


            //板号
            val newAgentList: MutableList<AgentPlateNumberEntity> = ArrayList()
            //修改商品列表
            val newBoardGoodsList: MutableList<GoodsItem> = ArrayList()


            // Board products without an id are collected per board as added. Those with an id go
            // to newBoardGoodsList for field comparison.
            boardList.forEach {
                val newgoodItemList: MutableList<GoodsItem> = ArrayList()
                it.product.forEach {
                    if (it.id.isNullOrEmpty()) {
                        newgoodItemList.add(it)
                    } else {
                        newBoardGoodsList.add(it)
                    }
                }
                val agent: AgentPlateNumberEntity = AgentPlateNumberEntity()
                agent.product = newgoodItemList
                agent.board_id = it.board_id
                agent.board_number = it.board_number
                newAgentList.add(agent)
            }

            var boards: MutableList<GoodsItem> = ArrayList()
            val plateNumbers: MutableList<String> = ArrayList()
            //判断是否新增或删除
            orderDetail?.board_list?.forEach { entity ->
                newAgentList.forEach {
                    // newAgentList entries take the original board number, so additions are logged
                    // under the number the board had at load.
                    if (entity.board_id == it.board_id) {
                        it.board_number = entity.board_number
                    }
                }


                entity.product.forEach { orderitem ->
                    orderitem.board_number = entity.board_number
                    // Original board products are stamped with their board number and gathered in
                    // boards, which the changed-goods comparison below reads.
                    boards.add(orderitem)
                }

                var isBoard: Boolean = false
                // A board matched by board_id logs its deleted products and any rename. A board
                // with no match is logged as deleted, together with all of its products.
                for (info in boardList) {
                    if (entity.board_id == info.board_id) {

                        val deleteNames: MutableList<String> = ArrayList()
                        entity.product.forEach { orderDetail ->
                            //老数据存在新的列表没有 则删除状态
                            val selecteds = info.product.any { item ->
                                !item.id.isNullOrEmpty() && orderDetail.id == item.id
                            }
                            if (!selecteds) {
                                deleteNames.add(orderDetail.name ?: "")
                            }
                        }

                        //判断是否有删除商品项
                        if (!deleteNames.isNullOrEmpty()) {
                            sb.append("删除板号商品" + "【" + entity.board_number + "】")
                            for (i in deleteNames.indices) {
                                if (i == 0) {
                                    sb.append("【")
                                }
                                val name: String = deleteNames[i]
                                sb.append(name)
                                if (i == deleteNames.size - 1) {
                                    sb.append("】").append(";")
                                } else {
                                    sb.append("、")
                                }
                            }
                        }

                        if (entity.board_number != info.board_number) {
                            plateNumbers.add("修改板号" + "【" + info.board_number + "】，" + "原数据：" + "板号:" + entity.board_number + ";")
                        }
                        isBoard = true
                        break
                    }
                }

                if (!isBoard) {
                    sb.append("删除板号" + "【" + entity.board_number + "】")
                    entity.product.forEachIndexed { j, item ->
                        if (j == 0) {
                            sb.append("【")
                        }
                        sb.append(item.name)
                        if (j != entity.product.size - 1) {
                            sb.append("、")
                        } else {
                            sb.append("】").append(";")
                        }
                    }
                }
            }

            // Each board's new products are logged under its number, and boards without new
            // products add nothing.
            newAgentList.forEach { it ->
                it.product.forEachIndexed { i, period ->
                    if (i == 0) {
                        sb.append("新增板号商品" + "【" + it.board_number + "】" + "【")
                    }
                    sb.append(period.name)
                    if (i == it.product.size - 1) {
                        sb.append("】").append(";")
                    } else {
                        sb.append("、")
                    }
                }
            }

            if (plateNumbers.isNotEmpty()) {
                for (i in plateNumbers.indices) {
                    sb.append(plateNumbers[i])
                }
            }


            //修改商品
            if (newBoardGoodsList.isNotEmpty()) {
                val builder = StringBuilder()
                // Same field comparison as for loose goods, made against the original board
                // products. Each entry also names the board number.
                newBoardGoodsList.forEach { board ->
                    boards.forEach { boardGood ->
                        val sbuilder = StringBuilder()
                        if (board.id == boardGood.id) {
                            val packageUnitName: String?
                            val price: String
                            val suggestPrice: String
                            if (TransformUtil.isFixedMultiUnit(board.ifFixed)) {   // 定价多单位
                                packageUnitName = board.unit_name
                                price = NumberUtils.toStringDecimal(boardGood.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(boardGood.suggest_price)
                            } else if (TransformUtil.isBulk(board.ifFixed)) { // 散称
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, boardGood.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, boardGood.suggest_price))
                                packageUnitName = "件"
                            } else if (TransformUtil.isFixed(board.ifFixed)) { // 定价
                                price = NumberUtils.toStringDecimal(boardGood.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(boardGood.suggest_price)
                                packageUnitName = "件"
                            } else { // 表头定价
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, boardGood.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, boardGood.suggest_price))
                                packageUnitName = "件"
                            }
                            if ("1" == board.isSourceChange && board.source_code != boardGood.source_code) {//判断溯源码是否修改
                                sbuilder.append("溯源码：").append(String.format("%s", boardGood.source_code))
                            }
                            //判断数量是否修改
                            if ("1" == board.isPackageChange && NumberUtils.toDouble(board.packageValue) != NumberUtils.toDouble(boardGood.packageValue)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("数量：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.packageValue), packageUnitName))
                            }
                            //判断重量是否修改
                            if ("1" == board.isWeightChange && NumberUtils.toDouble(board.weight) != NumberUtils.toDouble(boardGood.weight)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("重量：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断去皮是否修改
                            if ("1" == board.isTareChange && NumberUtils.toDouble(board.tare) != NumberUtils.toDouble(boardGood.tare)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("去皮：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.tareWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断采购单价是否修改  boardGood.before_price
                            if ("1" == board.isPriceChange && NumberUtils.toDouble(board.price) != NumberUtils.toDouble(boardGood.before_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购单价：").append(String.format("%s", NumberUtils.toStringDecimal(price)))
                            }

                            val unitName = if (TransformUtil.isFixedMultiUnit(board.ifFixed)) board.unit_name else "件"
                            //判断采购佣金是否修改
                            if ("1" == board.isCommissionChange && NumberUtils.toDouble(board.buy_commission) != NumberUtils.toDouble(boardGood.buy_commission)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购佣金：").append(String.format("%s元/%s", NumberUtils.toStringDecimal(boardGood.buy_commission), unitName))
                            }
                            //判断销售指导价是否修改 boardGood.suggest_price
                            if ("1" == board.isSuggestPriceChange && NumberUtils.toDouble(board.suggest_price) != NumberUtils.toDouble(boardGood.suggest_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("销售指导价：").append(String.format("%s元", NumberUtils.toStringDecimal(suggestPrice)))
                            }
                            //判断小计是否修改 boardGood.amount
                            if ("1" == board.isAmountChange && NumberUtils.toDouble(board.amount) != NumberUtils.toDouble(boardGood.amount)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("小计：").append(String.format("%s元", NumberUtils.toStringDecimal(boardGood.amount)))
                            }
                            if (sbuilder.isNotEmpty()) {
                                val str = String.format("修改板号商品【%s，板号%s】，原数据：%s;", boardGood.name, boardGood.board_number, sbuilder)
                                builder.append(str)
                            }
                        }
                    }
                }
                if (builder.isNotEmpty()) {
                    for (i in builder.indices) {
                        sb.append(builder[i])
                    }
                }
            }

            val newStr = discountPrice
            // Discount and rounding are compared as numbers, so "10" and "10.00" count as
            // unchanged.
            if (NumberUtils.toDouble(newStr) != NumberUtils.toDouble(orderDetail?.discount_value)) {
                val str = String.format("修改【优惠金额】，原数据：优惠金额：%s;", NumberUtils.toStringDecimal(orderDetail?.discount_value))
                sb.append(str)
            }

            // 检查抹零金额
            val fenum = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount).text)
            if (fenum != NumberUtils.toDouble(orderDetail?.floor_amount)) {
                val str = String.format("修改【抹零】，原数据：抹零：%s;", NumberUtils.toStringDecimal(orderDetail?.floor_amount))
                sb.append(str)
            }

            //结算账户
            var isAccountSame: Boolean
            val newAccounts: Boolean
            // When both are multi-account, sameAccount ends as the result of the last pair
            // compared, and the counts must also match. Example: [X 100, Y 50] against [X 100, Y
            // 50] ends on Y versus Y and matches. When both are single, the ids are compared. A
            // switch between modes always counts as a change.
            if ("1" == orderDetail?.moreAccountFlag && isMultipleAccount) {
                // 以最后一次比对的结果为准
                var sameAccount = false
                orderDetail?.choose?.forEach { choose ->
                    accountList?.forEach {
                        sameAccount = choose.account_id == it.accountId
                                && NumberUtils.toDouble(choose.price) == NumberUtils.toDouble(it.price)
                    }
                }
                newAccounts = sameAccount
                isAccountSame = accountList?.size == orderDetail?.choose?.size
            } else if ("1" != orderDetail?.moreAccountFlag && !isMultipleAccount) {
                newAccounts = account.accountId == orderDetail?.account_id
                isAccountSame = true
            } else {
                newAccounts = false
                isAccountSame = true
            }

            //结算账户是否修改
            if (!newAccounts || !isAccountSame) {
                sb.append("修改【结算账户】，原数据：")
                // The log shows the original account: "赊账" for account "0", the account name for a
                // single account, or each name followed by its price for multi-account.
                if (orderDetail?.choose == null || orderDetail!!.choose!!.isEmpty()) {
                    sb.append(if ("0" == orderDetail?.account_id) "赊账" else orderDetail?.account_name)
                } else {
                    for (i in orderDetail?.choose?.indices ?: IntRange.EMPTY) {
                        val choose = orderDetail!!.choose!![i]
                        sb.append(choose.account_name)
                        sb.append(NumberUtils.toStringDecimal(choose.price))
                        if (i != (orderDetail?.choose?.size ?: 0) - 1) {
                            sb.append("，")
                        } else {
                            sb.append(";")
                        }
                    }
                }
            }

            // modify_order_content is left unset when nothing changed.
            if (sb.isNotEmpty()) {
                body.modify_order_content = sb.toString()
            }
        }
        return body
    }

    /**
     * Maps one good to its submit form. id is sent only when modifying, so existing lines are
     * identified. suggest_price is sent only with batch, unit_id only for multi-unit goods, and
     * the fee and cost fields only when a charge is shared.
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val params = PurchaseGoodItemParams()
        if (isModify)
            params.id = item.id
        params.product_id = item.product_id
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buy_commission = item.buy_commission
        if (isBatchOn)
            params.suggest_price = item.suggest_price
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
     * Confirm calls requestRevoke unless ClickUtils.isFastDoubleClick reports a repeat for the
     * dialog view. The delete dialog below works the same way with requestDelete.
     */
    fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒").content("是否撤销该订单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { dialog, _ -> if (!ClickUtils.isFastDoubleClick(dialog.view.id)) purchaseOrderDetailPresenter.requestRevoke(purchaseId) }
                .show()
    }

    fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒").content("是否删除草稿单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { dialog, _ -> if (!ClickUtils.isFastDoubleClick(dialog.view.id)) purchaseOrderDetailPresenter.requestDelete(purchaseId) }
                .show()
    }

    /**
     * The sell-out check result leads to the dialog with the wording that mentions no stock in
     * other warehouses.
     */
    fun returnCheckSellOutResult() {
        showSellOutDialog(false)
    }

    fun showSellOutDialog(isHasStock: Boolean) {
        // is_finish "0": not sold out yet, so the dialog marks it sold out; otherwise it cancels sold out
        val content = if (orderDetail?.is_finish == "0") {
            if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else
            "请确定是否取消售罄？"
        // The request sends "1" to mark sold out when is_finish is "0", and "0" to cancel
        // otherwise. returnSellOutResult then reloads the order.
        MaterialDialog.Builder(this)
                .title("提示").content(content)
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ -> purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.is_finish == "0") "1" else "0") }
                .show()
    }

    fun returnSellOutResult() {
        onLoad()
    }

    /**
     * t is compared with true, so any other value shows the cannot-delete dialog. On success the
     * item at the positions saved by showGoodEditDialog is removed.
     */
    fun returnDeleteGoodResult(t: Any) {
        if (t == true) {
            if (initParentPlatePosition != -1) {
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                purchaseOrderGoodAdapter.remove(initSonPlatePosition)
            }
            initGoodsView()
        } else
            CommonChooseDialog.newInstance("已有出入库存记录，不能删除", false).show(supportFragmentManager, "dialog")
    }

    /**
     * Every platform button builds the same ShareOwedOrder from share and differs only in
     * platformName. Cancel just dismisses.
     */
    fun showExtensionDialog(share: ShareExtensionEntity) {
        val holderView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_select, null)
        val holder = ViewHolder(holderView)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialogPlus, view ->
                    val shareOwedOrder = ShareOwedOrder()
                    shareOwedOrder.content = share.summary
                    shareOwedOrder.title = share.title
                    shareOwedOrder.url = share.url
                    shareOwedOrder.img_url = share.img_url
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            shareOwedOrder.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            shareOwedOrder.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_wx_qq -> {
                            shareOwedOrder.platformName = QQ.NAME
                            ShareUtil.shareExtension(this@PurchaseOrderDetailActivity, shareOwedOrder, share.share_id)
                            dialogPlus.dismiss()
                        }
                        R.id.tv_cancel -> dialogPlus.dismiss()
                    }
                }
                .create()
        dialog.show()
    }

    /**
     * Menu items depend on orderDetail: create-sale shows for state "0", allot also needs
     * is_finish not "1", and client-sell also needs sp_client_set "1".
     */
    private fun showShareExtensionPop() {
        val shareExtensionPop = SalesMenuSelectPop(this)
        shareExtensionPop.isPurchaseOrder = true
        shareExtensionPop.isCreateSaleOrderShow = "0" == orderDetail?.state
        shareExtensionPop.isCreateAllotShow =
            "0" == orderDetail?.state && "1" != orderDetail?.is_finish
        shareExtensionPop.isCreateClientShow =
            "0" == orderDetail?.state && SpUtils.getString(
                "sp_client_set"
            ) == "1" && "1" != orderDetail?.is_finish
        shareExtensionPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            // 0 opens a new purchase order and 1 a copy, both finishing this screen. 2 prints, 3
            // asks the presenter to share, and 6 opens an allot for this order. 7 and 8 copy the
            // goods into a client-sell or a sales order, and other values do nothing.
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> PurchaseOrderActivity.start(this@PurchaseOrderDetailActivity)
                            .also { finish() }
                    1 -> if (orderDetail != null) {
                        PurchaseOrderActivity.startForCopy(this@PurchaseOrderDetailActivity, orderDetail)
                        finish()
                    }
                    2 -> print()
                    3 ->  // 扩散分享
                        purchaseOrderDetailPresenter.shareShareExtension("2", null, purchaseId)
                    6 -> AllotOrderAddActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
                    7 -> if (orderDetail != null) {
                        // The client-sell copy keeps the warehouse and lists loose goods first,
                        // then board goods, each board good tagged with its board's id and number.
                        val data = ClientSellDetailEntity()
                        data.warehouse_id = orderDetail?.warehouse_id
                        data.warehouse_name = orderDetail?.warehouse_name
                        val list: MutableList<ClientSellGoodEntity> = ArrayList()
                        val dataList =
                            orderDetail?.products
                        if (dataList != null) {
                            for (i in dataList) {
                                list.add(buildClientSellGoodData(i))
                            }
                        }
                        val boards =
                            orderDetail?.board_list
                        if (boards != null) {
                            for (board in boards) {
                                val productList = board.product
                                for (product in productList) {
                                    val tempData =
                                        buildClientSellGoodData(product)
                                    tempData.board_id = board.board_id
                                    tempData.board_number = board.board_number
                                    list.add(tempData)
                                }
                            }
                        }
                        data.products = list
                        ClientSellAddActivity.startForCopy(this@PurchaseOrderDetailActivity, data)
                    }
                    8 -> {
                        // This return leaves OnClick when no order is loaded. The sales order gets
                        // customer id "0" named "顾客" and reaches SalesOrderActivityNew through
                        // salesOrder.json in the JSON cache, opened in "copy" mode.
                        val orderDetail = orderDetail ?: return
                        val salesOrder = SalesOrder()
                        val mSalesOrderGoodItems = ArrayList<GoodsItem>()
                        val products = orderDetail.products
                        if (products != null) {
                            for (tempData in products) {
                                mSalesOrderGoodItems.add(getSalesOrderGoodItem(tempData))
                            }
                        }
                        val boards = orderDetail.board_list
                        if (boards != null) {
                            for (board in boards) {
                                for (tempData in board.product) {
                                    mSalesOrderGoodItems.add(getSalesOrderGoodItem(tempData))
                                }
                            }
                        }
                        salesOrder.products = mSalesOrderGoodItems
                        salesOrder.custom_id = "0"
                        salesOrder.custom_name = "顾客"
                        salesOrder.warehouse_id = orderDetail.warehouse_id
                        salesOrder.warehouse_name = orderDetail.warehouse_name
                        JsonCacheUtils.saveJsonToCache(
                            this@PurchaseOrderDetailActivity,
                            "salesOrder.json",
                            JsonUtils.toJson(salesOrder)
                        )
                        SalesOrderActivityNew.startActivity(this@PurchaseOrderDetailActivity, "copy")
                    }
                    else -> {
                    }
                }
            }
        })
        shareExtensionPop.show(viewToolbar)
    }

    /**
     * Copies the good with BeanUtils, then sets several fields explicitly and uses suggest_price
     * as the sale price. The quantity comes from the stock_ fields rather than the purchased
     * amount, and amount is that quantity times the price.
     */
    private fun getSalesOrderGoodItem(good: GoodsItem): GoodsItem {
        val goodItem = GoodsItem()
        BeanUtils.copyProperties(good, goodItem)
        goodItem.fixed_weight = good.fixed_weight
        goodItem.price = good.suggest_price
        goodItem.is_cost_warning = good.is_cost_warning
        goodItem.cost_warning_type = good.cost_warning_type
        goodItem.cost_warning_percent = good.cost_warning_percent
        goodItem.cost_warning_price = good.cost_warning_price
        goodItem.lower_warning_limit_out = good.lower_warning_limit_out
        goodItem.is_board = good.is_board
        goodItem.board_id = good.board_id
        goodItem.board_number = good.board_number
        goodItem.tax = good.tax
        goodItem.rebate_price = good.rebate_price
        goodItem.img_url = good.img_url
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            val list = good.unit_list
            // Converts stock to the last unit's count. Example with three units: stock_package 2,
            // relation_master 24, stock_first_number 1, relation_value 6 and stock_second_number 3
            // give 48 + 6 + 3 = 57.
            val lastUnit =
                list[list.size - 1]
            // 折算为最小单位数量
            var lastNum = NumberUtils.mul(
                NumberUtils.toDouble(good.stock_package),
                NumberUtils.toDouble(lastUnit.relation_master)
            )
            lastNum = if (list.size > 2) {
                lastNum + NumberUtils.mul(
                    NumberUtils.toDouble(good.stock_first_number),
                    NumberUtils.toDouble(lastUnit.relation_value)
                ) + NumberUtils.toDouble(good.stock_second_number)
            } else {
                lastNum + NumberUtils.toDouble(good.stock_first_number)
            }
            // unit_level "1" divides by relation_master with UnitUtils rounding, the last level
            // keeps lastNum, and any other level divides by relation_value. With the numbers above
            // this gives 57 ÷ 24 = 2.375 before rounding, 57, or 57 ÷ 6 = 9.5.
            goodItem.packageValue = NumberUtils.toStringDecimal(
                if ("1" == good.unit_level) NumberUtil.toDouble(
                    NumberUtils.div(
                        NumberUtils.toDouble(lastNum),
                        NumberUtils.toDouble(lastUnit.relation_master)
                    ),
                    UnitUtils.getRoundingPrecision("2"),
                    1
                ) else if (lastUnit.level == good.unit_level) NumberUtils.toDouble(
                    lastNum
                ) else NumberUtils.div(
                    NumberUtils.toDouble(lastNum),
                    NumberUtils.toDouble(lastUnit.relation_value)
                )
            )
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.packageValue,
                    NumberUtils.toString(goodItem.price)
                )
            )
        } else if (TransformUtil.isFixed(good.ifFixed)) {
            // Fixed goods are priced by package count, other goods by weight.
            goodItem.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            goodItem.weight = NumberUtils.toStringDecimal(good.stock_weight)
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.packageValue,
                    NumberUtils.toString(goodItem.price)
                )
            )
        } else {
            goodItem.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            goodItem.weight = NumberUtils.toStringDecimal(good.stock_weight)
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.weight,
                    NumberUtils.toString(goodItem.price)
                )
            )
        }
        return goodItem
    }

    /**
     * Quantities come from the return-limit fields. Multi-unit goods derive packageValue from
     * total_return_package, bulk goods use max_return_weight with KG, fixed goods use
     * max_return_package, and other types send both.
     */
    private fun buildClientSellGoodData(goodItem: GoodsItem): ClientSellGoodEntity {
        val goodData = ClientSellGoodEntity()
        goodData.product_id = goodItem.product_id
        if (TransformUtil.isFixedMultiUnit(goodItem.ifFixed)) {
            goodData.packageValue =
                NumberUtils.toStringDecimal(NumberUtil.toDouble(NumberUtils.toDouble(goodItem.total_return_package), 0, 1))
            goodData.client_commission_unit = Constant.PACKAGE_
        } else if (TransformUtil.isBulk(goodItem.ifFixed)) {
            goodData.weight =
                goodItem.max_return_weight
            goodData.client_commission_unit = Constant.KG
        } else if (TransformUtil.isFixed(goodItem.ifFixed)) {
            goodData.packageValue =
                goodItem.max_return_package
            goodData.client_commission_unit = Constant.PACKAGE_
        } else {
            goodData.packageValue =
                goodItem.max_return_package
            goodData.weight =
                goodItem.max_return_weight
            goodData.client_commission_unit = Constant.PACKAGE_
        }
        goodData.name = goodItem.name
        goodData.is_fixed = goodItem.ifFixed
        goodData.agent_sell_id = "0"
        goodData.cat_name = goodItem.cat_name
        goodData.category_id = goodItem.category_id
        goodData.batch_number = goodItem.batch_number
        return goodData
    }

    /**
     * isBoardProductSize 是否是计算板子中的商品数量
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        //如果是计算板子产品的数量
        return if (isBoardProductSize) {
            // true sums the product counts over all boards, and false returns goodsList.size. The
            // loose-goods picker passes true and the board picker passes false, so each receives
            // the count of the other group.
            var totalNum = 0.0
            for (item in boardList) {
                totalNum += NumberUtils.toDouble(item.product.size)
            }
            totalNum.toInt()
        } else {
            goodsList.size
        }
    }

    /**
     * 是否有相册权限并弹出弹框
     */
    private fun showPermissionDialog() {
        // Once album consent is stored, the presenter checks permission directly. Otherwise the
        // explanation dialog goes first, and only a confirm of type 2 continues.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderDetailPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        purchaseOrderDetailPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_purchase_order_detail
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // Message 296 prints ymPrintData through a saved printer address, or opens print settings
        // under 4149 when none is saved. Message 305 clears the saved address and opens the
        // settings.
        when (event.msg) {
            296 -> {
                val connected = SpUtils.getString("sp_printer_address")
                if (connected.isNotEmpty()) { //已保存打印机地址则直接连接
                    PrintYMHelper()
                        .connect1(activity, connected, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() { //连接成功回调
                                PrintYMHelper().print(activity, ymPrintData)
                            }
                        })
                } else {  //未设置打印机，进入打印设置
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    fun returnYMPrintResult(ymPrintData: String) {
        this.ymPrintData = ymPrintData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code picks the branch. Most branches need data and ignore resultCode, while
        // 4179, 4357 and 4421 only reload on RESULT_OK.
        if (requestCode == 4120 && data != null) {
            //员工选择
            employee = data.getSerializableExtra("employee") as Employee
            tv_purchase_user.text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            //供应商选择
            supplier = data.getSerializableExtra("supplier") as Supplier
            tv_supplier_name.text = supplier?.name
        } else if (requestCode == 4097 && data != null) {
            //仓库选择
            warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            tv_warehouse_name.text = warehouse!!.name
        } else if (requestCode == 4116 && data != null) {
            //商品添加
            val list = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
            // The picker result replaces the whole selection. For a board, its products are
            // replaced and stamped with its number, which is skipped when initPlatePosition is out
            // of range. Otherwise goodsList is cleared and refilled.
            if (isBoardSelectGood) {
                if (!boardList.isEmpty() && boardList.size > initPlatePosition) {
                    boardList[initPlatePosition].product.clear()
                    for (item in list) {
                        item.board_number = boardList[initPlatePosition].board_number
                    }
                    boardList[initPlatePosition].product.addAll(list)
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                goodsList.clear()
                goodsList.addAll(list)
                purchaseOrderGoodAdapter.notifyDataSetChanged()
            }
            initGoodsView()
        } else if (requestCode == 4167 || requestCode == 4099) {
            // Returning under 4167 or 4099 refetches the box list when boxes are enabled, and data
            // is not read.
            if (isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            }
        } else if (requestCode == 4102 && data != null) {
            val chargeList = data
                .getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
            // The sharing flag from the charge screen replaces the local one and is passed to both
            // adapters. Then fees and totals are recomputed with the new list.
            isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            extraChargeList.clear()
            extraChargeList.addAll(chargeList)
            countShareFee()
            count()
        } else if (requestCode == 4195 && data != null) {
            val chargeList = data
                .getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
            isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            this@PurchaseOrderDetailActivity.chargeList.clear()
            this@PurchaseOrderDetailActivity.chargeList.addAll(chargeList)
            countShareFee()
            count()
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainSelectorList(data)
            // A new pick replaces selectImage and starts the chained upload at index 0, which
            // returnUploadImageResult continues.
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                purchaseOrderDetailPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4179 && resultCode == RESULT_OK) {
            onLoad()
        } else if (requestCode == 4149) {
            // Printing starts only when the settings screen returns the intent_printer_connecting
            // flag.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                print()
            }
        } else if (requestCode == 4357 && resultCode == RESULT_OK) {
            onLoad()
        } else if (requestCode == 4421 && resultCode == RESULT_OK) {
            onLoad()
        }
    }

    private fun print() {
        // The print settings are fetched first. The presenter prints with purchaseId, the loaded
        // orderDetail and those settings, and only when the response is not null.
        SystemConfigService.getBuyPrintSet()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyPrintSetting>() {
                @Throws(UnsupportedEncodingException::class)
                override fun onSucceed(t: BuyPrintSetting?) {
                    if (t != null) {
                        purchaseOrderDetailPresenter.print(purchaseId, orderDetail, t)
                    }
                }
            })
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onInit.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
