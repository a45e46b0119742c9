package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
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
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

/** 采购开单页面 */
class PurchaseOrderActivity : ToolbarActivity() {

    /** 订单商品列表 */
    private var goodsList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
    /** 车牌列表 */
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    /** 图片列表 */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    private var employee: Employee? = null//选择的经手人
    private var supplier: Supplier? = null//选择的供应商
    private var warehouse: Warehouse? = null

    private var isMultipleAccount = false//是否多账户
    private var accountList: List<Account>? = null
    private var account: Account = Account()

    /** 优惠金额 */
    private var discountPrice: String? = null

    private var isBatchOn: Boolean = false
    /**
     * Read once when the activity is created. A settings change made while it is open is not seen.
     */
    private val isOpenBatch: Boolean = PurchaseSettingsUtils.isOpenBatch()

    /**租借的周转箱列表 */
    private val box_list = ArrayList<PlasticBox>()

    /**回退的周转箱列表 */
    private val retreatBoxList = ArrayList<PlasticBox>()

    /** 共享费额外费用 */
    private var isOpenShareFeeExtraCharge: Boolean = false
    /** 共享费采购费用 */
    private var isOpenShareFeeCharge: Boolean = false

    private lateinit var purchaseOrderPresenter: PurchaseOrderPresenter
    /**额外费用列表 */
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    /**费用列表 */
    private val chargeList = ArrayList<PurchaseChargeEntity>()

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseOrderActivity::class.java))
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail?) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            // The "copy" action and the BuyOrderDetail extra mark this start as copying an
            // existing order.
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }


    /** 弹出商品数量为0的确认弹框 */
    private fun showTipDialog(content: String, state: String) {
        val commonDialog = ConfirmCommonDialog.newInstance(Gravity.CENTER, "$content商品数量为0，开单后为无库存商品")
        commonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                //点击确定
                if (checkData(state, false)) {
                    // Validation runs again before submitting the order the user confirmed with
                    // zero-quantity goods.
                    purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }
        })
        commonDialog.show(supportFragmentManager, "commonDialog")
    }

    /** 提交单据调用 */
    private fun checkSupplier(state: String): Boolean {
        var result = false

        // A typed supplier name with no selected supplier_id means the supplier does not exist
        // yet.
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
            // Returns false after showing the dialog, so the caller does not submit now.
            // Submission happens in returnSaveAddSupplier once the supplier is created.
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
        // A new Supplier is built holding only the id and name that the submitted body needs.
        this.supplier = Supplier()
        this.supplier?.supplier_id = supplier.supplier_id
        this.supplier?.name = supplier.name
        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
    }

    /**
     * 返回最近交易详情
     */
    fun returnPurchaseRecentDetail(it: BuyOrderDetail) {
        // Plate data is copied only when the plate setting, the batch setting and the source
        // order's is_open_board are all on. Otherwise isBatchOn and boardList keep their current
        // values.
        if (SystemSettingsUtils.isOpenBoard() && isOpenBatch && it.is_open_board == "1") {
            this.isBatchOn = true
            this.boardList.clear()
            it.board_list?.let { boards ->
                this.boardList.addAll(boards)
            }
            agentOrderGoodPlateAdapter.setBatchOn(this.isBatchOn)
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
        }
        // Goods from the recent order replace the current list rather than being merged with it.
        this.goodsList.clear()
        it.products?.let { products ->
            this.goodsList.addAll(products)
        }
        purchaseOrderGoodAdapter.setBatchOn(this.isBatchOn)
        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
        // The share fee is recounted before the goods view is rebuilt, so the view shows the
        // current shares.
        countShareFee()
        initGoodsView()
        setCopyOrderViewShow()

        showSettingView(false)
    }

    /** 构建提交体 */
    fun buildBody(state: String?): PurchaseOrderBody {
        val body = PurchaseOrderBody()
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        body.buy_user_id = employee?.user_id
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
            // In multi-account mode, the paid amount is the sum of the account prices; for
            // example, 100 and 50.5 give 150.5.
            body.paid_amount = NumberUtils.toStringDecimal(chooses.map {
                NumberUtils.add(it.price)
            }.sum())
        } else {
            body.account_id = account.accountId
            // The goods total is sent as paid only when a real account other than credit is
            // chosen. No account, account "0" or credit sends "0".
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
        // A discount of zero or less is sent as type "0" with value "0", so discountPrice is sent
        // only when positive.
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
            // Images without a filename are dropped. When uploadImageList is empty, images is left
            // unset.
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
        // Rented boxes with a count of zero or less are dropped. The count is sent as
        // basket_count, and return_count is filled in by the loop below.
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
        // A returned box with the same metarial_id as a rented box sets return_count on that
        // entry. Otherwise it is added as a return-only entry, which later returned boxes can also
        // match.
        retreatBoxList.forEach {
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
                // A return-only entry is kept here only if its count is above zero.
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
            // All whitespace is removed from the batch number, so "A 12 3" becomes "A123". It is
            // sent only while batch mode is on.
            body.batch_number = findViewById<EditText>(R.id.et_batch_number).text.toString().replace("\\s".toRegex(), "")
        }
        //是否开启共享费额外费用
        val shareFeeType0 = "1"
        // The replace always yields "0", so each flag is sent as "1" when its share-fee switch is
        // on and "0" otherwise.
        body.is_share_cost = if (isOpenShareFeeExtraCharge) shareFeeType0 else shareFeeType0.replace(shareFeeType0, "0")
        body.is_share_cost_buy = if (isOpenShareFeeCharge) shareFeeType0 else shareFeeType0.replace(shareFeeType0, "0")
        return body
    }

    /***
     * 构建请求商品需要的参数
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val productSource = PurchaseGoodItemParams()
        productSource.product_id = item.product_id
        productSource.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        productSource.weight = item.weight
        productSource.tare = item.tare
        productSource.price = item.price
        productSource.buy_commission = item.buy_commission
        // suggest_price is sent only in batch mode.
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
}
