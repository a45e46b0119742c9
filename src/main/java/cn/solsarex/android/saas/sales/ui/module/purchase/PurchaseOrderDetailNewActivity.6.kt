package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.observer.PrinterObserver

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    private var cloudPrintFlag = false

    internal var isCanChange: Boolean = false//是否可以修改
    internal var isModify: Boolean = false//是否是修改模式

    private val isOpenMetarial: Boolean = PurchaseSettingsUtils.isOpenMetarial

    internal lateinit var orderDetail: BuyOrderDetail
    private var goodsList: ArrayList<GoodsItem> = ArrayList()

    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    private var actions: ArrayList<String> = ArrayList()
    internal lateinit var purchaseId: String

    fun initBottomByAction() {

        // Every action button is hidden first, then only those named in actions are shown. An
        // empty list leaves all hidden, and unknown names are ignored.
        findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_return).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_modify).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.GONE
        findViewById<RoundTextView>(R.id.tv_cancel_sell_out).visibility = View.GONE

        for (action in actions) {
            when (action) {
                "MODIFY" -> findViewById<RoundTextView>(R.id.tv_modify).visibility = View.VISIBLE
                "RETURN" -> findViewById<RoundTextView>(R.id.tv_return).visibility = View.VISIBLE
                "REVOKE" -> findViewById<RoundTextView>(R.id.tv_cancel).visibility = View.VISIBLE
                "FINISH_CANCEL" -> findViewById<RoundTextView>(R.id.tv_cancel_sell_out).visibility = View.VISIBLE
                "FINISH" -> findViewById<RoundTextView>(R.id.tv_sell_out).visibility = View.VISIBLE
            }
        }
    }

    internal fun getSalesOrderGoodItem(good: GoodsItem): GoodsItem {
        val item = GoodsItem()
        BeanUtils.copyProperties(good, item)
        item.fixed_weight = good.fixed_weight
        item.price = good.suggest_price
        item.set_cost_warning(good.is_cost_warning)
        item.cost_warning_type = good.cost_warning_type
        item.cost_warning_percent = good.cost_warning_percent
        item.cost_warning_price = good.cost_warning_price
        item.lower_warning_limit_out = good.lower_warning_limit_out
        item.set_board(good.is_board)
        item.board_id = good.board_id
        item.board_number = good.board_number
        item.tax = good.tax
        item.rebate_price = good.rebate_price
        item.img_url = good.img_url
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            val unitList = good.unit_list
            // The last entry of unit_list supplies relation_master and relation_value, so an empty
            // unit_list throws here.
            val unit = unitList[unitList.size - 1]
            // Converts the whole stock to the smallest unit. With two units, stock_package 2,
            // relation_master 10 and stock_first_number 3 give 2×10+3 = 23.
            var stockPackage = NumberUtils.toDouble(good.stock_package)
            stockPackage = NumberUtils.mul(stockPackage, NumberUtils.toDouble(unit.relation_master))
            val stockCount: Double
            // With three units, the middle count is scaled by relation_value. For example,
            // relation_master 24, relation_value 6, package 1, first 2 and second 3 give 24+12+3 =
            // 39.
            if (unitList.size > 2) {
                stockCount = NumberUtils.toDouble(good.stock_first_number)
                stockPackage = stockPackage.plus(NumberUtils.mul(stockCount, NumberUtils.toDouble(unit.relation_value)))
                stockPackage = NumberUtils.toDouble(good.stock_second_number).plus(stockPackage)
            } else {
                stockPackage = NumberUtils.toDouble(good.stock_first_number).plus(stockPackage)
            }
            // The total is converted back to the goods' own unit level. Level "1" divides by
            // relation_master and rounds, so 23/10 gives 2.3. The last unit's level keeps the raw
            // total, and any other level divides by relation_value.
            item.packageValue = NumberUtils.toStringDecimal(if (good.unit_level == "1") {
                NumberUtil.toDouble(NumberUtils.div(NumberUtils.toDouble(stockPackage), NumberUtils.toDouble(unit.relation_master)), UnitUtils.getRoundingPrecision("2"), 1)
            } else if (unit.level == good.unit_level) {
                NumberUtils.toDouble(stockPackage)
            } else {
                NumberUtils.div(NumberUtils.toDouble(stockPackage), NumberUtils.toDouble(unit.relation_value))
            })
        } else if (TransformUtil.isFixed(good.ifFixed)) {//定量
            item.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            item.weight = NumberUtils.toStringDecimal(good.stock_weight)
        } else {//不定量
            item.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            item.weight = NumberUtils.toStringDecimal(good.stock_weight)
        }
        item.sell_commission = if (SalesSettingsUtils.isOpenCommission()) good.sell_commission else "0"
        // Must run after packageValue, weight, price and sell_commission are set, because
        // countAmount reads them from item.
        item.amount = countAmount(item)
        return item
    }

    private fun countAmount(goodsItem: GoodsItem): String {
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        val commission = NumberUtils.toString(getTotalCommission(goodsItem))
        val isMulWeight = TransformUtil.isFixed(goodsItem.ifFixed)
        var total: Double
        // Fixed and fixed multi-unit goods are priced per package. Other goods are priced on net
        // weight (weight − tare). Commission is added before rounding.
        if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || isMulWeight) {
            total = NumberUtils.add(NumberUtils.mul(packageValue, price), commission)
        } else {
            total = NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tare), price), commission)
        }
        // Rounding is applied first, then the discount precision formatting, both from system
        // settings.
        total = UnitUtils.getSubTotalAmount(SystemSettingsUtils.getRoundingType(), SystemSettingsUtils.getRoundingMethod(), SystemSettingsUtils.getPrecision(), total)
        return GoodUtil.getDiscountValue(GoodUtil.getPrecisionType(SystemSettingsUtils.getRoundingType(), SystemSettingsUtils.getPrecision()), NumberUtils.toString(total))
    }

    private fun getTotalCommission(goodsItem: GoodsItem): Double {
        var total: Double
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        val commission: String = NumberUtils.toString(goodsItem.commissionWithUnit) //佣金相关
        if (goodsItem.isAgent) {
            // Without the kg setting, the per-unit commission is doubled before multiplying by net
            // weight. For example, commission 0.5 and net weight 10 give 10.
            if (goodsItem.custom_commission_unit == "1" && !SystemSettingsUtils.isOpenKg) {//如果是斤扎
                //斤扎转换成kg方式进行计算
                val tmpCommission = NumberUtils.toString(NumberUtils.mul(commission, "2"))
                total = NumberUtils.mul(NumberUtils.sub(weight, tare), tmpCommission)
            } else {
                if (goodsItem.custom_commission_unit == "1") {//kg
                    total = NumberUtils.mul(NumberUtils.sub(weight, tare), commission)
                } else if (goodsItem.custom_commission_unit == "2") {//箱
                    total = NumberUtils.mul(packageValue, commission)
                } else if (goodsItem.custom_commission_unit == "3") {//%
                    val isMulWeight = TransformUtil.isFixed(goodsItem.ifFixed)
                    //点数
                    if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || isMulWeight) {
                        total = NumberUtils.mul(packageValue, price, commission, "0.01")
                    } else {
                        total = NumberUtils.mul(NumberUtils.sub(weight, tare), price, commission, "0.01")
                    }
                } else {
                    // An unrecognised commission unit yields no commission.
                    total = 0.0
                }
            }
        } else {
            // Non-agent goods always take commission per package, whatever the commission unit.
            total = NumberUtils.mul(packageValue, commission)
        }
        return total
    }

    internal fun print() {

        val type = SpUtils.getString("sp_printer_type")
        // Types "E" and "H" print through the server by order id. Any other type fetches the print
        // settings and prints locally.
        if ("E" == type) {
            buyXpPrint(purchaseId)
        } else if ("H" == type) {
            buyKMPrint(purchaseId)
        } else {
            getPrintSet()

        }
    }

    private fun getPrintSet() {

        // bindUntilDestroy ends the subscription with the activity, so no print starts after it is
        // destroyed.
        SystemConfigService.getBuyPrintSet().compose<BuyPrintSetting>(ResponseTransformer.transform<BuyPrintSetting>())
                .compose<BuyPrintSetting>(bindUntilDestroy<BuyPrintSetting>())
                .subscribe(object : HttpObserver<BuyPrintSetting>() {

                    override fun onSucceed(buyPrintSetting: BuyPrintSetting?) {
                        // A null settings response prints nothing.
                        if (buyPrintSetting != null) {

                            purchaseOrderDetailPresenter.print(purchaseId, orderDetail, buyPrintSetting)
                        }
                    }
                })
    }

    private fun buyXpPrint(purchaseId: String) {
        // Blocks repeat taps while a request is in flight. The flag is shared with buyKMPrint, so
        // either request blocks both.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyXpPrint(purchaseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onFinish() {
                // Cleared in onFinish rather than onSucceed, so a later attempt is not blocked by
                // this request.
                cloudPrintFlag = false
            }

            override fun onSucceed(data: Any) {

            }
        })
    }

    private fun buyKMPrint(purchaseId: String) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyKMPrint(purchaseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onFinish() {
                cloudPrintFlag = false
            }

            override fun onSucceed(data: Any) {

            }
        })
    }

    private fun showDeleteBoardDialog(postion: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    agentOrderGoodPlateAdapter.remove(postion)
                    // The views are refreshed from the updated lists before the shared fee is
                    // recomputed.
                    initGoodsView()
                    countShareFee()
                }.show()
    }

    /**
     * 根据商品和板号列表刷新商品区域、合计与底部栏的显示
     */
    private fun initGoodsView() {
        // Box counting runs only when the material setting is on.
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            // With no goods, the goods area stays visible only while the add button is shown, so
            // there is still a place to add goods.
            if (findViewById<RoundTextView>(R.id.tv_product_add).visibility != View.VISIBLE) {
                findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.GONE
            } else {
                findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
            }

        } else {
            findViewById<RoundLinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
        }

        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            // The bottom action bar stays hidden while the order is being edited.
            if (isModify || isCanChange) {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            }
        }
        // Totals are recomputed on every refresh, including when both lists are empty.
        count()
    }

}
