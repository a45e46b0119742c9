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

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    private var purchaseId: String? = null

    private var isCanChange: Boolean = false
    private var isModify = false
    private var isBoardSelectGood = false
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private var isMultipleAccount = false
    var isCanEditAmount = false
    var isBatchOn = false
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailNewPresenter


    private var initPlatePosition: Int = 0
    private var initParentPlatePosition: Int = 0
    private var initSonPlatePosition: Int = 0
    private var discountPrice: String? = null
    private var mSubmitFlag: Boolean = false
    private var cloudPrintFlag: Boolean = false
    private var purchaseCashierDialog: PurchaseCashierDialog? = null

    private var orderDetail: BuyOrderDetail? = null

    /**
     * These flags are read once when the activity object is constructed, before
     * returnPurchaseSettings stores the fetched settings, so setSystemSettings does not change
     * them.
     */
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()

    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()

    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()

    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()

    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()

    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false

    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null

    private var boxNum: Int = 0
    private var boxAmount: Double = 0.toDouble()

    private var goodsList: ArrayList<GoodsItem> = arrayListOf()

    var actions: ArrayList<String> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()
    private val box_list: ArrayList<PlasticBox> = arrayListOf()
    private val retreatBoxList: ArrayList<PlasticBox> = arrayListOf()
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = arrayListOf()
    private val chargeList: ArrayList<PurchaseChargeEntity> = arrayListOf()

    var woyouService: IWoyouService? = null

    private var accountList: ArrayList<Account> = arrayListOf()
    private var account: Account = Account()

    var boxAdapter = PurchaseModifyBoxAdapter(ArrayList())

    var ymPrintData: String = ""

    // 得到商品总金额
    private fun getGoodsTotalAmount(): Double {
        // This local shadows the goodsList field, so the sum covers getAllProductList() rather
        // than this.goodsList.
        val goodsList = this.getAllProductList()
        var totalAmount = 0.0

        for (goods in goodsList) {
            // Amounts are strings converted per item, e.g. "12.5" and "7.5" give 20.0; an empty
            // list gives 0.0.
            totalAmount += NumberUtils.toDouble(goods.amount)
        }

        return totalAmount
    }

    // 得到箱子租金
    private fun getBoxListAmount(): Double {
        var amount = 0.0

        for (box in this.box_list) {
            // Sums each box's getTotalPrice(); an empty box_list gives 0.0.
            amount += box.getTotalPrice()
        }
        return amount
    }

    // 得到回柜箱子租金
    private fun getRetreatBoxListAmount(): Double {
        var amount = 0.0

        for (box in this.retreatBoxList) {
            amount += box.getTotalPrice()
        }
        return amount
    }

    // 得到总的额外费用
    private fun getTotalExtraChargeAmount(): Double {
        var amount = 0.0

        for (entity in extraChargeList) {
            amount += NumberUtils.toDouble(entity.amount)
        }

        return amount
    }

    // 得到总的分摊费用
    private fun getTotalChargeAmount(): Double {
        var amount = 0.0

        // Same summing rule as the extra charges: string amounts converted one by one, 0.0 when
        // chargeList is empty.
        for (entity in chargeList) {
            amount += NumberUtils.toDouble(entity.amount)
        }

        return amount
    }

    // Starts and binds the Sunmi built-in printer service
    private fun initSunMi() {
        val sevice = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                // Cleared when the service process dies, so every printer call must null-check
                // woyouService.
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)

            }
        }

        val intent = Intent()
        // Setting the package makes the intent explicit, which Android requires for bindService
        // since API 21; an implicit intent throws IllegalArgumentException there.
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        // startService keeps the printer service running on its own, and bindService with
        // BIND_AUTO_CREATE creates it if needed; the connection arrives asynchronously, so
        // woyouService stays null until onServiceConnected runs.
        startService(intent)
        bindService(intent, sevice, Context.BIND_AUTO_CREATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        purchaseOrderDetailPresenter = PurchaseOrderDetailNewPresenter(this)
        setContentView(R.layout.activity_purchase_order_detail_new)
        register()

        // initView and onLoad run only after the settings come back, so the views are built from
        // the stored settings.
        purchaseOrderDetailPresenter.getPurchaseSettings()
    }

    fun returnPurchaseSettings(purchaseSettingsEntity: PurchaseSettingsEntity) {
        // Settings are stored before initView so the view setup reads the new values.
        PurchaseSettingsUtils.setSystemSettings(purchaseSettingsEntity)
        this.initView()
        this.onLoad()
    }

    private var floorAmount: String = "0"

    private val plasticBoxList: ArrayList<PlasticBox> = arrayListOf()

    private val returnBoxList: ArrayList<PlasticBox> = arrayListOf()

    companion object {
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // Only the modify flow expects a result, under request code 4179, which the caller's
            // onActivityResult has to match; a null context starts nothing.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }

        }

        // No "object_boolean" extra is sent here, so the reader gets its default value.
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }
}
