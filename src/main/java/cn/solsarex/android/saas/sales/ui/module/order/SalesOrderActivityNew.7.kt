package cn.solsarex.android.saas.sales.ui.module.order

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.StockChangeProductParams
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CostPriceAdjustDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil.isBulk
import cn.solsarex.android.saas.sales.util.TransformUtil.isCalibration
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixed
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.afollestad.materialdialogs.MaterialDialog

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    
    private val productList = ArrayList<GoodsItem>()

    var customerId: String? = null

    var customerName: String? = null

    var warehouseId: String? = null

    private var isMultipleAccount: Boolean = false
    private var account: Account? = null
    private var accountList: MutableList<Account>? = null



    // 获取收款总金额
    private fun getReceivedAmount(): Double {
        var receivedPrice = 0.0
        if (isMultipleAccount) {
            accountList?.forEach {
                receivedPrice += toDouble(it.price)
            }
            receivedPrice = toDouble(receivedPrice)
        } else {
            if (account == null) return 0.0
            // A "credit" account counts as nothing received. Any other single account is treated
            // as receiving the whole order total.
            receivedPrice = if (account!!.accountTypeId == "credit") 0.0 else getOrderTotalAmount()
        }
        return receivedPrice
    }
    


    // 检查必要数据
    fun checkData(state: String): Boolean {
        // Only state "0" requires a receiving account. Other states skip this check.
        if (state == "0") {
            if (!isMultipleAccount && account == null) {
                ToastUtils.showShort("请填写收款账户")
                return false
            }
            if (isMultipleAccount && (accountList == null || accountList!!.isEmpty())) {
                ToastUtils.showShort("请填写收款账户")
                return false
            }
        }

        if (SystemSettingsUtils.getMarketId() == "10") {
            val tvCarEntranceNo = findViewById<TextView>(R.id.tv_car_entrance_no)
            if (tvCarEntranceNo.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择车牌号/编码")
                return false
            }
        }

        if (productList.isEmpty()) {
            ToastUtils.showShort("请先选择商品")
            return false
        }

        val hasCustomerId = !customerId.isNullOrEmpty()
        val hasCustomerName = !findViewById<ClearEditText>(R.id.et_customer_value).text.isNullOrEmpty()
        // Either a chosen customer id or a typed name passes here. A typed name with no id is
        // handled later by checkCustomer.
        if (!hasCustomerId && !hasCustomerName) {
            ToastUtils.show("请选择客户")
            return false
        }

        val invalidNameList = ArrayList<String>()
        val invalidPositionList = ArrayList<Int>()

        invalidNameList.clear()
        invalidPositionList.clear()

        for ((index, item) in productList.withIndex()) {
            when {
                // Fixed and fixed multi-unit items need a positive package count, and bulk items
                // need a positive weight.
                item.isFixed || isFixedMultiUnit(item.ifFixed) -> {
                    if (toDouble(item.packageValue) <= 0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
                isBulk(item.ifFixed) -> {
                    if (toDouble(item.weight) <= 0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
                // A calibration item is rejected only when weight, package count and tare are all
                // zero. An item matching none of these branches is never flagged.
                isCalibration(item.ifFixed) -> {
                    if (toDouble(item.weight) == 0.0 &&
                            toDouble(item.packageValue) == 0.0 &&
                            toDouble(item.tare) == 0.0) {
                        invalidNameList.add(item.name)
                        invalidPositionList.add(index)
                    }
                }
            }
        }

        if (invalidNameList.isNotEmpty()) {
            SalesOrderNoDataDialog.newInstance(invalidNameList, false).apply {
                setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
                    override fun OnClick() {
                        // Remove from the highest index down so that earlier removals do not shift
                        // the positions still waiting to be removed. The positions were collected
                        // in ascending order.
                        for (index in invalidPositionList.size - 1 downTo 0) {
                            val removeIndex = invalidPositionList[index]
                            if (removeIndex in 0 until productList.size) {
                                productList.removeAt(removeIndex)
                            }
                        }

                        UIRefresh()

                        if (!productList.isEmpty()) {
                            // Validation runs again on the trimmed list, so the later checks (cost
                            // price, price warnings, customer) still apply before saving.
                            if (checkData(state)) {
                                saveOrder(state)
                            }
                        } else {
                            ToastUtils.showShort("请先选择商品")
                        }
                    }
                })
            }.show(supportFragmentManager, "dialog")

            // Returns false while the dialog is open. Saving resumes only from the dialog's
            // confirm callback.
            return false
        }

        // Any product needing a cost adjustment blocks the save. Completing the adjustment updates
        // cost prices but does not resume saving.
        if (checkProductCostPrice().isNotEmpty()) {
            showCostPriceAdjustDialog(checkProductCostPrice())
            return false
        }

        val warningList = GoodUtil.getWarningList(productList)

        // A cost-warning breach blocks the save outright. The plain price warning below lets the
        // user continue.
        if (!TextUtils.isEmpty(warningList.lowerWarningLimitOutName)) {
            showGoodWarnDialog(state ,true ,warningList.lowerWarningLimitOutName)
            return false
        }

        if (!TextUtils.isEmpty(warningList.lowerWarningNoLimitOutName)) {
            showGoodWarnDialog(state ,false ,warningList.lowerWarningNoLimitOutName)
            return false
        }

        if (!checkCustomer(state)) {
            return false
        }

        return true
    }


    private fun showGoodWarnDialog(state: String, isLimit:Boolean, nameList:String){
        val builder = MaterialDialog.Builder(this@SalesOrderActivityNew)
                .title("提示")

        if(isLimit){
            builder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价",nameList))
                    .positiveText("确定")
        } else{
            builder.content(String.format("%s的销售单价低于预警价，是否继续开单？",nameList))
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { dialog, which ->
                        if(checkCustomer(state)){
                            saveOrder(state)
                        }
                    }
        }
        builder.show()
    }


    private fun checkCustomer(state: String): Boolean {
        return when {
            // There is a typed name but no selected customer id, so the user is offered to create
            // the customer. The state is passed along so returnSaveAddCustomer can resume.
            customerId.isNullOrEmpty() && !findViewById<ClearEditText>(R.id.et_customer_value).text.isNullOrEmpty() -> {
                CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？").apply {
                    setRightListener(object : CommonChooseDialog.PositiveListener {
                        override fun OnClick() {
                            presenter.saveAddCustomer(findViewById<ClearEditText>(R.id.et_customer_value).text.toString().trim(), state)
                        }
                    })
                }.show(supportFragmentManager, "dialog")
                false
            }
            else -> return true
        }
    }



    // 检查是否需要进行成本调价
    private fun checkProductCostPrice(): ArrayList<GoodsItem> {
        val adjustCostProductList = ArrayList<GoodsItem>()
        productList.forEach {
            if (GoodUtil.isAdjustCostPrice(it.cost_price)) {
                adjustCostProductList.add(it)
            }
        }
        // LinkedHashSet drops duplicate items and keeps the first-seen order.
        return ArrayList<GoodsItem>(LinkedHashSet<GoodsItem>(adjustCostProductList))
    }

    // 显示成本调价弹窗
    private fun showCostPriceAdjustDialog(adjustProductList: ArrayList<GoodsItem>) {
        CostPriceAdjustDialog.newInstance(adjustProductList).apply {
            setRightListener(object : CostPriceAdjustDialog.RightListener {
                override fun onClick(data: List<GoodsItem>) {
                    val stockChangeSaveParams = StockChangeSaveParams()
                    val stockChangeProductParams = ArrayList<StockChangeProductParams>()
                    for (goodsItem in data) {
                        val stockChangeProductParam = StockChangeProductParams()
                        stockChangeProductParam.product_id = goodsItem.product_id
                        stockChangeProductParam.warehouse_id = warehouseId
                        // Each product is sent with quantity "0" and only its adjusted cost price.
                        // That price goes through getPriceWithUnitInverse, flagged for fixed or
                        // fixed multi-unit items.
                        stockChangeProductParam.quantity = "0"
                        stockChangeProductParam.cost_price = toStringDecimal(UnitUtils.getPriceWithUnitInverse(isFixedMultiUnit(goodsItem.ifFixed) || isFixed(goodsItem.ifFixed), goodsItem.cost_price_adjust))
                        stockChangeProductParams.add(stockChangeProductParam)
                    }
                    stockChangeSaveParams.tdate = SpUtils.getString("sp_tdate")
                    stockChangeSaveParams.state = "0"
                    stockChangeSaveParams.products = stockChangeProductParams
                    presenter.saveStockChange(stockChangeSaveParams)
                }
            })
        }.show(supportFragmentManager, "dialog")
    }

    private fun saveOrder(state: String) {
        // With online pay enabled, the order is saved with state "10" and the online flag.
        // Otherwise the apply page opens and nothing is saved.
        if ("ONLINE_PAY" == state) {
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                presenter.saveOrder(buildSalesOrder("10",true))
            } else {
                ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
            }
        } else {
            presenter.saveOrder(buildSalesOrder(state))
        }
    }

    fun returnSaveAddCustomer(state: String ,customer: Customer) {
        customerId = customer.custom_id
        customerName = customer.name
        // State "5" resumes through getMenuSelectedResult instead of saving directly.
        if (state == "5") {
            getMenuSelectedResult()
        } else{
            saveOrder(state)
        }
    }

    fun returnStockChangeResult(adjustProducts: List<StockChangeProductParams>?) {
        // 将本地商品成本价进行更新
        if (adjustProducts != null) {
            for (stockChangeParams in adjustProducts) {
                for (goodsItem in productList) {
                    // Every list item with the same product_id gets the new cost price, not only
                    // the first one.
                    if (stockChangeParams.product_id == goodsItem.product_id) {
                        goodsItem.cost_price = stockChangeParams.cost_price
                    }
                }
            }
        }
    }

}
