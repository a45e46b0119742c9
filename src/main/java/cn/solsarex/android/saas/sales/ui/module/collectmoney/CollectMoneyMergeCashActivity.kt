/*
 * Lets the user settle several selected sales orders for one customer in a single payment. The
 * receivable is the passed total minus the floor (rounding-off) amount. The user can split it
 * between a prepayment deduction and either one settlement account or several accounts with their
 * own amounts. An optional handling fee can be added on top. Most handlers change payAmount,
 * advancePaymentAmount, accountList or isMultipleAccount and then call countSaleFee, which calls
 * countAllAmount to refresh the paid and owed labels. mergeCollect submits through
 * SalesOrderService.mergeSellSave. On success it either continues to scan payment or shows a
 * result dialog that can print, share or close.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CollectMoneyMergeShareParams
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyMergeCashSuccessDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.blankj.utilcode.util.SizeUtils
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_collect_money_merge_cash.*

import java.io.Serializable
import kotlin.math.min

/**
 * Implements PrinterObserver so printer connection changes can restart printing; it is registered
 * only between onStart and onStop.
 */
class CollectMoneyMergeCashActivity : ToolbarActivity(),PrinterObserver {

    /**
     * Blocks a second cloud print request while one is running: it is set before PrintService is
     * called and cleared in onFinish, whether the request succeeds or fails.
     */
    private var cloudPrintFlag = false

    /**
     * Filled by getSellPrintSet; getSalesPrintDetail prints nothing unless this list is non-empty
     * and its first entry has a non-null detail.
     */
    private var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()

    private val presenter by lazy {
        CollectMoneyPresenter(this)
    }

    /**
     * Order ids read from the "sellIds" extra; the same list is sent to the merge save, the print
     * requests and the share request, and its size is shown in the success dialog.
     */
    private var mSelectSellIds: ArrayList<String> = ArrayList()

    /**
     * Sent to the owed-amount request; in requestShareParamSucceed the value "0" skips copying the
     * customer name.
     */
    private var mCustomId: String? = null

    /**
     * Order total before the floor amount is taken off; countTotalAmount and the success dialog
     * both subtract mFloorAmount from it.
     */
    var mTotalAmount = 0.0

    /**
     * Floor amount as a string, public so it can be set from outside this class; countTotalAmount,
     * setFloorAttr and both checked submit paths read it.
     */
    var mFloorAmount: String? = null

    /**
     * Account used in single-account mode, set from the default account or a grid tap;
     * mergeCollect sends no account at all while it is null.
     */
    var accountId: String? = null

    /**
     * In multi-account mode each entry's price is the amount taken through that account and
     * service_amount is its fee; the sums of these drive the totals, validation and the submitted
     * list.
     */
    var accountList = ArrayList<Account>()

    /**
     * Customer's unused prepayment; it is reset to "0" whenever the prepayment row is hidden,
     * which caps the deduction at zero.
     */
    var advancePaymentBalance: String? = null

    /**
     * Amount taken from the prepayment; null when none can be used, and it is subtracted from the
     * receivable wherever the owed amount is worked out.
     */
    var advancePaymentAmount: String? = null

    /**
     * Selects which amount source is used: the sum of accountList prices when true, payAmount when
     * false.
     */
    var isMultipleAccount = false

    /**
     * Receivable as a string (order total minus floor), computed only in countTotalAmount.
     */
    var amountReceivable: String? = null

    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null

    private var printTemplateId: String? = null

    private var defaultAccount: Account? = null

    /**
     * Guards mergeCollect against double submission; it is cleared only in onFailed, so after a
     * successful save no further submit goes through.
     */
    private var mMergeFlag = false

    /**
     * Fee setting of the selected single account, passed to GoodUtil.getSaleAccountFee together
     * with payAmount.
     */
    var accountFee: String? = null

    /**
     * Fee added to the paid amount and submitted with the order; it stays 0.0 when the fee setting
     * is off because only countSaleFee assigns it.
     */
    private var saleFeeAmount = 0.0

    /**
     * Amount paid through the single account; it is not used in multi-account mode.
     */
    var payAmount: String? = null

    /**
     * Read once, when the activity is created, from the cached shop settings; missing settings
     * count as off.
     */
    val isOpenSaleFee = SpUtils.get("sp_shop_settings",ShopSetEntity::class.java)?.is_show_sell_fee == "1"

