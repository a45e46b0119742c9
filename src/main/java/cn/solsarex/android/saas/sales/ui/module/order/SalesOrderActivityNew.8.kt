package cn.solsarex.android.saas.sales.ui.module.order

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodItemParams
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

/**
 * Builds sales-order payloads from the screen state and routes the result to online pay, a success
 * screen or scan pay. Both build functions change productList and otherList in place.
 */
class SalesOrderActivityNew : ProgressActivity(),
    View.OnClickListener {
    private var customerId: String? = null
    private var customerName: String? = null
    private var warehouseId: String? = null
    private var warehouseName: String? = null
    private var employeeSellId: String? = null
    private var employeeSellName: String? = null
    private var employeeDeliveryManId: String? = null
    private var employeeDeliveryManName: String? = null
    /**
     * Sent as delivery_status, so the default 2 goes out as "2" unless changed.
     */
    private var selectDeliveryIndex = 2
    private var account: Account? = null
    private var accountList: MutableList<Account>? = null
    private var discountPrice: String? = null
    private var floorAmount = 0.00
    private var saleFeeAmount = 0.00
    private var isMultipleAccount = false

    /**
     * Unlike buildSalesOrder, this always sets metarials and otherAmount, even when empty, and
     * never sets payment, tax or service fields. A null customerId is sent as "0" with the name
     * "顾客".
     */
    private fun buildDesignateSalesOrder(): SalesOrder {
        val entity = SalesOrder()
        entity.state = null
        val isOnlineOrder = null
        entity.is_online_order = isOnlineOrder
        entity.custom_id = customerId ?: "0"
        entity.warehouse_id = warehouseId
        entity.custom_name = customerName ?: "顾客"
        entity.warehouse_name = warehouseName
        entity.note = findViewById<EditText>(R.id.et_note).text.toString()
        entity.tdate = SpUtils.getString("sp_tdate")
        if (customerId != "0" && SystemSettingsUtils.getMarketId() != "10") {
            entity.car_number = findViewById<TextView>(R.id.tv_car_code_value).text.toString()
        } else {
            entity.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        }
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_car_entrance_no).text.toString())) {
            entity.entrance_no = findViewById<TextView>(R.id.tv_car_entrance_no).text.toString()
        }
        // This clears board fields on the shared GoodsItem objects, so the change outlives this
        // call.
        productList.forEach {
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
        }
        // 未开启代销模块，选择代销商品，全部修改为0
        if (!SalesSettingsUtils.isOpenCommission()) {
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        entity.products = productList
        // 当折后总价大于0 ，则按钮折后总价进行扣
        if (NumberUtils.toDouble(discountPrice) > 0) {
            entity.discount_type = "1"
            entity.discount_value = discountPrice
        } else {
            entity.discount_type = "0"
            if (TextUtils.isEmpty(discountPrice)) { // 若未选择折扣，则传空
                entity.discount_value = ""
            } else {
                entity.discount_value = "0"
            }
        }
        // Zero-count rows are removed from the list returned by cloneObject, not from box_list.
        // getTotalAmount still reads box_list in full.
        val metarial_list: MutableList<PlasticBox> = CloneObjectUtils.cloneObject(box_list)
        val iterator = metarial_list.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            // Keeps only rows whose count is non-empty and not 0, e.g. counts "", "0", "3" leave
            // just the "3" row.
            if (TextUtils.isEmpty(i.count) || NumberUtils.toInt(i.count) == 0) {
                iterator.remove()
            }
        }
        entity.metarials = metarial_list
        // Overwrites each extra charge's tdate with the order date in place.
        otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
        entity.otherAmount = otherList
        entity.rounding_type = roundingType
        entity.rounding_method = roundingMethod
        entity.precision = precision
        entity.originalGoodsTotal = GoodUtil.getGoodsTotalPrice(productList)
        entity.sell_user_id = employeeSellId
        entity.sell_user_name = employeeSellName
        entity.delivery_user_id = employeeDeliveryManId
        entity.delivery_user_name = employeeDeliveryManName
        // Sends the index as text, e.g. the default 2 becomes "2".
        entity.delivery_status = "$selectDeliveryIndex"
        val totalAmount = GoodUtil.getTotalAmount(productList, box_list, otherList)
        entity.originalTotal = totalAmount
        // Double.toString output, e.g. 0.0 is sent as "0.0", not "0.00".
        entity.floor_amount = floorAmount.toString()
        entity.received_amount = "0"
        val voucherImgUrls = mutableListOf<UploadImageEntity>()
        voucherImgUrls.clear()
        uploadImageList.forEach { item ->
            if (!TextUtils.isEmpty(item.filename)) {
                voucherImgUrls.add(item)
            }
        }
        entity.voucher_img_url = voucherImgUrls
        // 能否改价
        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified()) "1" else "0"
        // 入库时间排序
        if (isGoodsFifo) {
            entity.is_fifo = "1"
        } else {
            entity.is_fifo = "0"
        }
        // 原产地排序
        if (isBatchFifo) {
            entity.is_batch_fifo = "1"
        } else {
            entity.is_batch_fifo = "0"
        }
        entity.pay_type = "9"
        // Left unset when the list is null or empty.
        if (agentExtraList.isNullOrEmpty().not()) {
            entity.agent_other_amount = agentExtraList
        }
        return entity
    }

    /**
     * 销售单
     */
    private fun buildSalesOrder(state: String? = null, isOnlineOrder: Boolean = false): SalesOrderParams {
        val entity = SalesOrderParams()
        entity.state = state
        entity.is_online_order = if (isOnlineOrder) "1" else null
        entity.custom_id = customerId
        entity.warehouse_id = warehouseId
        entity.note = findViewById<EditText>(R.id.et_note).text.toString()
        entity.tdate = SpUtils.getString("sp_tdate")
        if (customerId != "0" && SystemSettingsUtils.getMarketId() != "10") {
            entity.car_number = findViewById<TextView>(R.id.tv_car_code_value).text.toString()
        } else {
            entity.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        }
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_car_entrance_no).text.toString())) {
            entity.entrance_no = findViewById<TextView>(R.id.tv_car_entrance_no).text.toString()
        }
        productList.forEach { item ->
            if (!SystemSettingsUtils.isOpenBoard()) {
                item.board_id = null
                item.board_number = null
            }
        }
        // 未开启代销模块，选择代销商品，全部修改为0
        if (!SalesSettingsUtils.isOpenCommission()) {
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        // 传给后台代销额外费用
        entity.agent_other_amount = agentExtraList
        // 传给后台销售额外费用
        entity.sell_other_amount = saleExpensesList
        // Must follow the board and commission changes above so each GoodItemParams is built from
        // the adjusted item.
        productList.forEach {
            val item = GoodItemParams()
            item.init(it)
            entity.products.add(item)
        }
        // 当折后总价大于0 ，则按钮折后总价进行扣
        if (NumberUtils.toDouble(discountPrice) > 0) {
            entity.discount_type = "1"
            entity.discount_value = discountPrice
        } else {
            entity.discount_type = "0"
            if (TextUtils.isEmpty(discountPrice)) { // 若未选择折扣，则传空
                entity.discount_value = ""
            } else {
                entity.discount_value = "0"
            }
        }
        val metarial_list: MutableList<PlasticBox> = CloneObjectUtils.cloneObject(box_list)
        val iterator = metarial_list.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (TextUtils.isEmpty(i.count) || NumberUtils.toInt(i.count) == 0) {
                iterator.remove()
            }
        }
        // Both lists are sent only when non-empty, so an order without boxes or extra charges
        // omits the fields.
        if (!metarial_list.isNullOrEmpty()) {
            entity.metarials = metarial_list
        }
        otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
        if (!otherList.isNullOrEmpty()) {
            entity.otherAmount = otherList
        }
        entity.rounding_type = roundingType
        entity.rounding_method = roundingMethod
        entity.precision = precision
        entity.originalGoodsTotal = NumberUtils.toString(GoodUtil.getGoodsTotalPrice(productList))
        entity.sell_user_id = employeeSellId
        entity.delivery_user_id = employeeDeliveryManId
        entity.delivery_status = "$selectDeliveryIndex"
        entity.originalTotal = NumberUtils.toString(GoodUtil.getTotalAmount(productList, box_list, otherList))
        entity.floor_amount = floorAmount.toString()
        entity.received_amount = "0"

        // Sums each item's tax_amount, e.g. "1.20" and "0.80" give 2.0 before formatting.
        var tax_amount = 0.0
        productList.forEach {
            tax_amount += NumberUtils.toDouble(it.tax_amount)
        }
        entity.tax_amount = NumberUtils.toStringDecimal(tax_amount)

        // 只有 state 为 "0" 时才传服务费、账户和已收金额
        if (state == "0") {
            if (isOpenSaleFee) {
                entity.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
            } else {
                entity.total_service_amount = "0"
            }
            if (isMultipleAccount) {
                val choose = mutableListOf<SalesOrder.Choose>()
                entity.moreAccountFlag = "1" // 0 是单账户付款 1 是多账户付款
                accountList?.let {
                    it.forEach {
                        val ch = SalesOrder.Choose()
                        ch.accountId = it.accountId
                        ch.price = it.price
                        ch.service_amount = NumberUtils.toStringDecimal(it.service_amount)
                        choose.add(ch)
                    }
                }
                // Adds up each chosen account's price, e.g. 30 and 20.5 give "50.5". A null
                // accountList gives an empty chooseList and "0.0".
                var received_amount = 0.0 // 若为多账户付款 已收金额根据ChooseList累加
                choose.forEach {
                    received_amount += NumberUtils.toDouble(it.price)
                }
                entity.chooseList = choose
                entity.received_amount = received_amount.toString()
            } else {
                entity.moreAccountFlag = "0" // 0 是单账户付款 1 是多账户付款
                // With no account selected, the account fields stay unset and received_amount
                // keeps "0".
                account?.let { ata ->
                    entity.account_type_id = ata.accountTypeId
                    // Credit accounts send an empty received_amount. Other accounts send the full
                    // order total as received.
                    if (account?.accountTypeId == "credit") { // 账户id为挂账的
                        entity.account_id = account?.accountId ?: null
                        entity.received_amount = ""
                    } else {
                        entity.account_id = account?.accountId
                        entity.received_amount = NumberUtils.toStringDecimal(getOrderTotalAmount())
                    }
                }
            }
        }
        if (uploadImageList.isNullOrEmpty().not()) {
            val voucherImgUrls = mutableListOf<UploadImageEntity>()
            uploadImageList.forEach { item ->
                if (!TextUtils.isEmpty(item.filename)) {
                    voucherImgUrls.add(item)
                }
            }
            entity.voucher_img_url = voucherImgUrls
        }
        // 能否改价
        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified()) "1" else "0"
        // 入库时间排序
        if (isGoodsFifo) {
            entity.is_fifo = "1"
        } else {
            entity.is_fifo = "0"
        }
        // 原产地排序
        if (isBatchFifo) {
            entity.is_batch_fifo = "1"
        } else {
            entity.is_batch_fifo = "0"
        }
        entity.pay_type = "9"
        return entity
    }

    /**
     * 设置选中商品
     */
    private val productList: MutableList<GoodsItem> = ArrayList<GoodsItem>()

    /**
     * 是否开启入库时间先进先出
     */
    private var isGoodsFifo = false

    /**
     * 是否开启原产地先进先出
     */
    private var isBatchFifo = false

    /**
     * 是否开启微信服务费
     */
    private var isOpenSaleFee = false

    /**
     * The result is marked OK before branching, so the caller sees success on both exit paths.
     */
    fun showSaleOrderDialog(sellId: String, accountTypeId: String?, totalAmount: String?, isOnlineOrder: Boolean) {
        setReturnResultOk()
        if (action != null && action.equals("designate")) {
            saveDesignateData(null)
        }
        //微信支付
        if (NumberUtils.toDouble(totalAmount) != 0.0 && SystemSettingsUtils.isOnlinePay() && (accountTypeId == "7" || accountTypeId == "8")) {  //7是微信 8 是支付宝
            // 如果打开线上支付，且选了微信支付，则不需要弹出保存成功界面，而是显示线上支付二维码
            val params = SellPayParams()
            params.sell_id = sellId
            params.pay_type = if (accountTypeId == "7") "3" else "10" // 微信支付为3,支付宝为10
            presenter.sellPay(params, totalAmount, accountTypeId)
            return
        }

        // Opens the detail screen and, for online orders, the scan-pay screen, then finishes this
        // one.
        SalesDetailActivity.startActionForSuccess(this, sellId)
        // 线上订单，打开扫码支付界面
        if (isOnlineOrder) {
            ScanPayActivity.start(this, sellId, totalAmount, 1, null, true)
        }
        finish()
    }

    /**
     * Does nothing when the response, pay_data or code_url is null.
     */
    public fun returnSellPayResult(entity: SellPayEntity?, sellId: String?, totalAmount: String?, accountTypeId: String?) {
        entity?.pay_data?.code_url?.let {
            showPayDialog(it, entity.pay_id, sellId, totalAmount, accountTypeId)
        }
    }

    private var action: String? = null

    /**
     * These must be assigned before either build function runs; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var box_list: ArrayList<PlasticBox>
    private lateinit var otherList: ArrayList<ExtraCharge>
    private lateinit var roundingType: String
    private lateinit var roundingMethod: String
    private lateinit var precision: String
    private lateinit var uploadImageList: ArrayList<UploadImageEntity>

    private var agentExtraList: ArrayList<AgentChargeFee>? = null
    private var saleExpensesList: ArrayList<AgentChargeFee>? = null
}
