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

class PurchaseOrderActivity : ToolbarActivity() {

    private lateinit var purchaseOrderPresenter: PurchaseOrderPresenter
    private var dialogAccount: AlertDialog? = null
    private var supplier: Supplier? = null //供应商
    private var warehouse: Warehouse? = null //仓库

    private var isCopy: Boolean = false//是否复制订单

    private var employee: Employee? = null //采购员

    private var accountList: List<Account>? = null

    /**
     * These switches are read once, when the activity instance is built, so a settings change only
     * shows up in a newly created activity.
     */
    private val isOpenBatch = PurchaseSettingsUtils.isOpenBatch()
    private val isOpenNoBatch = PurchaseSettingsUtils.isOpenNoBatch()
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    var isCanEditAmount: Boolean = false
    var isBatchOn: Boolean = false
    private var selectImage = arrayListOf<LocalMedia>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private var isMultipleAccount = false
    var discountPrice: String? = null
    // 是否从盖帘来的标记
    private var isBoardSelectGood = false


    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    // 采购盖帘
    private var initPlatePosition = 0 // 初始时选择的盖帘的位置
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    private val box_list = arrayListOf<PlasticBox>()  //周转箱列表
    private val retreatBoxList = arrayListOf<PlasticBox>() //回收箱列表
    private val plasticBoxes = arrayListOf<PlasticBox>()//已借周转箱列表
    private val returnBoxList = arrayListOf<PlasticBox>()//退还箱子列表
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()//额外费用
    private val chargeList = arrayListOf<PurchaseChargeEntity>()// 采购费用

    private fun getTotalExtraChargeAmount(): Double {
        var totalAmount: Double = 0.0
        extraChargeList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        return totalAmount
    }

    /**
     * Same summing rule as the extra charges, applied to the purchase charges.
     */
    private fun getTotalChargeAmount(): Double {
        var totalAmount: Double = 0.0
        chargeList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        return totalAmount
    }

    /**
     * Starts as an empty Account rather than null, so callers need no null check.
     */
    private var account: Account = Account()//本次付款
    private var isCheck: Boolean = true//否 控制结算开关
    private var onSearchEnable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_order)
        initView()
        onLoad()
    }

    companion object {
        /**
         * Opens a blank order with no extras, unlike startForCopy.
         */
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Marks the intent with "intent_action" = "copy" and attaches the order detail, which may
         * be null. The cast to Serializable? picks the Serializable overload of putExtra, so
         * BuyOrderDetail must implement Serializable or the cast throws ClassCastException.
         */
        fun startForCopy(context: Context, buyOrderDetail: BuyOrderDetail?) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, buyOrderDetail as Serializable?)
            context.startActivity(intent)
        }
    }

}
