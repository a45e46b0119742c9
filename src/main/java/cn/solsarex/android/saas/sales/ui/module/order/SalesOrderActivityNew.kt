package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.sales.GoodsSalesAdapterNew
import cn.solsarex.android.saas.sales.util.ComparatorBoard
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import io.reactivex.disposables.Disposable

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {

    private var payDialog: DialogPlus? = null
    private var tag: String? = null
    private var carNumber: String? = null
    var warehouseId: String? = null
    private var warehouseName: String? = null
    private var employeeSellId: String? = null
    private var employeeSellName: String? = null
    private var employeeDeliveryManId: String? = null
    private var employeeDeliveryManName: String? = null
    var customerName: String? = null
    var customerId: String? = null
    private var action: String? = null
    private var dialogAccount: androidx.appcompat.app.AlertDialog? = null
    private var selectDeliveryIndex = 0
    var isCheck = true
    private var isMultipleAccount = false
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    private var keyBoardHelperMultiUnit : KeyBoardHelperMultiUnit? = null
    private var isCopy = false
    private val productList = arrayListOf<GoodsItem>()
    /**
     * The adapter is built over productList itself, so in-place edits to productList change what
     * it shows. productList is a val, so the adapter and the activity always share the same list.
     */
    private val goodsSelfAdapter: GoodsSalesAdapterNew by lazy { GoodsSalesAdapterNew(productList,true) }
    private val goodsTempList = arrayListOf<GoodsItem>()
    private val box_list = arrayListOf<PlasticBox>()
    private val plasticBoxes = arrayListOf<PlasticBox>()
    private val otherList = arrayListOf<ExtraCharge>()
    //账户列表
    private var accountList: List<Account>? = null
    private var account: Account? = null
    /**
     * Rounding and precision settings are also fixed at construction for the life of this screen.
     */
    private val roundingType = SystemSettingsUtils.getRoundingType()
    private val roundingMethod = SystemSettingsUtils.getRoundingMethod()
    private val precision = SystemSettingsUtils.getPrecision()
    private var isRequestAccountList = false
    private val isOpenPlasticBox = SalesSettingsUtils.isOpenPlasticBox()
    private val isOpenExtraCharge = SalesSettingsUtils.isOpenExtraCharge()
    private val isOpenFloorAmount = SalesSettingsUtils.isOpenFloorAmount()
    private val isShowPreview = SalesSettingsUtils.isShowPreview()
    private var queryParams: SellPayQueryParams? = null
    private var onCustomActionEnable = true
    var onCustomSearchEnable = false
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo()
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo()
    private var floorAmount = 0.0
    private var discountPrice: String? = null
    /**
     * Shop settings are read once, when the activity is constructed, so a change takes effect only
     * in a new instance. A missing setting or any value other than "1" leaves the flag off.
     */
    private val isOpenSaleFee = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"
    private val isOpenFeeChange = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change =="1"
    private var saleFeeAmount = 0.0
    /**
     * Unlike the flags around it, this read has no null-safe call on the settings object.
     */
    private val isShowAgentExtra = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).is_sell_open_agent_other
    private val isOpenSaleExpenses = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_sell_open_pay_other == "1"
    /**
     * Created on first use and holds a reference to this activity.
     */
    private val presenter by lazy {  SalesOrderActivityNewPresenter(this@SalesOrderActivityNew) }
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList:ArrayList<UploadImageEntity> = arrayListOf()
    private var selectImage:ArrayList<LocalMedia> = arrayListOf()
    private var comparatorBoard:ComparatorBoard = ComparatorBoard()
    private var timer: Disposable? = null
    private var realTime = 1
    private var totalPackage = 0.0
    private var agentExtraList = arrayListOf<AgentChargeFee>()
    private var saleExpensesList = arrayListOf<AgentChargeFee>()
    private var orderOriginalTotalTempAmount = 0.0
    private val isShowRebate = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).is_show_rebate
    private var scanType = 1
    private var precisionType = 0
    private var createTime = 0L
    private val isOpenTax = SystemSettingsUtils.isOpenTax()


    companion object

    /**
     * Returns the live list, not a copy, so changes made by the caller are seen here.
     */
    fun getUploadImageList():ArrayList<UploadImageEntity>{
        return this.uploadImageList
    }

    /**
     * Replaces the reference only. Anything still holding the previous list keeps the old one.
     */
    fun setUploadImageList(list: ArrayList<UploadImageEntity>){
        this.uploadImageList = list
    }

    fun getSelectImage():ArrayList<LocalMedia>{
        return this.selectImage
    }

    /**
     * Replaces the reference only, like setUploadImageList.
     */
    fun setSelectImage(list:ArrayList<LocalMedia>){
        this.selectImage = list
    }

    fun getUploadImageAdapter():UploadImageCommonAdapter?{
        return uploadImageAdapter
    }

    fun setUploadImageAdapter(adapter:UploadImageCommonAdapter?){
        this.uploadImageAdapter = adapter
    }

    /**
     * Read-only view of the same mutable list, so later changes to box_list show through it.
     */
    fun getBoxList():List<PlasticBox>{
        return box_list
    }
}
