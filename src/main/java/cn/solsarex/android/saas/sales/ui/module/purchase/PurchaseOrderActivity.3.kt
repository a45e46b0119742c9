package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 采购——新建采购单 采购——复制采购单
 */
class PurchaseOrderActivity : ToolbarActivity() {

    private var isCopy = false

    internal var discountPrice: String? = null

    private val box_list = ArrayList<PlasticBox>()

    private val retreatBoxList = ArrayList<PlasticBox>()

    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()

    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false

    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    private var goodsList = arrayListOf<GoodsItem>()

    private var boardList = arrayListOf<AgentPlateNumberEntity>()

    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    private var supplier: Supplier? = null

    private var isCanEditAmount = false

    /**
     * Leaving discards the added goods and plate items, so ask for confirmation whenever either
     * list is non-empty.
     */
    private fun onBack() {
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            finish()
        } else {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })
                    .build().show()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onLoad() {
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_supplier_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_date_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_batch_number_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")

        if (isOpenMetarial) {
            purchaseOrderPresenter.getBoxList()
        }
        // Copy mode fills the form from the order passed in the intent instead of starting empty.
        if (isCopy) {
            val buyOrderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as BuyOrderDetail
            updateCopyView(buyOrderDetail)
        } else {
            initGoodsView()
        }
        showSettingView()
    }

    private fun getOpenFileState() {
        OpenFileService.checkWork().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // The date is cached under "sp_tdate" and shown only when the response
                        // carries open_date.
                        t?.open_date?.also {
                            SpUtils.put("sp_tdate", it)
                            findViewById<TextView>(R.id.tv_date).text = it
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun initGoodsView() {
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE
        }
        // The totals, discount, control and bottom bars are hidden until at least one item exists.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        count()
    }

    private fun setCopyOrderViewShow() {
        // Copying an order is offered only once a supplier is chosen and before any goods or plate
        // items are added.
        if (supplier?.supplier_id.isNullOrEmpty() || (!goodsList.isEmpty()) || (!boardList.isEmpty())) {
            findViewById<TextView>(R.id.tv_copy_order).visibility = View.GONE
            findViewById<View>(R.id.tv_copy_order_line).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_copy_order).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_copy_order_line).visibility = View.VISIBLE
        }
    }

    internal fun countShareFee() {
        // With no products there is nothing to share. This return also keeps the last-item
        // correction below from indexing into an empty list.
        if (getAllProductList().isEmpty()) {
            return
        }
        // Only the charge kinds switched on in settings are shared. With both off, extraCharge
        // stays 0 and every share ends at 0.
        var extraCharge = 0.0
        if (isOpenShareFeeExtraCharge) {
            extraCharge += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            extraCharge += getTotalChargeAmount()
        }

        var totalShareFee = 0.0   //总分摊运费
        if (PurchaseSettingsUtils.getShareCostType() == "0") {       //分摊规则: 按采购金额
            // Under rule "0" each item's weight is its amount less its proportional part of the
            // order discount, over the discounted order total. For example, amounts 60 and 40 with
            // discount 10 give 54/90 and 36/90 of extraCharge.
            val noDiscountTotalAmount = GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice)
            for (goodsItem in getAllProductList()) {
                // The item's part of discountPrice is in proportion to its amount. A zero goods
                // total yields 0 here instead of dividing by it.
                val goodsAllDiscount = NumberUtils.mul(
                        if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == (-0.0)) 0.0 else NumberUtils.div(NumberUtils.toString(goodsItem.amount), GoodUtil.getGoodsTotalPrice(getAllProductList())),
                        NumberUtils.toString(discountPrice)
                )
                val goodsNoDiscountTotalAmount = NumberUtils.sub(NumberUtils.toString(goodsItem.amount), goodsAllDiscount)
                // A discounted total of zero cannot be used as a divisor, so every item gets a fee
                // of "0".
                if (noDiscountTotalAmount == 0.0) {
                    goodsItem.share_fee = "0"
                } else {
                    goodsItem.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(extraCharge, NumberUtils.div(goodsNoDiscountTotalAmount, noDiscountTotalAmount)))
                }
            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {      //分摊规则: 按分摊比例
            var totalShareRatio = 0.0
            for (goodsItem in getAllProductList()) {
                totalShareRatio += NumberUtils.toDouble(goodsItem.share_ratio)
            }
            for (goodsItem in getAllProductList()) {
                if (totalShareRatio == 0.0) {
                    goodsItem.share_fee = "0"
                } else {
                    goodsItem.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(extraCharge, NumberUtils.div(NumberUtils.toString(goodsItem.share_ratio), totalShareRatio)))
                }
            }
        }
        for (goodsItem in getAllProductList()) {
            totalShareFee += NumberUtils.toDouble(goodsItem.share_fee)
        }
        // Rounding can leave the per-item fees summing to a little more or less than extraCharge.
        // The difference always goes onto the last item, so the fees add up exactly. For example,
        // if 10.00 split three ways rounds to 3.33 each (total 9.99), the last item becomes 3.34.
        if (totalShareFee > extraCharge) {
            getAllProductList()[getAllProductList().size - 1].also {
                it.share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(it.share_fee) - (totalShareFee - extraCharge))
            }
        } else if (totalShareFee < extraCharge) {
            getAllProductList()[getAllProductList().size - 1].also {
                it.share_fee = NumberUtils.toStringDecimal(extraCharge - totalShareFee + NumberUtils.toDouble(it.share_fee))
            }
        }

        // Cost prices read share_fee, so they must be recalculated after the fees are set and
        // before the lists redraw.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()

    }

    /**
     * Spreads discountPrice over items by their amount without commission, with the rounding
     * remainder on the last item. It then derives each item's total cost and cost price.
     */
    private fun calCostAmount() {
        val totalSaleAmount = GoodUtil.getGoodsTotalPriceNoCommission(getAllProductList())  //销售总金额
        var disCountCount = 0.0
        for (goodsItem in getAllProductList()) {
            var discount = 0.0
            // A zero sale total leaves every item's discount at 0.
            if (totalSaleAmount != 0.0) {
                discount = NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(goodsItem), totalSaleAmount), NumberUtils.toString(discountPrice))
            }
            goodsItem.discount_value = NumberUtils.toStringDecimal(discount)
        }
        for (goodsItem in getAllProductList()) {
            disCountCount += NumberUtils.toDouble(goodsItem.discount_value)
        }
        if (disCountCount > NumberUtils.toDouble(discountPrice)) {
            val goodsItem = getAllProductList()[getAllProductList().size - 1]
            goodsItem.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsItem.discount_value) - (disCountCount - NumberUtils.toDouble(discountPrice)))
        } else if (disCountCount < NumberUtils.toDouble(discountPrice)) {
            val goodsItem = getAllProductList()[getAllProductList().size - 1]
            goodsItem.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - disCountCount + NumberUtils.toDouble(goodsItem.discount_value))
        }
        // Example: amount 100, share_fee 10 and discount_value 5 give total_cost_amount 110 and a
        // per-unit value of 105/21 = 5 for net weight 21, before unit conversion.
        for (goodsItem in getAllProductList()) {
            //成本总价=采购金额+分摊运费
            val costAmount = NumberUtils.toDouble(goodsItem.amount) + NumberUtils.toDouble(goodsItem.share_fee)
            goodsItem.total_cost_amount = NumberUtils.toStringDecimal(costAmount)
            //成本价=(成本总价-折扣)/净含量
            val calCostAmount = NumberUtils.sub(costAmount, NumberUtils.toString(goodsItem.discount_value))
            // Fixed and fixed multi-unit goods are costed per package count. Other goods are
            // costed by net weight.
            val netWeight: String = if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || TransformUtil.isFixed(goodsItem.ifFixed)) NumberUtils.toString(goodsItem.packageValue) else NumberUtils.toStringDecimal(goodsItem.netWeightWithUnit)
            // A zero count or weight gives cost price "0" instead of a division by zero.
            goodsItem.cost_price = if (NumberUtils.toDouble(netWeight) == 0.0) {
                "0"
            } else {
                UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(goodsItem.ifFixed) || TransformUtil.isFixedMultiUnit(goodsItem.ifFixed), NumberUtils.toString(NumberUtils.div(calCostAmount, netWeight)))
            }
        }

    }

    /**
     * Net box amount is boxes taken minus boxes returned. For example, 50 out and 20 returned
     * shows 30.
     */
    private fun countProductBox() {
        val totalAmount = NumberUtils.sub(
                GoodUtil.getBoxTotalAmount(box_list),
                GoodUtil.getBoxTotalAmount(retreatBoxList)
        )
        findViewById<TextView>(R.id.tv_plastic_box_amount).text = "¥ ${NumberUtils.toStringDecimal(totalAmount)}"
    }

}
