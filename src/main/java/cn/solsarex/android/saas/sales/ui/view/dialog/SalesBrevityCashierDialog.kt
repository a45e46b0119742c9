/*
 * Shows a bottom-sheet checkout dialog that works out an order's receivable amount and collects
 * how it is settled: write-off of small change (抹零), prepaid balance, one or several settlement
 * accounts, sales fee and the amount left owing. Constructor values are mutable fields. Each user
 * action rewrites some of them and then calls countSalesFee followed by countAllAmount, which
 * reread the same fields to redraw the totals. The intended start is getDefaultAccount, which
 * leads through loadAccountList to updateAccountListInfo, and that calls show(), where initView
 * builds the views. On dismiss, the final field values and the button that closed the dialog go to
 * the DismissListener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.NumberUtils.add
import cn.solsarex.android.common.util.NumberUtils.sub
import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toInt
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderConfirmActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment
import com.blankj.utilcode.util.SizeUtils
import kotlin.math.min

/**
 * Every constructor value stays a writable property, and the methods below read these properties
 * rather than copies. A caller that changes productList, boxList, otherList or accountList changes
 * what later totals use. accountList is emptied and refilled in place by updateAccountListInfo,
 * and the same instance is handed back in onDismiss.
 */
class SalesBrevityCashierDialog(
    var activity: BaseActivity,
    //仓库id
    var warehouseId: String?,
    // 四舍五入配置
    var roundingType: String?,
    var roundingMethod: String?,
    var precision: String?,
    // 商品列表
    var productList: ArrayList<GoodsItem>,
    //客户Id
    var customId: String?,
    //客户名称
    var customName: String?,

    //是否开启箱规
    var isOpenPlasticBox: Boolean,
    //是否开启其他费用
    var isOpenExtraCharge: Boolean,
    //箱规列表
    var boxList: ArrayList<PlasticBox>,
    //其他费用列表
    var otherList: ArrayList<ExtraCharge>,

    //是否开启抹零
    var isOpenFloorAmount: Boolean,
    //抹零金额
    var mFloorAmount: String?,
    //预收金额
    var advancePaymentAmount: String?,

    //是否多账户结算
    var isMultipleAccount: Boolean,
    //结算账户id
    var accountId: String?,
    //手续费
    var accountFee: String?,
    //结算账户类型
    var accountTypeId: String?,
    var accountList: ArrayList<Account>,

    //销售费
    var saleFeeAmount: Double,
    var delivery_amount: String? = null,// String? 配送费
    var delivery_distance: String? = "", // String? 配送距离
    var coupon_amount: String? = ""   // String? 优惠券金额

) : AlertDialog(activity, R.style.BottomDialog) {
    /**
     * 是否开启显示销售费
     */
    val isOpenSaleFee = SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"

    /**
     * 是否开启修改销售费用
     */
    val isOpenFeeChange = SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change == "1"

    /**
     * UI
     */
    private var tvCustomName: TextView? = null
    var tvDate: TextView? = null
    var tvCredit: TextView? = null
    var tvPaymentDays: TextView? = null
    var tvBalance: TextView? = null

    private var tvFloorAmount: TextView? = null
    private var rlAdvancePayment: ConstraintLayout? = null
    private var tvAdvancePaymentBalance: TextView? = null
    private var tvAdvancePaymentAmount: TextView? = null

    private var tvAccountSingle: RoundTextView? = null
    private var tvAccountMulti: RoundTextView? = null
    private var rcyAccount: RecyclerView? = null
    private var nsvAccount: NestedScrollView? = null
    private var llAccountMulti: LinearLayout? = null
    private var tvReceiptAmount: TextView? = null

    private var llSalesFee: LinearLayout? = null
    private var tvSaleFeeAmount: TextView? = null
    private var imgModifyFee: ImageView? = null

    private var tvOweAmountLabel: TextView? = null
    private var tvOweAmount: TextView? = null

    /**
     * Created with no data. updateAccountListInfo fills its data list, and selectId marks which
     * account id the grid draws as chosen.
     */
    private val accountSelectAdapter: AccountSelectGridTwoAdapter by lazy {
        AccountSelectGridTwoAdapter(null)
    }

    /**
     * Written only by getDefaultAccount's success callback, which copies its id, fee and type into
     * accountId, accountFee and accountTypeId.
     */
    private var defaultAccount: Account? = null
    /**
     * Holds the accounts from the latest list request. After updateAccountListInfo copies the
     * earlier amounts onto it, its contents become the new accountList.
     */
    private val accountOriginalList = ArrayList<Account>()

    /**
     * 客户可用预收款余额
     */
    var advancePaymentBalance: String? = null

    /**
     * Tracks whether the breakdown rows are collapsed. initView sets it back to true because each
     * show() inflates a fresh, collapsed layout.
     */
    internal var isFold = true
    /**
     * 是否开启显示税费
     */
    private val isOpenTax: Boolean = SystemSettingsUtils.isOpenTax()

    /**
     * The title feature has to be requested before any content view is set, and setContentView
     * first runs in initView from show().
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private var rightListener: RightListener? = null
    private var leftListener: LeftListener? = null
    private var dismissListener: DismissListener? = null
    /**
     * 点击按钮类型 默认为-1
     */
    private var clickType = -1

    /**
     * Runs on every show(). It inflates a new layout, rebinds all view fields, wires the listeners
     * and fills the static totals, then starts the credit and prepaid requests and replaces the
     * dismiss listener. The button that closes the dialog sets clickType before dismiss(): -1 for
     * close, 0 for scan payment and 1 for confirm.
     */
    private fun initView() {
        setCancelable(false)
        val contentView: View = layoutInflater.inflate(R.layout.layout_sales_brevity_cashier_dialog, null)

        val ivClose = contentView.findViewById(R.id.iv_close) as ImageView
        tvCustomName = contentView.findViewById(R.id.tv_custom_name) as TextView
        val tvCustomEdit = contentView.findViewById(R.id.tv_custom_edit) as TextView
        tvDate = contentView.findViewById(R.id.tv_date) as TextView
        // The date shown comes from the "sp_tdate" preference string.
        tvDate?.text = SpUtils.getString("sp_tdate")
        tvDate?.setOnClickListener { }
        tvCredit = contentView.findViewById(R.id.tv_credit) as TextView
        tvPaymentDays = contentView.findViewById(R.id.tv_payment_days) as TextView
        tvBalance = contentView.findViewById(R.id.tv_balance) as TextView

        val rlDetailToggle = contentView.findViewById(R.id.rl_detail_toggle) as RelativeLayout
        val tvOrderTotal = contentView.findViewById(R.id.tv_order_total) as TextView
        val tvDetail = contentView.findViewById(R.id.tv_detail) as TextView

        val rlProductTotal = contentView.findViewById(R.id.rl_product_total_amount) as RelativeLayout
        val tvProductTotal = contentView.findViewById(R.id.tv_product_total_amount) as TextView

        val rlBox = contentView.findViewById(R.id.rl_box) as RelativeLayout
        val tvBoxFee = contentView.findViewById(R.id.tv_box_fee) as TextView

        val rlOtherFee = contentView.findViewById(R.id.rl_other_fee) as RelativeLayout
        val tvOtherFee = contentView.findViewById(R.id.tv_other_fee) as TextView

        val rlDeliveryCost = contentView.findViewById(R.id.rl_delivery_cost) as RelativeLayout
        val tvDeliveryCost = contentView.findViewById(R.id.tv_delivery_cost) as TextView

        val rlCouponAmount = contentView.findViewById(R.id.rl_coupon_amount) as RelativeLayout
        val tvCouponAmount = contentView.findViewById(R.id.tv_coupon_amount) as TextView

        val tvTotalAmount = contentView.findViewById(R.id.tv_total_amount) as TextView // 合计

        tvFloorAmount = contentView.findViewById(R.id.tv_floor_amount) as TextView // 抹零

        rlAdvancePayment = contentView.findViewById(R.id.rl_advance_payment) as ConstraintLayout // 预存款布局
        tvAdvancePaymentBalance = contentView.findViewById(R.id.tv_advance_payment_balance) as TextView // 预存款余额
        tvAdvancePaymentAmount = contentView.findViewById(R.id.tv_advance_payment_amount) as TextView // 预存款收款
        val tvAdvancePaymentAll = contentView.findViewById(R.id.tv_advance_payment_all) as TextView // 全部收款
        tvAdvancePaymentAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The prepaid amount is capped by both the gross total and the customer's balance.
                // For a gross total of 120 and a balance of 80, min gives 80, and for a balance of
                // 200 it gives 120. The gross total here is taken before the prepaid deduction.
                advancePaymentAmount = toStringDecimal(min(
                        getOrderTotalAmount(isAdvancePayment = true), toDouble(
                        advancePaymentBalance
                )))
                // Order matters: the label is refreshed first, then the fee is recomputed from the
                // new net total, and countAllAmount draws that fee with the received and owed
                // amounts.
                setAdvancePaymentAttr()
                countSalesFee()
                countAllAmount()
            }
        })
        tvAccountSingle = contentView.findViewById(R.id.tv_account_single) as RoundTextView
        tvAccountMulti = contentView.findViewById(R.id.tv_account_multi) as RoundTextView
        rcyAccount = contentView.findViewById(R.id.rcy_account) as RecyclerView
        nsvAccount = contentView.findViewById(R.id.nsv_account) as NestedScrollView
        llAccountMulti = contentView.findViewById(R.id.ll_account_multi) as LinearLayout
        tvReceiptAmount = contentView.findViewById(R.id.tv_receipt_amount) as TextView // 实收金额

        llSalesFee = contentView.findViewById(R.id.ll_sales_fee) as LinearLayout // 销售费布局
        tvSaleFeeAmount = contentView.findViewById(R.id.tv_sale_fee_amount) as TextView // 销售费
        imgModifyFee = contentView.findViewById(R.id.img_modify_fee) as ImageView // 修改销售费

        tvOweAmountLabel = contentView.findViewById(R.id.tv_owe_amount_label) as TextView
        tvOweAmount = contentView.findViewById(R.id.tv_owe_amount) as TextView
        val tvScanPayment = contentView.findViewById(R.id.tv_scan_payment) as RoundTextView
        val tvConfirm = contentView.findViewById(R.id.tv_confirm) as RoundTextView

        tvCustomName?.text = customName
        tvCustomName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Store orders keep their customer, so both the name and the edit link do nothing
                // there. updateCustomInfo is the method in this dialog that applies a newly chosen
                // customer.
                if (activity is StoreOrderConfirmActivity) return
                CustomerListActivity.start(activity, true, warehouseId)
            }
        })
        if (activity is StoreOrderConfirmActivity)tvCustomEdit.visibility = View.GONE
        tvCustomEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (activity is StoreOrderConfirmActivity) return
                CustomerListActivity.start(activity, true, warehouseId)
            }
        })

        // The header total passes true for both flags, so it is the amount before the write-off
        // and before any prepaid deduction.
        tvOrderTotal.text = toStringDecimal(getOrderTotalAmount(true, true)).formatMoneyText(isBold = false)
        // 到店支付样式修改
        if (activity is StoreOrderConfirmActivity) {
            tvOrderTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32F)
            tvOrderTotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        }
        // Shows delivery fee and distance together. For delivery 8 and distance 3.5, the text
        // reads "¥8(3.5公里)" if toStringDecimal leaves those values unchanged.
        tvDeliveryCost.text = "¥" + toStringDecimal(delivery_amount) + "(" + toStringDecimal(delivery_distance) + "公里)"
        tvCouponAmount.text = "¥" + toStringDecimal(coupon_amount)
        // 应收金额
        val rlReceivableAmount = contentView.findViewById(R.id.rl_receivable_amount) as RelativeLayout
        // 商品总额，判断是否商城来的订单（去除优惠）
        if (activity is StoreOrderConfirmActivity) {
            // Store orders list goods net of each line's diff_amount. For lines of 50 with diff 5
            // and 30 with diff 0, the total is 45 + 30 = 75.
            var total = 0.0
            for (item in productList) {
                total = add(
                        total,
                        sub(
                                toDouble(
                                        item.amount
                                ),
                                toDouble(
                                        item.diff_amount
                                )
                        )
                )
            }
            tvProductTotal.text = "¥" + toStringDecimal(total)
        } else {
            tvProductTotal.text = "¥" + toStringDecimal(GoodUtil.getGoodsTotalPrice(productList))
        }

        // The box row is offered only when at least one box entry has a non-zero count. Otherwise
        // the fixed text "¥0(0个)" is used.
        var showBox = false
        for (plasticBox in boxList) {
            if (toInt(plasticBox.count) != 0) {
                showBox = true
                break
            }
        }

        var boxTip = ""
        if (showBox) {
            boxTip = "¥" + toStringDecimal(GoodUtil.getBoxTotalAmount(boxList)) + "(" + GoodUtil.getBoxTotalCount(boxList) + "个)"
        } else {
            boxTip = "¥0(0个)"
        }
        tvBoxFee.text = boxTip
        isFold = true
        // Expanding shows the goods total and the coupon row. It shows the box row only when
        // showBox is true, the other-fee row only for non-store orders with tax enabled, and the
        // delivery row only for non-store orders. Collapsing hides all five rows.
        rlDetailToggle.setOnClickListener {
            if (isFold) {
                rlProductTotal.visibility = View.VISIBLE
                rlBox.visibility = if (showBox) View.VISIBLE else View.GONE
                if (activity !is StoreOrderConfirmActivity && isOpenTax) {
                    rlOtherFee.visibility = View.VISIBLE
                } else rlOtherFee.visibility = View.GONE
                if (activity !is StoreOrderConfirmActivity) {
                    rlDeliveryCost.visibility = View.VISIBLE
                } else rlDeliveryCost.visibility = View.GONE
                rlCouponAmount.visibility = View.VISIBLE
                tvDetail.setText(R.string.price_single_doc_retract)
                isFold = false
            } else {
                rlProductTotal.visibility = View.GONE
                rlBox.visibility = View.GONE
                rlOtherFee.visibility = View.GONE
                rlDeliveryCost.visibility = View.GONE
                rlCouponAmount.visibility = View.GONE
                tvDetail.setText(R.string.price_single_doc_detail)
                isFold = true
            }
        }
        // Plain sum of every extra charge's amount. It is display only and does not feed the
        // totals computed below.
        var sum = 0.0
        for (item in otherList) {
            sum += toDouble(item.amount)
        }
        tvOtherFee.text = "¥" + toStringDecimal(sum)

        if (activity is StoreOrderConfirmActivity) {
            rlReceivableAmount.visibility = View.GONE
        } else {
            rlReceivableAmount.visibility = View.VISIBLE
        }

        // Unlike the header, this total deducts the write-off but not the prepaid amount. It is
        // rewritten by hand after a write-off toggle because it is a local view that
        // countAllAmount does not reach.
        tvTotalAmount.text = toStringDecimal(getOrderTotalAmount(isAdvancePayment = true)).formatMoneyText(isBold = false)
        // The write-off control is hidden only when there is no write-off amount and write-off is
        // off. A non-zero amount keeps it visible even when the feature is off.
        if (toDouble(mFloorAmount) == 0.0 && !isOpenFloorAmount) {
            tvFloorAmount?.visibility = View.GONE
        } else {
            tvFloorAmount?.visibility = View.VISIBLE
            tvFloorAmount?.setOnClickListener {
                // Turning write-off off clears mFloorAmount. Turning it back on does not restore
                // the cleared amount here, so the label then reads just "抹零".
                isOpenFloorAmount = !isOpenFloorAmount
                if (!isOpenFloorAmount) {
                    mFloorAmount = ""
                }
                setFloorAttr()
                countSalesFee()
                countAllAmount()
                tvTotalAmount.text = toStringDecimal(getOrderTotalAmount(isAdvancePayment = true)).formatMoneyText(isBold = false)
            }
        }

        setFloorAttr()

        rlAdvancePayment?.setOnClickListener {
            // Opens the keypad with the current prepaid amount as its starting value, bounded by
            // the smaller of the gross total and the balance. The confirmed text is stored as
            // given and then drives the same refresh order as the "全部收款" button.
            val payment = KeyboardHelperAdvancePayment(
                    activity, 1,
                    min(getOrderTotalAmount(isAdvancePayment = true), toDouble(
                    advancePaymentBalance
            )),
                    advancePaymentAmount
            )
            payment.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener{
                override fun onConfirm(editText: String?) {
                    advancePaymentAmount = editText
                    setAdvancePaymentAttr()
                    countSalesFee()
                    countAllAmount()
                }
            })
            payment.show()
        }

        // Draws the single or multi switch styling for the starting value of isMultipleAccount.
        setAccountTypeSwitchAttr()

        tvAccountSingle?.setOnClickListener {
            // Tapping the mode that is already active does nothing. Otherwise the mode flips, the
            // grid and the multi list swap visibility, and the fee is recomputed for the new mode.
            if (!isMultipleAccount) return@setOnClickListener
            isMultipleAccount = false
            setAccountTypeSwitchAttr()
            showAccountListView()
            // The fee edit icon appears in single mode only when the sales fee is both shown and
            // editable and the chosen account is not the credit account.
            imgModifyFee?.visibility =
                    if (isOpenSaleFee && isOpenFeeChange && accountTypeId != "credit") View.VISIBLE else View.GONE
            countSalesFee()
            countAllAmount()
        }

        tvAccountMulti?.setOnClickListener {
            if (isMultipleAccount) return@setOnClickListener
            isMultipleAccount = true
            setAccountTypeSwitchAttr()
            showAccountListView()
            // Multi mode edits fees per account row, so the shared edit icon is hidden.
            if (isOpenSaleFee) {
                imgModifyFee?.visibility = View.GONE
            }
            countSalesFee()
            countAllAmount()
        }

        // Two-column grid with 8dp spacing between cells.
        rcyAccount?.layoutManager = GridLayoutManager(activity, 2)
        rcyAccount?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
        rcyAccount?.adapter = accountSelectAdapter

        accountSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val account = adapter.getItem(position) as Account
            // Choosing a grid account forces single-account settlement. It stores the account's
            // id, fee rate and type, which getReceivedAmount and countSalesFee read. It then
            // highlights the cell through selectId and redraws.
            isMultipleAccount = false
            accountId = account.accountId
            accountFee = account?.getFee()
            accountTypeId = account?.getAccountTypeId()
            imgModifyFee?.visibility =
                    if (isOpenSaleFee && isOpenFeeChange && account.getAccountTypeId() != "credit") View.VISIBLE else View.GONE
            accountSelectAdapter.selectId = accountId
            accountSelectAdapter.notifyDataSetChanged()

            countSalesFee()
            countAllAmount()
        }

        imgModifyFee?.setOnClickListener {
            showModifyFeeDialog(-1, null)
        }

        ivClose.setOnClickListener {
            clickType = -1
            dismiss()
        }
        // The scan button is shown only when the "扫码收款" sales action is switched on.
        if (SalesSettingsUtils.isSalesAction_Open("扫码收款")) {
            tvScanPayment.visibility = View.VISIBLE
        } else {
            tvScanPayment.visibility = View.GONE
        }
        tvScanPayment.setOnClickListener {
            // Scan payment needs a positive net receivable, meaning the total after the write-off
            // and prepaid deductions. Zero or a negative value shows a toast and keeps the dialog
            // open.
            if (getOrderTotalAmount() <= 0) {
                ToastUtils.showShort("本单应收金额非正数，不支持扫码收款。")
                return@setOnClickListener
            }
            clickType = 0
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // Confirm closes the dialog only after checkData passes, and then reports clickType 1.
            if (checkData()){
                clickType = 1
                dismiss()
            }
        }
        setContentView(contentView)
        // Both customer requests start after the content is set, so their callbacks can fill the
        // credit, balance and prepaid views.
        getCustomCreditData()
        getCustomerOwedAmount()
        setOnDismissListener {
            // Reports clickType with the final write-off, prepaid, account mode, account and fee
            // values.
            dismissListener?.onDismiss(clickType, mFloorAmount, advancePaymentAmount, isMultipleAccount, accountId, accountFee, accountTypeId, accountList, saleFeeAmount)
        }
    }

    /**
     * 用于设置抹零金额
     */
    fun setFloorAttr() {
        // A non-zero write-off is shown next to the label, for example "抹零 ¥0.6". A zero or empty
        // value shows only the label.
        if (toDouble(mFloorAmount) != 0.0) {
            tvFloorAmount?.setText("抹零 ¥" + toStringDecimal(mFloorAmount))
        } else {
            tvFloorAmount?.setText("抹零");
        }
    }

    /**
     * 商城订单应付款
     */
    fun getStoreAmount(): Double {
        // Store receivable is goods net of diff_amount, plus delivery, minus coupon. For goods 75,
        // delivery 8 and coupon 10, the result is 73.
        var totalAmount = 0.0
        for (bean in productList) {
            val price = sub(
                    toDouble(
                        bean.amount
                    ),
                    toDouble(
                        bean.diff_amount
                    )
            )
            totalAmount = add(totalAmount, price)
        }
        if (null != delivery_amount) {
            totalAmount = add(totalAmount, toDouble(delivery_amount))
        }
        if (null != coupon_amount) {
            totalAmount = sub(totalAmount, toDouble(coupon_amount))
        }
        return totalAmount
    }

    /**
     * 更换客户
     */
    fun updateCustomInfo(customId: String?, customName: String?) {
        this.customId = customId
        this.customName = customName
        tvCustomName?.text = customName
        // A new customer has a different prepaid balance, so any prepaid amount entered earlier is
        // cleared before the prepaid data is fetched again.
        advancePaymentAmount = null
        tvAdvancePaymentAmount?.text = null
        getCustomCreditData()
        getCustomerOwedAmount()
        countSalesFee()
        countAllAmount()
    }

    /**
     * 设置预收款金额
     */
    internal fun setAdvancePaymentAttr() {
        /** 未输入预收款：15号字号，不显示金额；已输入预收款：22号字号 */
        if (toDouble(advancePaymentAmount) == 0.0) {
            // A zero or empty prepaid amount shows an empty field at 15sp. Any other amount is
            // shown at 22sp.
            tvAdvancePaymentAmount?.textSize = 15F
            tvAdvancePaymentAmount?.text = null
        } else {
            tvAdvancePaymentAmount?.textSize = 22F
            tvAdvancePaymentAmount?.text = toStringDecimal(advancePaymentAmount)
        }
    }

    /**
     * 显示修改销售费用Dialog
     */
    private fun showModifyFeeDialog(position: Int, item: Account?, accountItem: MultipleAccountItem3? = null) {
        // Reuses the amount keypad with 0.0 as its bound. The keypad starts from the row's service
        // amount in multi mode, or from the single saleFeeAmount otherwise.
        val accountFeeDialog = KeyboardHelperAdvancePayment(
                activity, 2, 0.0,
                if (isMultipleAccount) toStringDecimal(item?.getService_amount()) else toStringDecimal(saleFeeAmount)
        )
        accountFeeDialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
            override fun onConfirm(editText: String?) {
                if (isMultipleAccount) {
                    // In multi mode, the typed fee is written into that account's service amount,
                    // the row redraws, and the total fee becomes the sum over all accounts. For
                    // fees 1.5 and 2, saleFeeAmount becomes 3.5.
                    accountList[position].setService_amount(toStringDecimal(editText))
                    accountItem?.setSaleFeeAmount(isOpenSaleFee, accountList[position])
                    saleFeeAmount = accountList.sumByDouble { toDouble(it.getService_amount()) }
                } else {
                    saleFeeAmount = toDouble(editText)
                }
                // Only countAllAmount runs here, because countSalesFee would replace a single-mode
                // manual fee with the computed one. Any later action that calls countSalesFee does
                // recompute it.
                countAllAmount()
            }
        })
        accountFeeDialog.show()
    }

    /**
     * Redraws the sales fee, when shown, and the received amount. It then shows the owed row only
     * when the net total minus the received amount, after formatting, is non-zero.
     */
    fun countAllAmount() {
        if (isOpenSaleFee) {
            tvSaleFeeAmount?.text = "¥" + toStringDecimal(saleFeeAmount)
        }
        tvReceiptAmount?.text = "¥" + toStringDecimal(getReceivedAmount())

        // With a single non-credit account, received equals the net total, so nothing is owed.
        // With the credit account, received is 0 and the whole total is owed. In multi mode with a
        // total of 100 and account prices 60 and 30, 10 is owed.
        val oweAmount = getOrderTotalAmount() - getReceivedAmount()
        if (toDouble(toStringDecimal(oweAmount)) != 0.0) {
            tvOweAmountLabel?.visibility = View.VISIBLE
            tvOweAmount?.visibility = View.VISIBLE
            tvOweAmount?.text = "¥" + toStringDecimal(oweAmount)
        } else {
            tvOweAmountLabel?.visibility = View.GONE
            tvOweAmount?.visibility = View.GONE
        }
    }

    /**
     * isFloor: 为true时合计不扣除抹零金额
     * isAdvancePayment: 为true时合计不扣除预收金额
     */
    fun getOrderTotalAmount(isFloor:Boolean? = false, isAdvancePayment: Boolean? = false): Double {
        // Store orders use getStoreAmount and ignore isFloor, so only the prepaid amount can be
        // deducted. Other orders delegate to GoodUtil.getTotalAmount with the rounding settings,
        // goods, boxes and extra charges. The write-off is deducted unless isFloor is true, and
        // the prepaid amount unless isAdvancePayment is true.
        return if (activity is StoreOrderConfirmActivity) {
            return sub(getStoreAmount(), if (isAdvancePayment == true) 0.0 else toDouble(advancePaymentAmount))
        } else {
            // Line tax is summed and passed on only when tax display is enabled. Otherwise 0.0 is
            // passed.
            var tax = 0.0
            if (isOpenTax){
                for (item in productList) {
                    tax += toDouble(item.tax_amount)
                }
            }
            GoodUtil.getTotalAmount(
                roundingType,
                roundingMethod,
                precision,
                productList,
                boxList,
                otherList,
                if (isFloor == true) 0.0 else toDouble(mFloorAmount), 0.0, tax,
                if (isAdvancePayment == true) 0.0 else toDouble(advancePaymentAmount)
            )
        }
    }

    /**
     * 获取实收金额
     */
    internal fun getReceivedAmount(): Double {
        // Multi mode totals each account's entered price. Single mode counts the full net total as
        // received only when an account is chosen and it is not credit. Every other case yields 0.
        var receivedAmount = 0.0
        if (isMultipleAccount)
            receivedAmount = toDouble(accountList.sumByDouble { toDouble(it.getPrice()) })
        else if (accountId != null && accountTypeId != "credit")
            receivedAmount = getOrderTotalAmount()
        return receivedAmount
    }

    /**
     * Always starts from 0. Multi mode sums each account's service amount. Single mode leaves the
     * fee at 0 for a negative net total or the credit account, and otherwise lets GoodUtil derive
     * it from the net total and the account's fee.
     */
    fun countSalesFee() {
        saleFeeAmount = 0.0
        if (isOpenSaleFee) {
            if (isMultipleAccount) saleFeeAmount = accountList.sumByDouble { toDouble(it.getService_amount()) }
            else if (getOrderTotalAmount() < 0 || accountTypeId == "credit") {
                return
            } else saleFeeAmount = GoodUtil.getSaleAccountFee(NumberUtils.toString(getOrderTotalAmount()), accountFee)
        }
    }

    /**
     * 获取客户信用额度数据
     */
    private fun getCustomCreditData() {
        // A missing customer or id "0" hides the credit, payment-term and balance lines without
        // making a request.
        if (customId == "0" || customId.isNullOrEmpty()) {
            tvCredit?.visibility = View.GONE
            tvPaymentDays?.visibility = View.GONE
            tvBalance?.visibility = View.GONE
        } else {
        CustomerService.getCustomCreditData(customId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerCreditEntity?>() {
                    override fun onSucceed(entity: CustomerCreditEntity?) {
                        // The credit limit and the owed balance each appear only when present and
                        // non-zero. The payment term appears whenever it is non-empty.
                        if (!entity?.risk_amount.isNullOrEmpty() && toDouble(entity?.risk_amount) != 0.0) {
                            tvCredit?.visibility = View.VISIBLE
                            tvCredit?.text = "信用额度：¥" + toStringDecimal(entity?.risk_amount)
                        } else {
                            tvCredit?.visibility = View.GONE
                        }
                        if (!entity?.owed_amount.isNullOrEmpty() && toDouble(entity?.owed_amount) != 0.0) {
                            tvBalance?.visibility = View.VISIBLE
                            tvBalance?.text = "欠款余额：¥" + toStringDecimal(entity?.owed_amount)
                        } else {
                            tvBalance?.visibility = View.GONE
                        }
                        if (!entity?.payment_days.isNullOrEmpty()) {
                            tvPaymentDays?.visibility = View.VISIBLE
                            tvPaymentDays?.text = "账期：" + entity?.payment_days
                        } else tvPaymentDays?.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * 获取客户可用预收款、可欠款数据
     */
    private fun getCustomerOwedAmount() {
        // A missing customer or id "0" is fed an empty CustomerOwed instead of the result of a
        // request.
        if (customId.isNullOrEmpty() || "0" == customId) {
            updateAdvancePaymentData(CustomerOwed())
        } else
            FinanceService.getCustomerOwedAmountSales(customId, null, warehouseId)
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomerOwed>() {
                        override fun onSucceed(entity: CustomerOwed?) {
                            updateAdvancePaymentData(entity)
                        }
                    })
    }

    /**
     * 更新客户可用预收款数据
     */
    fun updateAdvancePaymentData(t: CustomerOwed?) {
        // The prepaid row appears only when the customer has prepaid enabled and the gross total,
        // before the prepaid deduction, is positive. Only that case stores the usable balance for
        // the "全部收款" button and the keypad bound.
        if ("1" == t?.is_have_prepare) {
            if (getOrderTotalAmount(isAdvancePayment = true) > 0) {
                rlAdvancePayment?.visibility = View.VISIBLE
                advancePaymentBalance = t.un_used_prepare_amount
                tvAdvancePaymentBalance?.text = "¥" + toStringDecimal(t?.un_used_prepare_amount)
                setAdvancePaymentAttr()
            } else {
                // With a gross total of zero or less, the entered prepaid amount is dropped. The
                // row is hidden, and advancePaymentBalance keeps its earlier value.
                advancePaymentAmount = null
                rlAdvancePayment?.visibility = View.GONE
            }
        } else {
            rlAdvancePayment?.visibility = View.GONE
            // Without prepaid, the balance becomes "0", so min() in the prepaid keypad and the
            // "全部收款" button caps the amount at 0.
            advancePaymentBalance = "0"
            advancePaymentAmount = null
        }
    }

    /**
     * 获取常用账户列表
     */
    private fun loadAccountList() {
        // The list result goes to updateAccountListInfo, which is also what shows the dialog. The
        // activity is returned as the context for the request's progress dialog.
        SalesOrderService.getUsuallyAccountList()
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<Account>>() {
                override fun onSucceed(list: ArrayList<Account>?) {
                    list?.let { updateAccountListInfo(it) }
                }

                override fun showProgressDialog(): Context = activity as Context
            })
    }

    /**
     * Rebuilds the grid and accountList from a new account list and keeps amounts already entered.
     * Then it shows the dialog and builds the multi-account rows.
     */
    fun updateAccountListInfo(list: ArrayList<Account>){
        accountOriginalList.clear()
        accountOriginalList.addAll(list)
        accountSelectAdapter.data.clear()
        // 赊账账户固定放在首位
        val creditAccount = Account("credit", "赊账")
        creditAccount.setAccountTypeId("credit")
        accountSelectAdapter.data.addAll(accountOriginalList)
        accountSelectAdapter.data.add(0, creditAccount)
        accountSelectAdapter.selectId = accountId
        accountSelectAdapter.notifyDataSetChanged()
        // Price, fee and service amount carry over to the new list by account id. Accounts in the
        // old list with no match in the new one are lost when accountList is replaced below.
        for (account in accountList) {
            accountOriginalList.forEach {
                if (account.getAccountId() == it.getAccountId()) {
                    it.setPrice(account.getPrice())
                    it.setFee(account.getFee())
                    it.setService_amount(account.getService_amount())
                }
            }
        }
        accountList.clear()
        accountList.addAll(accountOriginalList)
        // show() runs initView, which creates the views used from here on. The multi-account rows
        // and the sales-fee views would otherwise be missing or belong to an older layout.
        show()
        run {
            // Without a chosen account the fee is recomputed. With one, the saleFeeAmount from the
            // constructor is kept and only displayed.
            if (accountId.isNullOrEmpty()) {
                countSalesFee()
                countAllAmount()
            } else {
                countAllAmount()
            }
        }
        // 处理多账户
        llAccountMulti?.removeAllViews()
        accountList.forEachIndexed { index, account ->
            val accountItem = MultipleAccountItem3(activity)
            accountItem.setData(isOpenSaleFee, account)
            accountItem.setOnItemClickListener(View.OnClickListener {
                // Tapping a row toggles its selection, shows its divider only while selected, and
                // redraws its fee from the shared accountList entry at the same index.
                accountItem.setSelect()
                if (accountItem.isSelect()) accountItem.viewLine.visibility = View.VISIBLE
                else accountItem.viewLine.visibility = View.GONE
                accountItem.setSaleFeeAmount(isOpenSaleFee, accountList[index])
            })
            accountItem.setModifyFeeOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    showModifyFeeDialog(index, accountList[index], accountItem)
                }
            })
            llAccountMulti?.addView(accountItem)
        }
        // The cast assumes the scroll view sits in a LinearLayout. Five or more accounts fix its
        // height at 276dp so the list scrolls. Fewer accounts let it wrap.
        val params = nsvAccount?.layoutParams as LinearLayout.LayoutParams
        if (accountList.size >= 5) {
            params.height = DensityUtil.dip2px(context, 276F)
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        showAccountListView()

        // 如果未开启销售费，隐藏销售费
        if (isOpenSaleFee) {
            // With the sales fee shown, the edit icon appears only in single mode, with editing
            // allowed, a chosen account, and an account other than credit.
            llSalesFee?.visibility = View.VISIBLE
            imgModifyFee?.visibility =
                    if (isOpenFeeChange && !isMultipleAccount && accountTypeId != "credit") {
                        if (accountId.isNullOrEmpty()) View.GONE else View.VISIBLE
                    } else {
                        View.GONE
                    }
        } else {
            llSalesFee?.visibility = View.GONE
        }
    }

    /**
     * 设置账户方式
     */
    private fun setAccountTypeSwitchAttr() {
        // Exactly one of the two switch buttons is drawn as active, with the filled red
        // background, white bold text. The other is drawn transparent with grey normal-weight
        // text.
        if (isMultipleAccount) {
            tvAccountSingle?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
            tvAccountSingle?.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tvAccountSingle?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvAccountMulti?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.color_F40C0C))
            tvAccountMulti?.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
            tvAccountMulti?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tvAccountSingle?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.color_F40C0C))
            tvAccountSingle?.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
            tvAccountSingle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvAccountMulti?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
            tvAccountMulti?.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tvAccountMulti?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * 隐藏或显示账户列表
     */
    private fun showAccountListView() {
        // Single mode shows the account grid and multi mode shows the per-account rows, never
        // both.
        if (isMultipleAccount) {
            rcyAccount?.visibility = View.GONE
            llAccountMulti?.visibility = View.VISIBLE
        } else {
            rcyAccount?.visibility = View.VISIBLE
            llAccountMulti?.visibility = View.GONE
        }
    }

    /**
     * 获取默认账户
     */
    fun getDefaultAccount() {
        // On success, the default account becomes the selection. loadAccountList runs from
        // onFinish rather than onSucceed, so it does not depend on a default-account result being
        // delivered.
        OrderNewService.getDefaultAccount()
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Account>() {
                override fun onSucceed(account: Account?) {
                    defaultAccount = account
                    accountId = defaultAccount?.getAccountId()
                    accountFee = defaultAccount?.getFee()
                    accountTypeId = defaultAccount?.getAccountTypeId()
                }

                override fun onFinish() {
                    super.onFinish()
                    loadAccountList()
                }
            })
    }

    /**
     * 检查数据
     * @return true通过
     */
    private fun checkData(): Boolean {
        // A settlement account is required only when no prepaid amount is entered. Multi mode
        // needs at least one account with a non-zero price, and single mode needs a chosen account
        // id.
        if(toDouble(advancePaymentAmount) == 0.0){
            if (isMultipleAccount) {
                if (accountList.none { toDouble(it.getPrice()) != 0.0 }) {
                    ToastUtils.show("请填写结算账户")
                    return false
                }
            } else {
                if (accountId == null){
                    ToastUtils.show("请填写结算账户")
                    return false
                }
            }
        }
        return true
    }

    override fun show() {
        // The content is built only after super.show(). Window gravity, full width, a transparent
        // background and soft-keyboard focus are applied on every show.
        super.show()
        initView()
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    /**
     * Only stored here. The dismiss listener is the one that receives the dialog's results.
     */
    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    fun setLeftListener(leftListener: LeftListener) {
        this.leftListener = leftListener
    }

    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    interface LeftListener {
        fun onClick()
    }

    interface RightListener {
        fun onClick()
    }

    interface DismissListener {
        /**
         * clickType is -1 for close, 0 for scan payment and 1 for confirm. The other values are
         * the dialog's final state, including accountList with the amounts entered per account.
         */
        fun onDismiss(
            clickType: Int, mFloorAmount: String?, advancePaymentAmount: String?,
            isMultipleAccount: Boolean, accountId: String?, accountFee: String?, accountTypeId: String?,
            accountList: ArrayList<Account>, saleFeeAmount: Double
        )
    }
}