    /**
     * Only when this and isOpenSaleFee are both on does single-account mode show the icon for
     * editing the fee by hand.
     */
    private val isOpenFeeChange = SpUtils.get("sp_shop_settings",ShopSetEntity::class.java)?.is_fee_can_change == "1"

    private var saleResultDialog: SaleResultDialog? = null


    /**
     * Created on first use so that isOpenSaleFee is already read when the adapter is told whether
     * to show fees.
     */
    private val accountSelectAdapter by lazy {
        AccountSelectGridTwoAdapter(
            null, showFee = isOpenSaleFee
        )
    }

    var productList = ArrayList<GoodsItem>()

    /**
     * Latest account list from the server; updateAccountListInfo copies the amounts already
     * entered onto it before it replaces accountList.
     */
    private val accountOriginalList = ArrayList<Account>()

    companion object {
        // Opens this screen with request code 4608; the caller gets RESULT_OK once a merge save
        // succeeds.
        fun start(activity: Activity, selectIds: ArrayList<String>, goodCategoryCount: Int, total_amount: Double, customId: String?,customName: String?) {
            val intent = Intent(activity, CollectMoneyMergeCashActivity::class.java)
            intent.putStringArrayListExtra("sellIds", selectIds)
            intent.putExtra("goodCategoryCount", goodCategoryCount)
            intent.putExtra("totalAmount", total_amount)
            intent.putExtra("customId", customId)
            intent.putExtra("customName", customName)
            activity.startActivityForResult(intent, 4608)
        }
    }

