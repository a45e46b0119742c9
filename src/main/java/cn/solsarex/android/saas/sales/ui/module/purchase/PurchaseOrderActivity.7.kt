package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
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
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

class PurchaseOrderActivity : ToolbarActivity() {

    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private var accountList: List<Account>? = null
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    private var isBatchOn = false
    private var isMultipleAccount = false
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    var discountPrice: String? = null
    private var account = Account()


    private var onSearchEnable = true

    // Copies the fields of a loaded purchase order into the screen state and the views
    private fun updateCopyView(purchaseOrderBean: BuyOrderDetail) {
        // Both share flags are set first because the plate and goods adapters below read them, and
        // either flag being on turns on shared-fee display.
        isOpenShareFeeCharge = purchaseOrderBean.is_share_cost_buy == "1"
        isOpenShareFeeExtraCharge = purchaseOrderBean.is_share_cost == "1"
        // 供应商
        supplier = Supplier()
        supplier?.supplier_id = purchaseOrderBean.supplier_id
        supplier?.name = purchaseOrderBean.supplier_name

        // The flag stays false while the supplier name is set from code, so anything gated on
        // onSearchEnable ignores this change. It is restored right after.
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
            // The plate list is only replaced when is_open_board is "1". Otherwise it keeps
            // whatever it held before.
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
        // discountPrice is stored even when empty, but the label only changes for a non-empty
        // value, so earlier text remains. For example, "12.5" shows as "-¥ 12.5".
        if (!TextUtils.isEmpty(purchaseOrderBean.discount_value)) {
            findViewById<TextView>(R.id.tv_discounts_price).text = String.format("-¥ %s", discountPrice)
        }

        // 资材
        box_list.clear()
        retreatBoxList.clear()
        // A material with both counts adds one entry to each list. A material with neither count
        // adds nothing. Counts stay as strings.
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
        purchaseOrderBean.images?.forEach {
            // apply changes the order's own image objects. path takes the url and localPath is
            // emptied, so each image is held by its url rather than a local file.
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
        // The local accountList shadows the field, which is why the field is assigned through
        // this@PurchaseOrderActivity. The also block runs even when choose is null, which leaves
        // "多账户" with an empty list.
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
            account.accountId = purchaseOrderBean.account_id
            // An empty account id or "0" means the order was on credit, so the account gets the
            // credit name and the accountTypeId "credit".
            if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId) {
                account.name = purchaseOrderBean.account_name
            } else {
                account.name = "赊账"
                account.accountTypeId = "credit"
            }
            // paid_amount is taken as the single account's price in both the named-account and
            // credit cases.
            account.price = purchaseOrderBean.paid_amount

            findViewById<TextView>(R.id.tv_account_value).text = account.name
        }
        // Totals are recomputed only after every list and flag above is filled, since they depend
        // on all of them.
        countProductBox()
        countShareFee()
        count()
    }

    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
}
