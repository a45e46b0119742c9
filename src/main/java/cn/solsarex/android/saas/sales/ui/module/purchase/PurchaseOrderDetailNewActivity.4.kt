package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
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
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.rt.printerlibrary.observer.PrinterObserver
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import kotlinx.android.synthetic.main.activity_purchase_order_detail_new.*

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {
    // True only for state "3". It is set in returnPurchaseOrderDetail.
    private var isCanChange = false // 是否为草稿状态
    private var isModify = false // 是否已经是修改单状态
    private var orderDetail: BuyOrderDetail? = null
    private var isBatchOn = false

    // These settings are read once, when the activity is created. A change made while the screen
    // is open is not picked up.
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge() // 是否开启可支出
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge() // 是否开启其它费用
    // Filled from the order in returnPurchaseOrderDetail.
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private var isMultipleAccount = false
    private var employee: Employee? = null
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null

    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter // 板子集合适配器
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter // 商品集合适配器
    private var uploadImageAdapter: UploadImageCommonAdapter? = null // 附件适配器
    private var goodsList = arrayListOf<GoodsItem>() // 商品列表
    private var boardList = arrayListOf<AgentPlateNumberEntity>() // 板子列表
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var discountPrice: String? = null // 优惠金额
    private var isCanEditAmount: Boolean = false // 是否可以修改金额
    private val box_list = ArrayList<PlasticBox>() // 塑料盒（出）
    private val retreatBoxList = ArrayList<PlasticBox>() // 塑料盒（返）
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>() // 其它费用列表
    private val chargeList = arrayListOf<PurchaseChargeEntity>() // 支出列表
    private var accountList = arrayListOf<Account>() // 账户列表
    private var account: Account = Account() // 选中的账户
    private var actions: ArrayList<String> = arrayListOf()
    private var floorAmount: String? = null

    companion object {
        fun start(
            context: Activity?,
            orderId: String?,
            isModify: Boolean
        ) {
            val intent = Intent(
                context, PurchaseOrderDetailNewActivity::class.java
            )
            intent.putExtra("object_id", orderId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                // Request code 4179 is used only in modify mode, so only that mode can return a
                // result to the caller. With a null context nothing is started.
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * This overload does not put "object_boolean".
         */
        fun start(
            context: Context?,
            orderId: String?
        ) {
            val intent = Intent(
                context, PurchaseOrderDetailNewActivity::class.java
            )
            intent.putExtra("object_id", orderId)
            context?.startActivity(intent)
        }
    }
    
    // Fills the screen for one of three modes. Detail view is when the order is neither in modify
    // mode nor a draft. Draft is state "3". Modify comes from isModify. Most visibility below
    // branches on these flags.
    fun returnPurchaseOrderDetail(detail: BuyOrderDetail) {
        isCanChange = detail.state == "3"// 判断是否是草稿状态
        // 非草稿状态才显示付款状态
        if (!isModify && !isCanChange) {
            iv_pay_state.visibility = View.VISIBLE
            // Any pay_state other than "1" or "2" shows the unpaid icon.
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
        // In modify mode the server decides whether amounts are editable. Otherwise the system
        // setting decides.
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
        // Clearing first keeps repeated calls from stacking buttons. In modify mode only SAVE is
        // offered and the server's actions are ignored.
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


            if (detail.state == "0") {
                //退货历史显示
                if (!detail.have_return.isNullOrEmpty() && detail.have_return == "1") {
                    tv_return_history.visibility = View.VISIBLE
                }
                //批次展示完结按钮
                if (isBatchOn and !detail.is_finish.isNullOrEmpty()) {
                    if (detail.is_finish == "1") {
                        actions.add("FINISH_CANCEL")
                    } else {
                        actions.add("FINISH")
                    }
                }

                // The bottom bar is shown only when at least one action exists.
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
        tv_order_state.text = detail.stateText
        tv_order_no.text = "${detail.order_no}"
        // 状态颜色切换
        if (isModify || isCanChange) {
            view_bg.visibility = View.GONE
            tv_order_state.visibility = View.GONE
        } else {
            view_bg.visibility = View.VISIBLE
            tv_order_state.visibility = View.VISIBLE
        }
        // State "7" gets the grey background and icon. Every other state uses the normal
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

        // The supplier is rebuilt from the order's id and name on every call.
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

        // A null warehouse id or name becomes "".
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
            tv_board_add.visibility = if (isModify or isCanChange) View.VISIBLE else View.GONE
            // With board mode on the order, the board section shows when the order is editable or
            // already has boards.
            if (isModify || isCanChange || !detail.board_list.isNullOrEmpty()) {
                ll_board_goods.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
            }
            boardList.clear()
            // The same price swap as the plain goods list, applied to each board's products. Each
            // product also gets its board's board_number, so it still knows its board outside
            // boardList.
            detail.board_list?.forEach { boardItem: AgentPlateNumberEntity ->
                boardItem.product.forEach { goodsItem: GoodsItem ->
                    if (NumberUtils.toDouble(goodsItem.before_price) > 0) {
                        goodsItem.buy_temporary_price = goodsItem.price
                        goodsItem.price = goodsItem.before_price
                    }
                    goodsItem.board_number = boardItem.board_number
                }
                boardList.add(boardItem)
            }
            agentOrderGoodPlateAdapter.setCanEdit(isCanChange or isModify)
            agentOrderGoodPlateAdapter.setBatchOn(isBatchOn)
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)

        } else {
            // 开启板子设置、批次单且可编辑时才显示板子栏
            if (SystemSettingsUtils.isOpenBoard() && isBatchOn && (isCanChange or isModify)) {
                ll_board_goods.visibility = View.VISIBLE
                tv_board_add.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
                tv_board_add.visibility = View.GONE
            }
        }
        // 商品列表
        goodsList.clear()
        // When before_price is above zero, the item's price moves to buy_temporary_price and
        // before_price is shown as price. For example, price 12 and before_price 10 become
        // buy_temporary_price 12 and price 10. Items whose before_price is not above zero keep
        // their price.
        detail.products?.forEach { it: GoodsItem ->
            if (NumberUtils.toDouble(it.before_price) > 0) {
                it.buy_temporary_price = it.price
                it.price = it.before_price
            }
            goodsList.add(it)
        }
        purchaseOrderGoodAdapter.setBatchOn(isBatchOn)
        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
        purchaseOrderGoodAdapter.setShowDelete(
            (isModify && isBatchOn) or isCanChange
        )
        discountPrice = detail.discount_value
        // When discount_value is empty, the text is not changed, so the previous text stays. For
        // example, "5.00" shows as "-¥ 5.00".
        if (!TextUtils.isEmpty(detail.discount_value)) {
            tv_discounts_price.text = String.format("-¥ %s", discountPrice)
        }
        // Cost is recalculated only for draft batch orders with fee sharing on. It runs after
        // goodsList and boardList are refilled and before their adapters are notified.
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
        // The detail panel shows only in detail view. The input panel shows when materials exist,
        // or when the setting is on and the order is editable.
        ll_plastic_box.visibility = if (isOpenMetarial and !isModify and !isCanChange) View.VISIBLE else View.GONE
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
        refreshBoxAdapterList()

        // 其他费用
        extraChargeList.clear()
        ll_extra_charge.visibility = if (isOpenExtraCharge and !isModify and !isCanChange) View.VISIBLE else View.GONE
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
            ll_other_cost.visibility = View.GONE
        } else {
            // 非修改、非草稿状态才显示详情的其它费用栏
            if (!isModify && !isCanChange) {
                ll_other_cost.visibility = View.VISIBLE
            } else {
                ll_other_cost.visibility = View.GONE
            }
        }

        // This depends on the modify amount rows set in the extra charge and charge blocks above,
        // so it must stay after both.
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


        employee = Employee(detail.buy_user_id, detail.buy_user_name)
        // The purchaser row shows when a name exists, or when the purchaser setting is on and the
        // order is editable.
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
        // The infix and binds tighter than ||. The list shows when images exist, or when images
        // are enabled and the order is editable.
        if (!detail.images.isNullOrEmpty() || isOpenImage and (isCanChange or isModify)) {
            rcy_image.visibility = View.VISIBLE
            // Each image gets its server url as path and an empty localPath.
            detail.images?.forEach { uploadImageEntity: UploadImageEntity ->
                uploadImageEntity.path = uploadImageEntity.url
                uploadImageEntity.localPath = ""
                uploadImageList.add(uploadImageEntity)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            rcy_image.visibility = View.GONE
        }
        floorAmount = NumberUtils.toStringDecimal(NumberUtils.toDouble(detail.floor_amount))
        isMultipleAccount = detail.moreAccountFlag == "1"
        // With several accounts, accountList is replaced by the chosen accounts. With one account,
        // the single account field is filled instead, and paid_amount becomes its price.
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
            // An empty or "0" account id is shown as a credit purchase: the name is 赊账 and the
            // type is "credit".
            if (TextUtils.isEmpty(account.accountId) or ("0" == account.accountId)) {
                account.name = "赊账"
                account.accountTypeId = "credit"
            } else {
                account.name = detail.account_name
            }
            account.price = detail.paid_amount
        }
        refreshAccountValue()
        if (!isModify) {
            // In a draft this button deletes the order. In detail view it prints.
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
                // State "7" orders get a copy button in place of the more menu.
                if (detail.state == "7") {
                    tv_more.text = "复制"
                    tv_more.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.mipmap.ic_copy_flag2, 0, 0
                    )
                    tv_more.visibility = View.VISIBLE
                    // The observer is unregistered before this screen hands the order to the copy
                    // screen and finishes.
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
}