    /**
     * initView must run first because it reads the intent extras, including mCustomId, which the
     * owed-amount request below needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_merge_cash)
        initView()
        presenter.getCustomerOwedAmount(mCustomId, SpUtils.getString("sp_shop_id"), null)
        presenter.requestAccountList()
        getDefaultAccount()
    }

    /**
     * Reads the extras, wires the payment buttons and account views, then computes the first
     * receivable, fee and totals so the labels are filled before any network result arrives.
     */
    private fun initView(){
        toolbar.setBackgroundColor(Color.WHITE)
        setToolbarTitle("选择收款方式")
        mSelectSellIds = intent.getStringArrayListExtra("sellIds") as ArrayList<String>
        mCustomId = intent.getStringExtra("customId")
        mTotalAmount = intent.getDoubleExtra("totalAmount", 0.0)
        tv_custom_name.text = intent.getStringExtra("customName")
        tv_floor_amount.setOnClickListener(CollectMoneyMergeCashActivityInitView1(this))
        rl_advance_payment.setOnClickListener(CollectMoneyMergeCashActivityInitView2(this))
        // Uses as much prepayment as possible. In multi-account mode only the deduction changes.
        // In single mode payAmount becomes the remainder, e.g. receivable 100 and balance 30 give
        // deduction 30 and pay 70. With receivable 20 and balance 30 the deduction is 20 and pay
        // stays 0.
        tv_all_advance_payment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isMultipleAccount) {
                    advancePaymentAmount = NumberUtils.toStringDecimal(
                        min(
                            NumberUtils.toDouble(amountReceivable),
                            NumberUtils.toDouble(advancePaymentBalance)
                        )
                    )
                    tv_advance_payment_amount.text = formatMoneyText(advancePaymentAmount)
                } else {
                    // Pay is reset to 0 first so that, when the balance covers the whole
                    // receivable, no pay amount from before is left behind.
                    payAmount = "0"
                    tv_payment_amount.text = formatMoneyText(NumberUtils.toStringDecimal(payAmount))
                    advancePaymentAmount = NumberUtils.toStringDecimal(min(
                        NumberUtils.toDouble(amountReceivable),
                        NumberUtils.toDouble(advancePaymentBalance)
                    ))
                    tv_advance_payment_amount.text = formatMoneyText(advancePaymentAmount)

                    if (NumberUtils.sub(
                            NumberUtils.toDouble(amountReceivable),
                            NumberUtils.toDouble(advancePaymentBalance)
                        ) > 0) {
                        payAmount = NumberUtils.toStringDecimal(
                            NumberUtils.sub(
                                NumberUtils.toDouble(amountReceivable),
                                NumberUtils.toDouble(advancePaymentBalance)
                            )
                        )
                        tv_payment_amount.text = formatMoneyText(NumberUtils.toStringDecimal(payAmount))
                    }
                }
                countSaleFee()
            }
        })
        clayout_payment.setOnClickListener(CollectMoneyMergeCashActivityInitView4(this))

        //是否开启手续费
        if (isOpenSaleFee) {
            tv_sale_fee_amount.visibility = View.VISIBLE
        } else {
            tv_sale_fee_amount.visibility = View.GONE
        }

        // Reverses the prepayment choice: the deduction goes to 0 and the whole receivable is paid
        // through the single account.
        tv_all_payment.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                advancePaymentAmount = "0"
                tv_advance_payment_amount.text = formatMoneyText(NumberUtils.toStringDecimal(advancePaymentAmount))
                payAmount = amountReceivable
                tv_payment_amount.text = formatMoneyText(NumberUtils.toStringDecimal(payAmount))
                countSaleFee()
            }
        })

        // Online payment uses only payAmount, so multi-account mode is switched back to single
        // before the positive-amount check.
        tv_online_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isMultipleAccount) {
                    isMultipleAccount = false
                    setAccountTypeSwitchAttr()
                    showAccountListView()
                    countSaleFee()
                }
                if (NumberUtils.toDouble(payAmount) <= 0) {
                    ToastUtils.showShort("实收金额必须为正数")
                    return
                }
                // With online pay enabled the order is saved as an online order with no accounts;
                // otherwise the user is sent to the page for applying for online pay.
                if (SpUtils.getString("sp_open_online_pay") == "1"){
                    if (checkData(isOnlineOrder = true)) {
                        mergeCollect(ArrayList(), NumberUtils.toDouble(mFloorAmount), true)
                    }
                }else{
                    val intentOnlineApply = Intent()
                    intentOnlineApply.setClass(this@CollectMoneyMergeCashActivity,ScanPayApplyActivity::class.java)
                    intentOnlineApply.putExtra("url",Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
                    intentOnlineApply.putExtra("title","扫码收银")
                    intentOnlineApply.putExtra("headers", HttpUtils.headParams as Serializable)
                    intentOnlineApply.putExtra("type",0)
                    startActivity(intentOnlineApply)
                }
            }
        })

        // Saves the whole order as credit with no validation: no accounts, a floor amount of 0 and
        // no fee are sent, but advancePaymentAmount is still passed.
        tv_all_credit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mergeCollect(ArrayList(), 0.0, isAllOwe = true)
            }
        })

        // Normal collection; accountList is used only in multi-account mode, and mergeCollect
        // builds the single-account entry itself.
        ll_collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (checkData(false)) {
                    mergeCollect(accountList, NumberUtils.toDouble(mFloorAmount))
                }
            }
        })

        setAccountTypeSwitchAttr()
        tv_account_single.performClick()
        // Switching mode only redraws the switch and account views and recalculates; it keeps the
        // amounts already entered in both modes.
        tv_account_single?.setOnClickListener {
            if (!isMultipleAccount) return@setOnClickListener
            isMultipleAccount = false
            setAccountTypeSwitchAttr()
            showAccountListView()
            countSaleFee()
        }
        tv_account_multi?.setOnClickListener {
            if (isMultipleAccount) return@setOnClickListener
            isMultipleAccount = true
            setAccountTypeSwitchAttr()
            showAccountListView()
            countSaleFee()
        }
        // Two-column grid with 8dp spacing for choosing the single account.
        rcy_account?.layoutManager = GridLayoutManager(activity, 2)
        rcy_account?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
        rcy_account?.adapter = accountSelectAdapter
        // A tap selects that account for single-account mode and recalculates the fee with its fee
        // setting; the adapter's selectId drives the highlight.
        accountSelectAdapter.setOnItemClickListener { adapter, _, position ->
            val account = adapter.getItem(position) as Account
            isMultipleAccount = false
            accountId = account.getAccountId()
            accountFee = account.getFee()
            accountSelectAdapter.selectId = accountId
            accountSelectAdapter.notifyDataSetChanged()
            countSaleFee()
        }
        setShowOnlinePayView()
        countTotalAmount()
        countSaleFee()
        setFloorAttr()
    }

    /**
     * Replaces the grid data with the new list and copies price, fee and service amount from
     * accounts already listed with the same id. An amount of 50 entered for an account therefore
     * survives the refresh. The multi-account rows are then rebuilt from the merged list.
     */
    fun updateAccountListInfo(list: ArrayList<Account>?) {
        accountOriginalList.clear()
        if (list != null) {
            accountOriginalList.addAll(list)
        }
        accountSelectAdapter.data.clear()
        accountSelectAdapter.data.addAll(accountOriginalList) //账户数据变化
        accountSelectAdapter.notifyDataSetChanged()

        //更新相同选中账户的值
        accountList.forEachIndexed { _, selectAccount ->
            accountOriginalList.forEachIndexed { _, it ->
                if (selectAccount.getAccountId() == it.getAccountId()) {
                    it.setPrice(selectAccount.getPrice())
                    it.setFee(selectAccount.getFee())
                    it.setService_amount(selectAccount.getService_amount())
                }
            }
        }
        accountList.clear()
        accountList.addAll(accountOriginalList)

        // The fee is recalculated here only once a default account has arrived; both branches do
        // the same.
        if (defaultAccount != null) {
            if (accountId.isNullOrEmpty()) {
                countSaleFee()
            } else {
                countSaleFee()
            }
        }
        ll_account_multi?.removeAllViews()
        // Each row's handlers look up accountList[index] when they run, so edits go to the current
        // entry at that position.
        accountList.forEachIndexed { index, it ->
            val accountItem = MultipleAccountItem3(activity)
            accountItem.setData(isOpenSaleFee, it)
            // 点击账户输入收款金额
            accountItem.setOnItemClickListener(View.OnClickListener {
                val keyboard = KeyboardHelperAdvancePayment(this@CollectMoneyMergeCashActivity, 2, 0.0, NumberUtils.toStringDecimal(accountList[index].getPrice()))
                keyboard.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                    override fun onConfirm(amount: String?) {
                        accountList[index].setPrice(NumberUtils.toStringDecimal(amount))
                        accountItem.setData(isOpenSaleFee, accountList[index])
                        countSaleFee()
                    }
                })
                keyboard.show()
            })
            accountItem.setModifyFeeOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    showModifyFeeDialog(index, accountList[index], accountItem, false)
                }
            })
            ll_account_multi?.addView(accountItem)
        }
        showAccountListView()
    }

    /**
     * Loads the default account and uses it as the starting single-account choice;
     * bindUntilDestroy ties the request to this activity's lifetime.
     */
    fun getDefaultAccount() {
        OrderNewService.getDefaultAccount()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Account>() {
                override fun onSucceed(t: Account?) {
                    defaultAccount = t
                    accountId = defaultAccount?.getAccountId()
                    accountFee = defaultAccount?.getFee()
                    countSaleFee()
                }
            })
    }

    /**
     * Amount received, depending on mode: the sum of the account prices in multi-account mode (30
     * and 20 give 50), payAmount when a single account is chosen, otherwise 0.
     */
    internal fun getReceivedAmount(): Double {
        return when {
            isMultipleAccount -> {
                var totalPrice = 0.0
                accountList.forEach {
                    totalPrice += NumberUtils.toDouble(it.getPrice())
                }
                NumberUtils.toDouble(totalPrice)
            }
            accountId != null -> {
                return NumberUtils.toDouble(payAmount)
            }
            else -> 0.0
        }
    }

    /**
     * Highlights the active mode. In multi-account mode fees are edited per row, so the single-fee
     * edit icon is hidden there.
     */
    private fun setAccountTypeSwitchAttr() {
        if (isMultipleAccount) {
            tv_account_single?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
            tv_account_single?.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tv_account_single?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_account_multi?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.color_F40C0C))
            tv_account_multi?.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
            tv_account_multi?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            iv_sale_fee_edit.visibility = View.GONE
        } else {
            tv_account_single?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.color_F40C0C))
            tv_account_single?.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
            tv_account_single?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_account_multi?.setRvBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
            tv_account_multi?.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tv_account_multi?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            if (isOpenSaleFee && isOpenFeeChange) {
                iv_sale_fee_edit.visibility = View.VISIBLE
                iv_sale_fee_edit.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Opens the fee keyboard filled with the default account's service amount;
                        // the value entered replaces the computed fee directly.
                        showModifyFeeDialog(0, defaultAccount, isSingleModify = true)
                    }
                })
            }else{
                iv_sale_fee_edit.visibility = View.GONE
            }
        }
    }

    /**
     * Single mode shows the account grid and the pay amount row; multi-account mode shows the
     * per-account rows instead.
     */
    private fun showAccountListView() {
        rcy_account?.apply {
            if (isMultipleAccount) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
        ll_account_multi?.apply {
            if (isMultipleAccount) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        if (isMultipleAccount) {
            clayout_payment.visibility = View.GONE
        } else {
            clayout_payment.visibility = View.VISIBLE
        }
    }

    /**
     * Handles the customer's owed summary; null hides the total and turns off prepayment.
     */
    fun returnCustomerOwedAmountResult(t: CustomerOwed?) {
        if (t == null) {
            rl_advance_payment?.visibility = View.GONE
            advancePaymentAmount = null
            advancePaymentBalance = "0"
            tv_total.visibility = View.GONE
        } else {
            tv_total?.visibility = View.VISIBLE
            tv_total.text = "总欠款：${NumberUtils.toStringDecimal(t.amount_receivable)}元"
            if ("1" == t.is_have_prepare) {
                // The prepayment row appears only when the customer has prepayment and something
                // is receivable; in every other case the deduction is cleared and the balance set
                // to "0".
                if (NumberUtils.toDouble(amountReceivable) > 0) {
                    rl_advance_payment?.visibility = View.VISIBLE
                    advancePaymentBalance = t.un_used_prepare_amount
                    tv_advance_payment_balance?.text =
                        "${NumberUtils.toStringDecimal(t.un_used_prepare_amount)}元"
                } else {
                    rl_advance_payment?.visibility = View.GONE
                    advancePaymentAmount = null
                    advancePaymentBalance = "0"
                }
            } else {
                rl_advance_payment?.visibility = View.GONE
                advancePaymentAmount = null
                advancePaymentBalance = "0"
            }
        }
    }

    /**
     * Appends the accounts to accountList without clearing it and builds only the multi-account
     * rows; the single-account grid is not touched here.
     */
    fun returnAccountListResult(t: ArrayList<Account>?) {
        ll_account_multi.removeAllViews()
        if (t != null) {
            accountList.addAll(t)
        }
        for (i in 0 until accountList.size) {
            val account = accountList[i]
            val accountItem = MultipleAccountItem3(activity)
            accountItem.setData(isOpenSaleFee, account)
            // 点击账户输入收款金额
            accountItem.setOnItemClickListener(View.OnClickListener {
                val keyboard = KeyboardHelperAdvancePayment(this@CollectMoneyMergeCashActivity, 2, 0.0, NumberUtils.toStringDecimal(account.getPrice()))
                keyboard.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                    override fun onConfirm(amount: String?) {
                        account.setPrice(NumberUtils.toStringDecimal(amount))
                        accountItem.setData(isOpenSaleFee, account)
                        countSaleFee()
                    }
                })
                keyboard.show()
            })
            accountItem.setModifyFeeOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    showModifyFeeDialog(i, account, accountItem, false)
                }
            })
            ll_account_multi.addView(accountItem)
        }
    }

    /**
     * The online pay button is hidden only when the receivable is negative; a receivable of 0
     * still shows it.
     */
    private fun setShowOnlinePayView() {
        if (NumberUtils.toDouble(amountReceivable) >= 0) {
            tv_online_pay.visibility = View.VISIBLE
        } else {
            tv_online_pay.visibility = View.GONE
        }
    }

    /**
     * 订单金额-抹零 = 应收金额
     */
    internal fun countTotalAmount() {
        // For example, a total of 100 with a floor of 0.5 gives 99.5.
        amountReceivable =
            NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(mTotalAmount), NumberUtils.toString(mFloorAmount)))
        tv_total_amount.text = "${formatMoneyText(amountReceivable)}元"
        // Sets the text size of the "元" tag to 16.
        SpanUtil.setTextSizeSpanContainTag(
            this,
            tv_total_amount,
            tv_total_amount.text.toString(),
            "元",
            16F
        )
        // payAmount is filled only when it is still null, so later runs keep what the user
        // entered. A negative result is clamped to 0; for example, receivable 99.5 with no
        // deduction gives 99.5.
        if (payAmount == null) {
            payAmount = NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    NumberUtils.toDouble(amountReceivable),
                    NumberUtils.toDouble(advancePaymentAmount)
                )
            )
            if (NumberUtils.toDouble(payAmount) < 0) payAmount = NumberUtils.toStringDecimal(0)
            tv_payment_amount.text = formatMoneyText(payAmount)
        }
    }

    /**
     * 实收总金额 + 预收款抵扣 = 应收金额
     */
    fun countAllAmount() {
        // The fee is added to the paid figure but left out of the owed figure. For example,
        // receivable 100, deduction 30, pay 50 and fee 0.3 show paid 50.3 and owed 20.
        val totalPaidAmount = if (isMultipleAccount) {
            var totalPrice = 0.0
            accountList.forEach {
                totalPrice += NumberUtils.toDouble(it.getPrice())
            }
            totalPrice
        } else {
            NumberUtils.toDouble(payAmount)
        }
        val paidWithFee =
            NumberUtils.add(NumberUtils.toString(totalPaidAmount), NumberUtils.toString(saleFeeAmount))
        tv_paid_amount.text = "实收：${formatMoneyText(NumberUtils.toStringDecimal(paidWithFee))}元"
        tv_owe_amount.text = "${
            NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    NumberUtils.toString(amountReceivable),
                    NumberUtils.toString(advancePaymentAmount),
                    totalPaidAmount
                )
            )
        }元"
        // The large paid total is hidden when paid plus fee is exactly zero.
        if (paidWithFee != 0.0) {
            tv_total_paid_amount.visibility = View.VISIBLE
            tv_total_paid_amount.text = "${formatMoneyText(NumberUtils.toStringDecimal(paidWithFee))}元"
            SpanUtil.setTextSizeSpanContainTag(
                this,
                tv_total_paid_amount,
                tv_total_paid_amount.text.toString(),
                "元",
                14F
            )
        } else {
            tv_total_paid_amount.visibility = View.GONE
        }
    }

    /**
     * Shows the floor amount in the label only when it is nonzero; otherwise only the plain label
     * text is shown.
     */
    internal fun setFloorAttr() {
        if (NumberUtils.toDouble(mFloorAmount) != 0.0) {
            tv_floor_amount.text = "抹零 ${NumberUtils.toStringDecimal(mFloorAmount)}元"
        } else {
            tv_floor_amount.text = "抹零"
        }
    }

    /**
     * In single mode the value entered is passed straight to countSaleFee, so any later plain
     * countSaleFee call computes the fee again and discards it. In multi-account mode it is stored
     * as that account's service_amount and the row is redrawn.
     */
    private fun showModifyFeeDialog(position: Int, item: Account?, accountItem: MultipleAccountItem3? = null, isSingleModify: Boolean = false) {
        val payment =
            KeyboardHelperAdvancePayment(this, 2, 0.0, NumberUtils.toStringDecimal(item?.getService_amount()))
        payment.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
            override fun onConfirm(amount: String?) {
                if (isSingleModify){
                    countSaleFee(NumberUtils.toDouble(amount))
                }else{
                    accountList[position].setService_amount(NumberUtils.toStringDecimal(amount))
                    accountItem?.setSaleFeeAmount(isOpenSaleFee, accountList[position])
                    countSaleFee()
                }
            }
        })
        payment.show()
    }

    /**
     * Order of precedence: a manual value, then 0 for a negative pay amount, then the fee computed
     * from the single account, then the sum of the per-account service amounts. The totals are
     * refreshed even when the fee setting is off.
     */
    fun countSaleFee(singleModifyValue: Double? = null) {
        if (isOpenSaleFee) {
            saleFeeAmount = when {
                singleModifyValue != null -> {
                    singleModifyValue
                }
                NumberUtils.toDouble(payAmount) < 0 -> {
                    0.0
                }
                !isMultipleAccount -> {
                    GoodUtil.getSaleAccountFee(payAmount, accountFee)
                }
                else -> {
                    var totalPrice = 0.0
                    accountList.forEach {
                        totalPrice += NumberUtils.toDouble(it.getService_amount())
                    }
                    totalPrice
                }
            }
            tv_sale_fee_amount.text = "(含手续费${NumberUtils.toStringDecimal(saleFeeAmount)}元)"
        }
        countAllAmount()
    }

    /**
     * Normal collection needs a real account (not empty or "0") when single pay is nonzero. In
     * multi-account mode without a deduction, at least one account needs a nonzero amount. Online
     * orders skip these checks but are rejected when they overpay; for example, receivable 100
     * with pay 120 gives owed -20.
     */
    private fun checkData(isOnlineOrder: Boolean, isAllOwe: Boolean = false): Boolean {
        if (!isAllOwe && !isOnlineOrder) {
            if (!isMultipleAccount) {
                if (NumberUtils.toDouble(payAmount) != 0.0 && (TextUtils.isEmpty(accountId) || accountId == "0")) {
                    ToastUtils.show("请选择结算账户")
                    return false
                }
            } else if (NumberUtils.toDouble(advancePaymentAmount) == 0.0) {
                if (!accountList.any { NumberUtils.toDouble(it.getPrice()) != 0.0 }) {
                    ToastUtils.show("请填写结算账户")
                    return false
                }

            }
        }
        val totalPaidAmount = if (isMultipleAccount) {
            var totalPrice = 0.0
            accountList.forEach {
                totalPrice += NumberUtils.toDouble(it.getPrice())
            }
            totalPrice
        } else {
            NumberUtils.toDouble(payAmount)
        }
        val oweAmount =
            NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(amountReceivable), NumberUtils.toString(advancePaymentAmount), totalPaidAmount))
        if (isOnlineOrder && NumberUtils.toDouble(oweAmount) < 0) {
            ToastUtils.show("实收金额不能大于应收金额，请检查")
            return false
        }

        return true
    }

    /**
     * In single mode one Account is built from accountId, payAmount and saleFeeAmount. Online and
     * all-credit saves send an empty account list, and all-credit also sends a fee of 0.
     */
    private fun mergeCollect(accountList: List<Account>, floorAmount: Double, isOnlineOrder: Boolean = false, isAllOwe: Boolean = false) {
        if (mMergeFlag) {
            return
        }
        mMergeFlag = true
        val accountListTem = ArrayList<Account>()
        if (!isMultipleAccount) {
            if (accountId != null) {
                val account = Account()
                account.setAccountId(accountId)
                account.setPrice(NumberUtils.toStringDecimal(payAmount))
                account.setService_amount(NumberUtils.toStringDecimal(saleFeeAmount))
                accountListTem.add(account)
            }
        }
        SalesOrderService.mergeSellSave(
            mSelectSellIds,
            if (isOnlineOrder || isAllOwe) ArrayList() else if (isMultipleAccount) accountList else accountListTem, floorAmount,
            if (isAllOwe) 0.0 else saleFeeAmount, isOnlineOrder, advancePaymentAmount
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :
                HttpObserver<ScanPayCheckEntity>() {
                // RESULT_OK is set before branching, so the caller is told even when this screen
                // goes on to scan payment.
                override fun onSucceed(t: ScanPayCheckEntity?) {
                    this@CollectMoneyMergeCashActivity.setResult(Activity.RESULT_OK)
                    if (isOnlineOrder) {
                        // The deal id and payAmount go to the scan payment screen; the mode
                        // argument depends on the returned order_type.
                        ScanPayActivity.start(
                            this@CollectMoneyMergeCashActivity,
                            t?.deal_id,
                            NumberUtils.toStringDecimal(payAmount),
                            if (t?.order_type == "8") 3 else 2,
                            mSelectSellIds,true)
                        finish()
                    } else {
                        // The received amount shown is 0 for all-credit; otherwise it is the sum
                        // of the prices that were submitted.
                        var receiveAmount = 0.0
                        if (!isAllOwe) {
                            if (isMultipleAccount) {
                                accountList.forEach {
                                    receiveAmount += NumberUtils.toDouble(it.getPrice())
                                }
                            } else {
                                accountListTem.forEach {
                                    receiveAmount += NumberUtils.toDouble(it.getPrice())
                                }
                            }
                        }
                        showCollectMoneyMergeCashSuccessDialog(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(mTotalAmount), NumberUtils.toString(mFloorAmount))), NumberUtils.toStringDecimal(receiveAmount))
                        if (SalesSettingsUtils.isDirectPrint()) {
                            getPrintSet()
                        }
                    }
                }

                // A failed save clears the guard so the user can submit again.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mMergeFlag = false
                }

                override fun showProgressDialog(): Context? {
                    return this@CollectMoneyMergeCashActivity
                }
            })
    }

    /**
     * Dialog choices: 0 closes the screen, 1 prints and 2 requests the merged-order share data.
     */
    private fun showCollectMoneyMergeCashSuccessDialog(amountReceivable: String, receiveAmount: String){
        val dialog = CollectMoneyMergeCashSuccessDialog.newInstance(intent.getIntExtra("goodCategoryCount", 0), mSelectSellIds.size,amountReceivable,receiveAmount)
        dialog.setClickListener(object : CollectMoneyMergeCashSuccessDialog.ClickListener{
            override fun onClick(type: Int) {
                when(type){
                    0 ->{
                        finish()
                    }
                    1 ->{
                        getPrintSet()
                    }
                    2 ->{
                        val params = CollectMoneyMergeShareParams()
                        params.setSell_ids(mSelectSellIds)
                        presenter.shareMergeOrder(params)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager,"successDialog")
    }

    /**
     * Shares the merged order; the customer name is copied to the clipboard unless mCustomId is
     * "0".
     */
    fun requestShareParamSucceed(t: ShareOwedOrder?){
        ShareUtil.shareMergeOrderProgram(t?.getTitle(), t?.getImage_base64(), t?.getShare_id())
        if (mCustomId != "0") CommonUtils.copyText(this, tv_custom_name.text.toString())
    }

    // 打印相关
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4149 && data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
            getPrintSet()
        }
    }

    /**
     * Printer types "D" and "E" print through the server to the stored cloud printer id, and
     * without an id the settings screen opens instead. Every other type goes through the local
     * template and Bluetooth path.
     */
    private fun getPrintSet() {
        if ("D" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (cloudPrintFlag) return
            cloudPrintFlag = true
            PrintService.mergeCashDsPrint(mSelectSellIds, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {

                        }

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
        } else if ("E" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (cloudPrintFlag) return
            cloudPrintFlag = true
            PrintService.mergeCashXpPrint(mSelectSellIds, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {

                        }

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
        } else {
            getSellPrintSet()
        }
    }

    /**
     * Stores the print settings, printer settings and template id, then checks the connection; a
     * null response stops printing silently.
     */
    private fun getSellPrintSet() {
        SystemConfigService.getSellPrintSet("1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                override fun onSucceed(saleOrderPrintSetting: SaleOrderPrintSettingAllEntity?) {
                    if (saleOrderPrintSetting != null) {
                        printSettingEntities.clear()
                        printSettingEntities.addAll(saleOrderPrintSetting.getList())
                        printSet = saleOrderPrintSetting.getPrint_set()
                        printTemplateId = saleOrderPrintSetting.getSell_print_template_id()
                        judgementConnection()
                    }
                }
            })
    }

    /**
     * Checks run in this order: template "8" is allowed only with type "B"; a missing type opens
     * settings for result 4149; Bluetooth printing is used for type "B", or for type "C" with
     * template "7".
     */
    private fun judgementConnection() {
        val printerType = SpUtils.getString("sp_printer_type")
        if (!printerType.isNullOrEmpty() && "B" != printerType && "8" == printTemplateId ) {
            ToastUtils.showShort("暂不支持的打印类型")
            return
        }
        if (TextUtils.isEmpty(printerType)) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this, 4149)
            return
        }
        if ("B" == printerType || ("7" == printTemplateId && "C" == printerType)) {
            val bluetoothAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(bluetoothAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, bluetoothAdapter, device)) {
                getSalesPrintDetail()
            }
        } else {
            ToastUtils.show("暂不支持其他打印机打印")
        }
    }

    /**
     * Template "7" fetches one merged detail and prints for type "B" or "C". Any other template
     * fetches each order's detail and prints only for type "B".
     */
    private fun getSalesPrintDetail() {
        if (printSettingEntities.isNotEmpty() && printSettingEntities[0].getDetail() != null && printSet != null) {
            if ("7" == printTemplateId) {
                SalesOrderService.mergeCashPrintDetail(mSelectSellIds)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder>() {
                        override fun onSucceed(t: SalesOrder?) {
                            val type = SpUtils.getString("sp_printer_type")
                            if ("B" == type || "C" == type) {
                                PrintManyUtil.printManyMergePrintTemplate(this@CollectMoneyMergeCashActivity, t!!, type, printSet, printSettingEntities)
                            }
                        }
                    })
            } else {
                SalesOrderService.sellDetailList(mSelectSellIds)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                        override fun onSucceed(saleOrder: ListData<SalesOrder>?) {
                            if (saleOrder != null) {
                                val type = SpUtils.getString("sp_printer_type")
                                if ("B" == type) {
                                    PrintManyUtil.printManyMultiSell(this@CollectMoneyMergeCashActivity, type, saleOrder.list, printSet, printTemplateId, printSettingEntities)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so the toast and retry run through runOnUiThread;
     * state 1 is handled as connected and the print check is run again.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        val type = SpUtils.getString("sp_printer_type")
        if (TextUtils.isEmpty(type)) return
        runOnUiThread(Runnable {
            when (state) {
                1 -> {
                    ToastUtils.show("连接成功！")
                    judgementConnection()
                }
                else -> ToastUtils.showShort("连接失败")
            }
        })
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * Registering here and removing in onStop limits printer callbacks to while the screen is
     * visible.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    private fun setAdvancePaymentAttr() {}
}
