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

class PurchaseOrderNewActivity  : BaseActivity(){

    /**
     * 是否整板输入正确
     */
    private var isCheck: Boolean = true

    /**
     * These flags are read once, when the activity object is constructed and before onCreate runs.
     * The later setSystemSettings call in returnPurchaseSettings does not change the values they
     * already hold.
     */
    private val isOpenBatch:Boolean = PurchaseSettingsUtils.isOpenBatch()

    /**
     * 是否开启非批次
     */
    private val isOpenNoBatch:Boolean = PurchaseSettingsUtils.isOpenNoBatch()

    private val isOpenMetarial:Boolean = PurchaseSettingsUtils.isOpenMetarial()

    /**
     * 是否开启附加费用
     */
    private val isOpenExtraCharge:Boolean = PurchaseSettingsUtils.isOpenExtraCharge()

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
     */
    private var goodsList:ArrayList<GoodsItem> = arrayListOf()

    var isCanEditAmount = false

    /**
     * 商品adapter
     */
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter

    /**
     * 上传图片列表
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    private var selectImage = arrayListOf<LocalMedia>()

    private var boardList = arrayListOf<AgentPlateNumberEntity>()

    var isBatchOn:Boolean = false

    private var isBoardSelectGood:Boolean = false

    private var isOpenShareFeeCharge:Boolean = false

    private var isOpenShareFeeExtraCharge:Boolean  = false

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
        // Parses each item amount and adds it up, and an empty list gives 0.0. For example,
        // amounts "12.5" and "7.5" give 20.0.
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
        var boxAmount = 0.0
        // Adds up totalPrice across the box list, and an empty list gives 0.0.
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

    private var boxAmount = 0.0

    private var boxNum = 0


    private var accountList:ArrayList<Account> = arrayListOf()
    /**
     * Starts as an empty Account rather than null, so callers need no null check.
     */
    private var account: Account = Account()

    private var employee:Employee? = null

    /**
     * 供应商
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
     */
    private var onSearchEnable = true

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter

    /**
     * Held as a string, starting at "0".
     */
    private var floorAmount = "0"

    var purchaseCashierDialog:PurchaseCashierDialog? = null

    /**
     * Like other lateinit fields, reading this before it is assigned throws.
     */
    private lateinit var agentOrderGoodPlateAdapter : PurchaseOrderGoodPlateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_order_new)

        // The presenter must exist before the settings request, because its result comes back
        // through returnPurchaseSettings.
        purchaseOrderPresenter = PurchaseOrderNewPresenter(this)
        purchaseOrderPresenter.getPurchaseSettings()
    }


    /**
     * Screen setup waits for this callback. initView and onLoad run only after the purchase
     * settings have arrived from the presenter.
     */
    fun returnPurchaseSettings(it: PurchaseSettingsEntity){
        // The settings are stored before initView so that view setup can read them.
        PurchaseSettingsUtils.setSystemSettings(it)
        initView()
        onLoad()
    }

    companion object {
        /**
         * Opens a new order with no extras, so nothing is copied in.
         */
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The receiving side must read the same keys: "intent_action" set to "copy", and the
         * detail under Constant.INTENT_OBJECT.
         */
        fun startForCopy(context: Context, detail: BuyOrderDetail){
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            intent.putExtra("intent_action", "copy")
            // This cast succeeds only if BuyOrderDetail implements Serializable. Otherwise it
            // throws ClassCastException at runtime.
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable)
            context.startActivity(intent)
        }
    }

    private var initPlatePosition = 0

}
