package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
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
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*

class PurchaseOrderDetailActivity : ProgressActivity() {

    private var supplier: Supplier? = null
    var orderDetail: BuyOrderDetail? = null

    private var warehouse: Warehouse? = null

    // The settings here and below are read once when the activity is created. Changes made later
    // are not seen by this screen.
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    private var discountPrice: String? = null

    //是否开启了批次
    private var isBatchOn: Boolean = false

    private var accountList: List<Account>? = null
    private var employee: Employee? = null
    private var isCanChange: Boolean = false
    private var isCanEditAmount: Boolean = false
    private var isModify: Boolean = false
    private var isMultipleAccount: Boolean = false
    private var isOpenShareFeeCharge: Boolean = false
    private var isOpenShareFeeExtraCharge: Boolean = false
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val box_list: ArrayList<PlasticBox> = arrayListOf()
    private val retreatBoxList: ArrayList<PlasticBox> = arrayListOf()
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = arrayListOf()
    private val chargeList: ArrayList<PurchaseChargeEntity> = arrayListOf()
    private var account: Account = Account()
    private var actions: ArrayList<String> = arrayListOf()

    // This fills the whole screen from one order. The flags are set first because every later
    // visibility and enabled rule reads them. isModify is not set here, so it must already be
    // correct before this call.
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

        // Cleared so that a repeated call does not add the same action buttons again. In modify
        // mode the server actions are replaced by a single SAVE.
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
            // In read-only mode the hints are removed, so empty fields show blank instead of an
            // input prompt.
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

        // Status icon: modify mode or state "0" gives the sales icon, state "3" the draft icon,
        // and any other state the revoke icon.
        val drawable = if (isModify or ("0" == detail.state)) {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
        } else if ("3" == detail.state) {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
        }

        // Supplier and warehouse are editable only after stock-in, or when modifying a batch
        // order. Date, car and container are editable in any modify mode.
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
        tv_order_state.text = detail.stateText
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tv_order_no.text = "单号：${detail.order_no}"

        //供应商信息
        supplier = Supplier()
        supplier?.supplier_id = detail.supplier_id
        supplier?.name = detail.supplier_name
        tv_supplier_name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (!isCanChange && !(isModify and isBatchOn)) null else ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right), null)
        tv_supplier_name.text = detail.supplier_name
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
            // The board section is hidden only when the order has no boards and the screen is
            // read-only.
            ll_board_goods.visibility = if (detail.board_list.isNullOrEmpty() and !isModify and !isCanChange) View.GONE else View.VISIBLE
            tv_board_add.visibility = if (isModify or isCanChange) View.VISIBLE else View.GONE
            boardList.clear()
            detail.board_list?.forEach { entity ->
                entity.product.forEach { item ->
                    //有原价时，暂存当前价格并恢复原价
                    if (NumberUtils.toDouble(item.before_price) > 0) {
                        item.buy_temporary_price = item.price
                        item.price = item.before_price
                    }
                    // Each product is given its board's number, so a product still knows its board
                    // once the lists are flattened.
                    item.board_number = entity.board_number
                }
                boardList.add(entity)
            }
            agentOrderGoodPlateAdapter.canEdit = isCanChange or isModify
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
        } else {
            //采购商品开启批次可修改代加工
            if (SystemSettingsUtils.isOpenBoard() && isBatchOn && (isCanChange or isModify)) {
                ll_board_goods.visibility = View.VISIBLE
                tv_board_add.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
                tv_board_add.visibility = View.GONE
            }
        }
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
            purchaseOrderGoodAdapter.setOpenShareFee(true)
        } else {
            purchaseOrderGoodAdapter.setOpenShareFee(false)
        }

        // discountPrice is stored even when empty. The label is only rewritten when a value
        // exists, so an empty value leaves the previous text.
        discountPrice = detail.discount_value
        //更新抹掉金额
        if (!TextUtils.isEmpty(detail.discount_value)) {
            tv_discounts_price.text = String.format("-¥ %s", detail.discount_value)
        }
        //已采购入库,启用批次,开启分摊费用，实时计算商品成本
        if ("3" == detail.state && isBatchOn && (isOpenShareFeeCharge or isOpenShareFeeExtraCharge)) {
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
            ll_plastic_box.visibility = View.VISIBLE
            detail.metarials?.forEach {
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

        // Built even when the name is blank, so a selection can start from the order's current
        // values.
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
            detail.images?.forEach {
                // Server images take their url as path and have localPath emptied, so each one is
                // described by its remote url.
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
            ll_floor.visibility = View.INVISIBLE
        } else {
            ll_floor.visibility = View.VISIBLE
            tv_floor_amount.text = detail.floor_amount
        }

        //多账户
        isMultipleAccount = detail.moreAccountFlag == "1"
        // In multi-account mode each chosen entry becomes its own Account in accountList, and the
        // single account field is left unchanged.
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
            account.setAccountId(detail.account_id)
            // An empty account id or "0" means credit. The name and the "credit" type are set here
            // instead of coming from the order.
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
        // Called last, after orderDetail and all lists have been filled.
        initGoodsView()
    }

}
