package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.ui.view.dialog.PurchaseCashierDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter

class PurchaseOrderNewActivity : BaseActivity() {

    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter
    /**
     * This is read once when the activity is created, so a setting changed later only takes effect
     * for a new activity.
     */
    private val isOpenMetarial: Boolean = PurchaseSettingsUtils.isOpenMetarial()
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private var isCopy = false
    var goodsList = ArrayList<GoodsItem>()
    var boardList = ArrayList<AgentPlateNumberEntity>()
    var discountPrice: String? = null//整单优惠金额
    private var supplier: Supplier? = null
    private var isMultipleAccount = false
    private var accountList = ArrayList<Account>() // 多账户列表
    private var account = Account()
    private var floorAmount = "0" //实际抹零金额
    private var isCanEditAmount = false// 是否可以修改金额
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var purchaseCashierDialog: PurchaseCashierDialog? = null
    private var boxAmount = 0.00
    private var boxNum = 0

    fun getBoxAmount(): Double {
        return boxAmount
    }


    fun setBoxAmount(boxAmount: Double) {
        this.boxAmount = boxAmount
    }

    fun getBoxNum(): Int {
        return boxNum
    }

    fun setBoxNum(boxNum: Int) {
        this.boxNum = boxNum
    }

    /**
     * Each read of this property sends a new request. On success the open date is saved under
     * "sp_tdate" and shown in tv_date.
     */
    private val openFileState: Unit
        get() {
            OpenFileService.checkWork()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<OpenFileWork>() {
                        override fun showProgressDialog(): Context {
                            return activity
                        }

                        override fun onSucceed(data: OpenFileWork?) {
                            data?.open_date?.let {
                                SpUtils.put("sp_tdate", it)
                                findViewById<TextView>(R.id.tv_date).text = it
                            }
                        }
                    })
        }


    fun showCashDialog(state: String) {
        purchaseCashierDialog = PurchaseCashierDialog(this, false, supplier, findViewById<TextView>(R.id.tv_date).text.toString(), NumberUtils.toString(getTotalAmount()), NumberUtils.toString(getGoodsTotalAmount()),
                NumberUtils.toString(discountPrice), floorAmount, NumberUtils.toString(getTotalExtraChargeAmount()), NumberUtils.toString(boxAmount), NumberUtils.toString(boxNum), isMultipleAccount, account.accountId, account.name, account.accountTypeId, accountList)
        purchaseCashierDialog?.setDismissListener(object : PurchaseCashierDialog.DismissListener {
            // floorAmount is stored before count() so the recount uses the rounding chosen in the
            // dialog.
            override fun onDismiss(isConfirm: Boolean, floorAmount: String, isMultipleAccount: Boolean, list: ArrayList<Account>, id: String?, name: String?, date: String) {
                this@PurchaseOrderNewActivity.floorAmount = floorAmount
                count()
                this@PurchaseOrderNewActivity.isMultipleAccount = isMultipleAccount
                accountList = list
                account.accountId = id

                account.name = name
                // For a single account, no account (empty or "0") pays nothing, and any other
                // account pays the full total.
                if (!isMultipleAccount) {
                    if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                        account.price = "0"
                    } else {
                        account.price = NumberUtils.toStringDecimal(getTotalAmount())
                    }
                }
                findViewById<TextView>(R.id.tv_date).text = date
                // The order is submitted only when the dialog is confirmed and checkData passes.
                if (isConfirm) {
                    if (checkData("0", true))
                        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }

        })
        purchaseCashierDialog?.getDefaultAccount()

    }

    /**
     * Each read inflates a new view.
     */
    private val emptyView: View
        get() {
            val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
            val top = emptyView.findViewById<View>(R.id.ll_top) as ImageView
            val params = top.layoutParams as LinearLayout.LayoutParams
            params.topMargin = DensityUtil.dip2px(this, 0.toFloat())
            val bottom = emptyView.findViewById<View>(R.id.ll_bottom) as TextView
            bottom.text = "请添加商品"
            return emptyView
        }

    private fun onLoad() {
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        val color = ContextCompat.getColor(this, R.color.color_ff0000)
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_supplier_label), color, "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), color, "*")

        if (isOpenMetarial) {
            purchaseOrderPresenter.getBoxList()
        }
        // A copied order fills the views from the passed BuyOrderDetail, and initGoodsView runs
        // only for a new order.
        if (isCopy) {
            val data = intent.getSerializableExtra(Constant.INTENT_OBJECT) as BuyOrderDetail
            updateCopyView(data)
        } else {
            initGoodsView()
        }
        showSettingView()
    }


    private fun initGoodsView() {
        if (isOpenMetarial) {
            countProductBox()
        }
        // The total and other-info panels are hidden only when there are neither goods nor plates.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_other_msg).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_other_msg).visibility = View.VISIBLE
        }
        count()
    }

    private fun setCopyOrderViewShow() {
        // The copy-order button appears only when a supplier is chosen and neither goods nor
        // plates have been added.
        if (supplier?.supplier_id?.isNotEmpty() == true) {
            if (goodsList.isEmpty() && boardList.isEmpty()) {
                findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.VISIBLE
            } else {
                findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.GONE
            }
        } else {
            findViewById<RoundTextView>(R.id.tv_copy_order).visibility = View.GONE
        }
    }


    /**
     * 计算分摊费用  四舍五入
     */
    fun countShareFee() {
        // Returning on an empty list also keeps the last-item corrections below, and in
        // calCostAmount, from indexing into an empty list.
        if (getAllProductList().isEmpty()) {
            return
        }
        var countShareFee = 0.00
        if (isOpenShareFeeExtraCharge) {
            countShareFee += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            countShareFee += getTotalChargeAmount()
        }
        var countDiscount = 0.00
        // "0" spreads the fee by amount and "1" by share_ratio. Any other value leaves share_fee
        // as it was, though the correction and cost steps still run.
        if (PurchaseSettingsUtils.getShareCostType() == "0") {//按金额
            countDiscount = getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice)
            for (item in getAllProductList()) {
                // This is the item's fraction of the goods total; a zero total gives 0 instead of
                // dividing by zero.
                val discountPer = if (getGoodsTotalAmount() == .0) .0 else NumberUtils.div(NumberUtils.toString(item.amount), getGoodsTotalAmount())
                val goodAmountAverage = NumberUtils.toString(discountPrice)
                val discountGoodAmount = NumberUtils.mul(discountPer, goodAmountAverage)
                // The weight is the item amount after taking off its part of the order discount.
                // For example, items of 60 and 40 with a discount of 10 give 54 and 36 over
                // countDiscount 90, so the first item gets 60% of the fee.
                val goodAmount = NumberUtils.sub(NumberUtils.toString(item.amount), discountGoodAmount)

                // When the discount equals the goods total, countDiscount is zero and every item's
                // share is 0.
                if (countDiscount == 0.00) {
                    item.share_fee = "0"
                } else {
                    item.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(countShareFee, NumberUtils.div(goodAmount, countDiscount)))
                }

            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {//按重量
            var totalNetWeight = 0.00
            for (item in getAllProductList()) {
                totalNetWeight = NumberUtils.toDouble(item.share_ratio) + totalNetWeight
            }
            for (item in getAllProductList()) {
                // With no share_ratio anywhere, every item gets 0 instead of dividing by zero.
                if (totalNetWeight == 0.00) {
                    item.share_fee = "0"
                } else {
                    val v1 = NumberUtils.mul(countShareFee, NumberUtils.div(NumberUtils.toString(item.share_ratio), totalNetWeight))
                    item.share_fee = NumberUtils.toStringDecimal(v1)
                }
            }
        }
        var shareAmount = 0.00
        for (item in getAllProductList()) {
            shareAmount += NumberUtils.toDouble(item.share_fee)
        }
        // Rounding each share can leave the sum slightly off the total, so the last item absorbs
        // the difference. For example, three equal items sharing 10 at two decimals get 3.33 each
        // (9.99 in all), and the last becomes 3.34.
        if (shareAmount > countShareFee) {
            // 取最后一个相乘的得数减去 两者差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.share_fee) -  (shareAmount - countShareFee))
        } else if (shareAmount < countShareFee) {
            // 去补差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.share_fee = NumberUtils.toStringDecimal( countShareFee -  shareAmount + NumberUtils.toDouble(item.share_fee))
        }
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * 计算成本金额
     */
    private fun calCostAmount() {
        // 1、计算分摊单品金额（不包含分摊费用的）
        val goodsTotalPriceNoCommission = GoodUtil.getGoodsTotalPriceNoCommission(getAllProductList())
        // The order discount is split by each item's amount without commission over the total of
        // those amounts.
        for (item in getAllProductList()) {
            val goodsDiscountValue: Double = if (goodsTotalPriceNoCommission != 0.00) {
                NumberUtils.mul(NumberUtils.div(GoodUtil.getGoodAmountNoCommission(item), goodsTotalPriceNoCommission), NumberUtils.toString(discountPrice))
            } else {
                0.00
            }
            item.discount_value = NumberUtils.toStringDecimal(goodsDiscountValue)
        }

        // 整单优惠金额分摊   值可能超出或者小于   可做正负处理
        var discountAmount = 0.00
        for (item in getAllProductList()) {
            discountAmount += NumberUtils.toDouble(item.discount_value)
        }

        // The rounding residue of the discount goes to the last item, as with share_fee, so the
        // discount_value entries add up to discountPrice.
        if (discountAmount > NumberUtils.toDouble(discountPrice)) {
            // 取最后一个相乘的得数减去 两者差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.discount_value) - (discountAmount - NumberUtils.toDouble(discountPrice)))
        } else if (discountAmount < NumberUtils.toDouble(discountPrice)) {
            // 去补差值
            val item = getAllProductList()[getAllProductList().size -1]
            item.discount_value = NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - discountAmount + NumberUtils.toDouble(item.discount_value))
        }
        // 成本金额
        for (item in getAllProductList()) {
            // Cost is amount plus shared fee less the item's discount. For example, 100 + 5 - 10 =
            // 95; over a net weight of 19 that gives a price of 5 before UnitUtils converts the
            // unit.
            val totalCostAmount: Double = NumberUtils.toDouble(item.amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(totalCostAmount)
            val realCostAmount: Double = NumberUtils.sub(totalCostAmount, NumberUtils.toString(item.discount_value))
            // Fixed and fixed multi-unit goods are priced per package, and all others per net
            // weight.
            val totalP: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed) || TransformUtil.isFixed(item.ifFixed)) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.netWeightWithUnit)
            }
            // A zero package count or weight sets cost_price to "0" instead of dividing by zero.
            if (NumberUtils.toDouble(totalP) == 0.00) {
                item.cost_price = "0"
            } else {
                item.cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed), NumberUtils.toString(NumberUtils.div(realCostAmount, totalP)))
            }
        }
    }


}
