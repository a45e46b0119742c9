/*
 * A bottom-anchored dialog collects the details of a sales return (customer, return date, refund
 * amount and refund account) and passes them to the caller through OnViewClickListener. Each call
 * to show() builds the view through initView(). That wires the widgets, computes totals from
 * productList and boxList, and starts the account request by reading accountList. The refund
 * amount and selected account id are kept as strings. Every change to them goes through
 * setReturnAmountAttr() and countOwedAmount(), so the shown refund and owed amount stay in step.
 * Both action buttons run the same checks; confirm reports state "3" and submit reports state "0",
 * possibly after an auto-loss confirmation.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateRangeSelectDialog4
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment

import com.blankj.utilcode.util.SizeUtils

/**
 * 销售退货收银台弹框
 */
class SalesReturnCashierDialog(var activity: BaseActivity,
                               var productList: ArrayList<GoodsReturnItem>,
                               var boxList: ArrayList<PlasticBox>,
                               var customId: String?,
                               var customName: String?,
                               var onViewClickListener: OnViewClickListener) : AlertDialog(activity, R.style.BottomDialog) {
    /**
     * The grid and the account-list callback share this adapter; its selectId marks which account
     * is highlighted.
     */
    private val accountSelectAdapter by lazy { AccountSelectGridTwoAdapter(null, 1) }

    /**
     * These view references stay null until initView runs. They are fields because
     * countOwedAmount, setReturnAmountAttr and updateCustomInfo use them later, hence the safe
     * calls.
     */
    private var tvCustomName: TextView? = null
    private var tvReturnAmount: TextView? = null
    private var tvOweAmountLabel: TextView? = null
    private var tvOweAmount: TextView? = null
    private var rcyAccount: RecyclerView? = null

    /**
     * Seeded from SpUtils in init and replaced by the date picker; confirm and submit refuse to
     * proceed while it is null or empty.
     */
    internal var returnDate: String? = null
    /**
     * Holds the keypad's string as entered. A value that parses to 0.0 counts as nothing entered,
     * and with the "credit" account it is reported as "0" instead.
     */
    private var returnAmount //退款金额，单位：元
            : String? = null
    /**
     * Holds "credit" when the pseudo-account inserted by accountList is picked; that value is
     * reported to the listener as "0".
     */
    private var accountId //退款账户
            : String? = null

    private fun initView() {
        setCancelable(true)
        val root = layoutInflater.inflate(R.layout.layout_sales_return_cashier_dialog, null)
        val ivClose = root.findViewById<ImageView>(R.id.iv_close)
        val rlCustomer = root.findViewById<RelativeLayout>(R.id.rl_customer)
        tvCustomName = root.findViewById<TextView>(R.id.tv_customer_name)
        val tvReturnDate = root.findViewById<TextView>(R.id.tv_return_date)
        val rlDetail = root.findViewById<RelativeLayout>(R.id.rl_detail)
        val tvTotalAmount = root.findViewById<TextView>(R.id.tv_total_amount)
        val ivDetailFlag = root.findViewById<ImageView>(R.id.iv_detail_flag)
        val llProductAmount = root.findViewById<LinearLayout>(R.id.ll_product_amount)
        val tvProductAmount = root.findViewById<TextView>(R.id.tv_product_amount)
        val llBoxInfo = root.findViewById<LinearLayout>(R.id.ll_box_info)
        val tvBoxInfo = root.findViewById<TextView>(R.id.tv_box_info)
        val llReturnAmount = root.findViewById<RoundLinearLayout>(R.id.ll_return_amount)
        tvReturnAmount = root.findViewById<TextView>(R.id.tv_return_amount)
        val rtvFullAmount = root.findViewById<RoundTextView>(R.id.rtv_full_amount)
        rcyAccount = root.findViewById<RecyclerView>(R.id.rcy)
        tvOweAmountLabel = root.findViewById<TextView>(R.id.tv_owe_amount_label)
        tvOweAmount = root.findViewById<TextView>(R.id.tv_owe_amount)
        val rtvConfirm = root.findViewById<RoundTextView>(R.id.rtv_confirm)
        val rtvSubmit = root.findViewById<RoundTextView>(R.id.rtv_submit)
        ivClose.setOnClickListener { dismiss() }
        tvCustomName?.text = customName
        // Opening the customer list leaves customId untouched here; only updateCustomInfo changes
        // it.
        rlCustomer.setOnClickListener { CustomerListActivity.start(activity) }
        tvReturnDate.text = "退货日期：$returnDate"
        tvReturnDate.setOnClickListener {
            // The picker starts from the current returnDate; its confirm updates both the field
            // and the label, so later submits use the new date.
            DateRangeSelectDialog4(activity, returnDate, object : DateRangeSelectDialog4.Listener {
                override fun onConfirm(date: String?) {
                    returnDate = date
                    tvReturnDate.text = "退货日期：$returnDate"
                }
            }).show()
        }
        // The visibility of llProductAmount is the only toggle state; llBoxInfo and the arrow icon
        // simply follow it.
        rlDetail.setOnClickListener {
            if (llProductAmount.visibility == View.GONE) {
                ivDetailFlag.setImageResource(R.mipmap.ic_arrow_up6)
                llProductAmount.visibility = View.VISIBLE
                llBoxInfo.visibility = View.VISIBLE
            } else {
                ivDetailFlag.setImageResource(R.mipmap.ic_arrow_down6)
                llProductAmount.visibility = View.GONE
                llBoxInfo.visibility = View.GONE
            }
        }
        // The total is the product sum plus the box amount, e.g. products 100 and boxes 20 give
        // 120.
        tvTotalAmount.text = NumberUtils.toStringDecimal(totalAmount).formatMoneyText()
        tvProductAmount.text = NumberUtils.toStringDecimal(productTotalAmount).formatMoneyText() + "元"
        tvBoxInfo.text = (NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList))
                + "元(" + GoodUtil.getBoxTotalCount(boxList) + "个)")
        // Shows whatever returnAmount currently holds, which survives if the same dialog instance
        // is shown again.
        setReturnAmountAttr()
        llReturnAmount.setOnClickListener { showAmountInputDialog() }
        // Sets the refund to the full total, so the owed amount becomes 0 unless the credit
        // account is selected.
        rtvFullAmount.setOnClickListener {
            returnAmount = NumberUtils.toStringDecimal(totalAmount)
            setReturnAmountAttr()
            countOwedAmount()
        }
        rcyAccount?.layoutManager = GridLayoutManager(activity, 2)
        rcyAccount?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
        rcyAccount?.adapter = accountSelectAdapter
        // Stores the id, redraws the grid so the highlight moves, and recomputes the owed amount
        // because choosing credit changes what is subtracted.
        accountSelectAdapter.setOnItemClickListener { adapter, view, i ->
            val account = adapter.getItem(i) as Account
            accountId = account.accountId
            accountSelectAdapter.selectId = accountId
            accountSelectAdapter.notifyDataSetChanged()
            countOwedAmount()
        }
        rtvConfirm.setOnClickListener {
            // Checks run in this order: date, products, account, then the customId "0" with credit
            // combination; the first failure shows a toast and stops.
            if (returnDate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退货日期")
                return@setOnClickListener
            }
            if (productList.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退货商品")
                return@setOnClickListener
            }
            if (accountId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退款账户")
                return@setOnClickListener
            }
            if (customId == "0" && accountId == "credit") {
                ToastUtils.showShort("顾客不能欠款")
                return@setOnClickListener
            }
            // With the credit account, both the amount and the account id are sent as "0";
            // otherwise the stored strings go out unchanged.
            onViewClickListener.onClick(state = "3", customId = customId,
                    returnDate = returnDate, returnAmount = if (accountId == "credit") "0" else returnAmount,
                    accountId = if (accountId == "credit") "0" else accountId)
        }
        rtvSubmit.setOnClickListener {
            if (returnDate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退货日期")
                return@setOnClickListener
            }
            if (productList.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退货商品")
                return@setOnClickListener
            }
            if (accountId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择退款账户")
                return@setOnClickListener
            }
            if (customId == "0" && accountId == "credit") {
                ToastUtils.showShort("顾客不能欠款")
                return@setOnClickListener
            }
            // When the setting is on, nothing is reported until the user accepts the auto-loss
            // dialog.
            if (SystemSettingsUtils.isSellReturnAutoLoss()) {
                showAutoLossDialog()
            } else {
                onViewClickListener.onClick(state = "0", customId = customId,
                        returnDate = returnDate, returnAmount = if (accountId == "credit") "0" else returnAmount,
                        accountId = if (accountId == "credit") "0" else accountId)
            }
        }
        // Before any account is chosen, the owed amount is the total minus the current
        // returnAmount.
        countOwedAmount()
        // Reading this property starts the request; the adapter is filled later, when the response
        // arrives.
        accountList
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(600f)))
    }

    /**
     * A getter with a side effect: every read sends a new account request, bound to the activity
     * via bindUntilDestroy.
     */
    private val accountList: Unit
        private get() {
            SalesOrderService.getAccountList(null, null)
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<ArrayList<Account>>() {
                        override fun onSucceed(list: ArrayList<Account>?) {
                            if (list != null) {
                                // Existing items are replaced, and the credit entry is inserted at
                                // index 0 so it shows first. A null list leaves the previous items
                                // in place.
                                accountSelectAdapter.data.clear()
                                val account = Account("credit", "赊账")
                                account.accountTypeId = "credit"
                                accountSelectAdapter.data.addAll(list)
                                accountSelectAdapter.data.add(0, account)
                                accountSelectAdapter.notifyDataSetChanged()
                            }
                        }

                        // The activity is used as the context for the request's progress dialog.
                        override fun showProgressDialog(): Context {
                            return activity
                        }
                    })
        }

    private val productTotalAmount: Double
        private get() {
            var totalAmount = 0.0
            for (i in productList.indices) {
                totalAmount += NumberUtils.toDouble(productList[i].amount)
            }
            return totalAmount
        }
    /**
     * Also recomputed on every read, so it reflects the current lists.
     */
    private val totalAmount: Double
        private get() = productTotalAmount + GoodUtil.getBoxTotalAmount(boxList)

    private fun countOwedAmount() {
        // Credit treats the refund as 0, so owed equals the total. For example, a total of 120
        // with refund "50" shows 70, and with credit it shows 120.
        val amount = NumberUtils.sub(totalAmount, NumberUtils.toString(if (accountId == "credit") "0" else returnAmount))
        tvOweAmount?.text = NumberUtils.toStringDecimal(amount).formatMoneyText() + "元"
    }

    /**
     * Later submits use the new customId. The customName property and the label both take the
     * new name.
     */
    fun updateCustomInfo(customId: String?, customName: String?) {
        this.customId = customId
        this.customName = customName
        // Before the first show the label is null, so only the fields change; initView later
        // copies customName into the label.
        tvCustomName?.text = customName
    }

    /**
     * 弹出退款金额输入键盘
     */
    private fun showAmountInputDialog() {
        // An empty or zero refund is first set to the total, so the keypad opens showing the full
        // amount.
        if (NumberUtils.toDouble(returnAmount) == 0.0) {
            returnAmount = NumberUtils.toStringDecimal(totalAmount)
            setReturnAmountAttr()
            countOwedAmount()
        }
        val helper = KeyboardHelperAdvancePayment(activity, 6, 0.0, returnAmount)
        helper.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
            // The keypad's confirmed string becomes the refund, and the label and owed amount are
            // refreshed from it.
            override fun onConfirm(coin: String?) {
                returnAmount = coin
                setReturnAmountAttr()
                countOwedAmount()
            }
        })
        helper.show()
    }

    private fun setReturnAmountAttr() {
        // A zero amount clears the label at 16sp. Otherwise it shows at 18sp with the "元" suffix
        // shrunk to 14sp by SpanUtil.
        if (NumberUtils.toDouble(returnAmount) == 0.0) {
            tvReturnAmount?.textSize = 16f
            tvReturnAmount?.text = null
        } else {
            tvReturnAmount?.textSize = 18f
            val amount = NumberUtils.toStringDecimal(returnAmount).formatMoneyText() + "元"
            tvReturnAmount?.text = amount
            SpanUtil.setTextSizeSpanContainTag(activity, tvReturnAmount, amount, "元", 14f)
        }
    }

    private fun showAutoLossDialog() {
        val confirmDialog = CommonConfirmDialog.newInstance("提醒",
                "退货商品将自动报损，是否继续操作？")
        confirmDialog.show(activity.supportFragmentManager, "common")
        confirmDialog.onClickListener = object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Reports the same payload as submit's direct branch, then closes the confirmation
                // dialog.
                onViewClickListener.onClick(state = "0", customId = customId,
                        returnDate = returnDate, returnAmount = if (accountId == "credit") "0" else returnAmount,
                        accountId = if (accountId == "credit") "0" else accountId)
                confirmDialog.dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        // The view is built after super.show() on every call; the window is then anchored to the
        // bottom, full width, with a transparent background.
        initView()
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    /**
     * Receives state "3" from confirm and "0" from submit; with credit, both returnAmount and
     * accountId arrive as "0".
     */
    interface OnViewClickListener {
        fun onClick(state: String?, customId: String?, returnDate: String?, returnAmount: String?, accountId: String?)
    }

    init {
        returnDate = SpUtils.getString("sp_tdate")
        // requestWindowFeature must run before any content is set; init runs at construction,
        // before show() calls initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
