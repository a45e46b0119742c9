package cn.solsarex.android.saas.sales.ui.module.order

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import java.util.Collections

// This file shows part 6 of 11 of the SalesOrderActivityNew class. This part fills the
// screen from a copied sales order and refreshes the product, account and total figures.
// Members declared in other parts and used here:
//   fun getBoxList(): List<PlasticBox>
//   private fun showSettingView()
//   fun freshCarCodeVisibility()
//   private fun countProductBox()
//   private fun getReceivedAmount(): Double
//   private fun calculateAgent()
//   private fun calculateSaleExpenses()
//   private fun setViewSize(tv: TextView)
//   private fun getGoodsSelfAdapter(): GoodsSalesAdapterNew
class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    private val productList = ArrayList<GoodsItem>()
    private val otherList = ArrayList<ExtraCharge>()
    private var employeeSellId: String? = null
    private var employeeSellName: String? = null
    var customerId: String? = null
    var customerName: String? = null
    private fun updateCopyView(copyOrder: SalesOrder?) {
        copyOrder?.let { salesOrder ->
            customerId = salesOrder.custom_id
            customerName = salesOrder.custom_name
            val etCustomer = findViewById<ClearEditText>(R.id.et_customer_value)
            // The customer name is written with onCustomSearchEnable off, so anything that checks
            // that flag sees it off during this setText; it is switched back on right after.
            onCustomSearchEnable = false
            etCustomer.setText(customerName)
            etCustomer.requestFocus()
            etCustomer.setSelection(etCustomer.length())
            onCustomSearchEnable = true
            warehouseId = salesOrder.warehouse_id
            warehouseName = salesOrder.warehouse_name
            productList.clear()
            // Cost prices are zeroed in place before the products are added to productList, so the
            // list holds the already-changed items.
            for (item in salesOrder.products) {
                if (item.isAgent and isGoodsFifo) { //委托商品 先进先出，成本价置0
                    item.cost_price = "0"
                } else if (isBatchFifo) {
                    item.cost_price = "0"
                }
            }
            productList.addAll(salesOrder.products)
            if (!TextUtils.isEmpty(salesOrder.discount_value)) {
                discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.discount_value)
                val tvDiscounts = findViewById<TextView>(R.id.tv_discounts_price)
                tvDiscounts.text = "-¥ %s".format(discountPrice)
            }
            box_list.clear()
            box_list.addAll(salesOrder.metarials)
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            findViewById<TextView>(R.id.tv_other_fee_value).text = "¥ %s".format(NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList)))
            floorAmount = NumberUtils.toDouble(salesOrder.floor_amount)
            findViewById<TextView>(R.id.tv_floor_amount).text = salesOrder.floor_amount
            employeeSellId = salesOrder.sell_user_id
            employeeSellName = salesOrder.sell_user_name
            findViewById<TextView>(R.id.tv_seller_value).text = employeeSellName
            employeeDeliveryManId = salesOrder.delivery_user_id
            employeeDeliveryManName = salesOrder.delivery_user_name
            findViewById<TextView>(R.id.tv_delivery_man_value).text = employeeDeliveryManName
            selectDeliveryIndex = when (salesOrder.delivery_status) {
                "2" -> 2
                "1" -> 1
                else -> 0
            }
            findViewById<TextView>(R.id.tv_delivery_state_value).text = salesOrder.getDeliveryStatusText()

            // A customer id of "0" puts the car number in the editable field; any other customer
            // shows it as read-only text.
            if (customerId == "0") {
                findViewById<EditText>(R.id.et_car_number).setText(salesOrder.car_number)
            } else {
                findViewById<TextView>(R.id.tv_car_code_value).text = salesOrder.car_number
            }
            if (SystemSettingsUtils.getMarketId() == "10") {
                if (!TextUtils.isEmpty(salesOrder.entrance_no)) {
                    findViewById<TextView>(R.id.tv_car_entrance_no).text = salesOrder.entrance_no
                }
                // tv_code prefers the car number and falls back to the entrance number; if both
                // are empty it is left as it was.
                if (!TextUtils.isEmpty(salesOrder.car_number)) {
                    carNumber = salesOrder.car_number
                    findViewById<TextView>(R.id.tv_code).text = salesOrder.car_number
                } else if (!TextUtils.isEmpty(salesOrder.entrance_no)) {
                    findViewById<TextView>(R.id.tv_code).text = salesOrder.entrance_no
                }
            }
            freshCarCodeVisibility()
            findViewById<EditText>(R.id.et_note).setText(salesOrder.note)
            uploadImageList?.clear()
            // Copied vouchers are treated as already uploaded: path takes the remote url and
            // localPath is emptied.
            salesOrder.voucher_img_url.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList?.add(it)
            }
            uploadImageAdapter?.isEdit = true
            uploadImageAdapter?.notifyDataSetChanged()

            if (salesOrder.moreAccountFlag == "1") {
                //多账户模式
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                isMultipleAccount = true
                val mList = ArrayList<Account>()
                // A null chooseList leaves accountList as an empty list, not null.
                salesOrder.chooseList?.forEach {
                    val item = Account()
                    item.accountId = it.accountId
                    item.price = it.price
                    item.name = it.account_name
                    item.service_amount = it.service_amount
                    item.fee = it.fee
                    mList.add(item)
                }
                accountList = mList
            } else {
                isMultipleAccount = false
                // For an online order, account is left untouched.
                if (salesOrder.is_online_order() != "1") {
                    account = Account()
                    // A received amount of zero marks the account as credit, which later makes
                    // count() charge no sale fee.
                    if (NumberUtils.toDouble(salesOrder.received_amount) == 0.0) {
                        account!!.accountTypeId = "credit"
                    }
                    account!!.name = salesOrder.account_name
                    account!!.accountId = salesOrder.account_id
                    account!!.fee = salesOrder.fee
                    if (NumberUtils.toDouble(salesOrder.received_amount) == 0.0) {
                        findViewById<TextView>(R.id.tv_account_value).text = "赊账"
                    } else {
                        findViewById<TextView>(R.id.tv_account_value).text = salesOrder.account_name
                    }
                }
            }

            agentExtraList?.clear()
            salesOrder.agent_other_amount?.let { agentExtraList?.addAll(it) }

            saleExpensesList?.clear()
            salesOrder.sell_other_amount?.forEach {
                // The copied expenses have their ids cleared.
                it.id = null
                saleExpensesList!!.add(it)
            }
            // Agent and sale-expense totals are worked out before count(), which runs last.
            calculateAgent()
            calculateSaleExpenses()
            showSettingView()
            countProductBox()
            count()
        }
    }

    private fun UIRefresh() {
        if (isOpenPlasticBox) {
            countProductBox()
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            // The sort runs before the adapter refresh, so the list shows in board order.
            Collections.sort(productList, comparatorBoard)
        }
        getGoodsSelfAdapter().notifyDataSetChanged()
        if (productList.size > 0) {
            findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_product_detail).visibility = View.GONE
        }
        count()
    }

    private fun count() {
        findViewById<TextView>(R.id.tv_item_number).text = "${productList.size}"
        findViewById<TextView>(R.id.tv_package).text = "%s件".format(GoodUtil.getTotalCount(productList))
        findViewById<TextView>(R.id.tv_weight).text = "%s%s".format(GoodUtil.getTotalNetWeight(productList), SystemSettingsUtils.getWeightUnit())
        // This figure is goods minus discount only, with no boxes, other fees, floor amount or
        // tax; goods 100 and discount 5 show ¥95.
        findViewById<TextView>(R.id.tv_total_amount).text = "¥%s".format(NumberUtils.toStringDecimal(GoodUtil.getGoodsTotalPrice(productList) - NumberUtils.toDouble(discountPrice)))
        if (isOpenSaleFee) {
            // Multiple accounts sum each account's service_amount; a single account pays no fee
            // when the order total is negative or the account is credit.
            saleFeeAmount = when {
                isMultipleAccount -> {
                    accountList?.sumOf { NumberUtils.toDouble(it.service_amount) } ?: 0.0
                }
                getOrderTotalAmount() < 0 -> {
                    0.0
                }
                account?.accountTypeId == "credit" -> {
                    0.0
                }
                else -> {
                    GoodUtil.getSaleAccountFee(NumberUtils.toString(getOrderTotalAmount()), account?.fee)
                }
            }
            findViewById<TextView>(R.id.tv_sale_fee_amount).text = "手续费：¥${NumberUtils.toStringDecimal(saleFeeAmount)}"
            findViewById<TextView>(R.id.tv_total_amount_other_one).text = NumberUtils.toStringDecimal(getOrderTotalAmount())
            // The received figure shown includes the sale fee.
            findViewById<TextView>(R.id.tv_account_received_amount).text = NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount)
            setViewSize(findViewById(R.id.tv_account_received_amount))
        } else {
            findViewById<TextView>(R.id.tv_bottom_total_amount).text = NumberUtils.toStringDecimal(getOrderTotalAmount())
            setViewSize(findViewById(R.id.tv_bottom_total_amount))
        }
    }

    // isFloor == true leaves the floor amount out of the total
    private fun getOrderTotalAmount(isFloor: Boolean? = false): Double {
        // Tax is added only when isOpenTax is on; otherwise zero is passed.
        var taxTotalAmount = 0.0
        if (isOpenTax) {
            for (item in productList) {
                taxTotalAmount += NumberUtils.toDouble(item.tax_amount)
            }
        }
        return GoodUtil.getTotalAmount(roundingType, roundingMethod, precision, productList, getBoxList(), otherList,
                if (isFloor != true) floorAmount else 0.0, NumberUtils.toDouble(discountPrice), taxTotalAmount)
    }
}
