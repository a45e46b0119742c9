/*
 * Records a payment received from a customer, either against the documents passed in as checkList
 * or as a free amount. The money can go to one settlement account, to several accounts, or through
 * a scan-to-pay QR flow. initView wires the inputs, and every edit of et_amount recomputes the
 * handling fee and whether scan pay is shown. A submit must pass checkData before getOpenFileState
 * is requested. returnOpenFileState then builds a CustomerReceiptsBody from the shared state
 * (account, isMultipleAccount, the accountList prices, discountAmount, saleFeeAmount and the
 * advance-payment choice) and sends it. returnCustomerReceipts either starts a QR payment that is
 * polled once a second until it is paid or the retries run out, or posts CustomerChange and
 * finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.MultiAccount
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.QRCodeUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardMultipleAccountForCustomerLogPay

import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_customer_log_pay.*

import org.greenrobot.eventbus.EventBus

/**
 * 收款
 */
class CustomerLogPayActivity : ToolbarActivity() {
    /**
     * Both shop-setting flags are read once, when the activity is constructed, so a settings
     * change made while this screen is open has no effect on it.
     */
    private val isOpenSaleFee = "1" == (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java) as ShopSetEntity?)?.is_show_sell_fee
    private val isOpenFeeChange = "1" == (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java) as ShopSetEntity?)?.is_fee_can_change
    /**
     * The presenter fetches the accounts and the owed amount and sends the receipt requests. Its
     * results come back through the public return* methods of this activity.
     */
    private val presenter: CustomerLogPayPresenter by lazy { CustomerLogPayPresenter(this) }
    private var customerId: String? = null
    var amountReceivable: String? = null
    var discountAmount: String? = null
    private var shopId: String? = null
    private var account: Account? = null
    private var isMultipleAccount = false
    /**
     * accountList is declared after this property, so the lazy delegate is what guarantees the
     * list already exists when the adapter is first built in initView.
     */
    private val accountAdapter: AccountSelectDialogAdapter by lazy { AccountSelectDialogAdapter(accountList) }
    private val accountList = ArrayList<Account>()
    /**
     * payDialog and timer live only while a QR payment is pending; onDestroy disposes timer so
     * that polling stops with the screen.
     */
    private var payDialog: DialogPlus? = null
    private var timer: Disposable? = null
    /**
     * queryParams is filled in showPayDialog and is reused unchanged by every polling tick.
     */
    private var queryParams: SellPayQueryParams? = null
    /**
     * realTime counts polling replies and is passed with each query. It starts at 1 and rises by
     * one per unpaid reply, so the 100th unpaid reply makes it 101, which ends the wait.
     */
    private var realTime = 1
    /**
     * saleFeeAmount is recomputed by countSaleFee on every amount edit or account change, so a
     * value typed into ModifyFeeDialog only lasts until the next such event.
     */
    var saleFeeAmount = 0.00
    /**
     * checkList holds the documents being settled. When it is non-empty, the amount may be
     * negative, the minimum-amount check is skipped, and the body is sent with receipt_type "1".
     */
    private var checkList: ArrayList<CustomerDoc>? = null
    // 预收款订单核销时选择的订单
    private val advancePaymentOrderCheckList = ArrayList<AdvancePaymentListEntity>()


    /**
     * initView must run first, because it reads customerId and shopId from the intent and
     * preferences, and the two requests below depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_log_pay)

        initView()
        getAccountList()
        presenter.getCustomerOwedAmount(customerId, SpUtils.getString("sp_shop_id"))
    }

    private fun initView() {
        setToolbarTitle("客户收款")

        // et_note is limited to 100 characters and passed through EmojiInputFilter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // This list is only present when the screen was opened from a selection of documents; its
        // absence means a free-amount receipt.
        checkList = intent.getSerializableExtra("checkList") as ArrayList<CustomerDoc>?
        customerId = intent.getStringExtra("customerId")

        tv_customer_name.text = intent.getStringExtra("customerName")
        shopId = SpUtils.getString("sp_shop_id")
        tv_shop_name.text = SpUtils.getString("sp_shop_name")

        // The discount keyboard is seeded with the current receivable and discount. On confirm,
        // payable becomes receivable minus discount; for example, 100 minus 10 shows 90. et_amount
        // is left untouched.
        btn_discount.setOnClickListener {
            KeyBoardHelperDiscountLog().createDialog(this)
                    .setOnClickListener(object : KeyBoardHelperDiscountLog.OnClickListener {
                        override fun onConfirm(discount: String) {
                            discountAmount = discount
                            tv_payable_amount.text = NumberUtils.toStringDecimal(
                                    NumberUtils.sub(NumberUtils.toString(amountReceivable), NumberUtils.toString(discountAmount)))
                            tv_amount_discount.text = String.format("已优惠: %s", discount)
                        }
                    })
                    .setGoodAttr(amountReceivable, discountAmount)
                    .show()
        }

        // Turning advance payment on reveals the mode row and the order row. The amount/order
        // sub-state is then applied from whichever radio is checked, and this logic must stay
        // identical to the rg_type listener below.
        sv_advance_payment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_advance_payment_type.visibility = View.VISIBLE
                ll_select_order.visibility = View.VISIBLE
                // In amount mode the order row is disabled and the amount input is shown. In order
                // mode the row opens order selection and displays the selected total instead.
                if (rb_amount.isChecked) {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                } else {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            } else {
                ll_advance_payment_type.visibility = View.GONE
                ll_select_order.visibility = View.GONE
            }
        }

        rg_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_amount -> {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                }
                R.id.rb_order -> {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            }
        }

        // The current selection is handed over so that the picker can start from it; the result is
        // handled in onActivityResult.
        ll_select_order.setOnClickListener {
            AdvancePaymentOrderSelectActivity.start(this, customerId, advancePaymentOrderCheckList, 0)
        }

        et_advance_payment_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        // A minus sign is accepted only when settling documents. That lets a negative receipt be
        // entered, which in turn hides scan pay and zeroes the fee.
        if (checkList.isNullOrEmpty()) {
            et_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        } else {
            et_amount.keyListener = DigitsKeyListener.getInstance("0123456789.-")//允许输入负号
            // When settling documents, the amount is prefilled with the passed receivable unless
            // that is zero, and the cursor is moved to the end.
            if (NumberUtils.toDouble(intent.getStringExtra("amountReceivable")) != 0.0) {
                et_amount.setText(NumberUtils.toStringDecimal(intent.getStringExtra("amountReceivable")))
                et_amount.setSelection(et_amount.length())
            }
        }

        // One FloorValueFilter instance is shared by both amount fields. Assigning filters
        // replaces any filter previously set on them.
        val filter = FloorValueFilter().setDigits(2)
        et_advance_payment_amount.filters = arrayOf(filter)
        et_amount.filters = arrayOf(filter)

        // Every edit, including programmatic setText from count and tv_pay_all, refreshes scan-pay
        // visibility and the fee.
        et_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                setShowOnlinePayView()
                countSaleFee()
            }
        })

        // tv_pay_all copies the discounted payable amount into et_amount, which in turn fires the
        // watcher above.
        tv_pay_all.setOnClickListener { et_amount.setText(NumberUtils.toStringDecimal(tv_payable_amount.text));et_amount.setSelection(et_amount.length()) }

        // The fee row only appears when the shop shows sell fees. The edit icon additionally needs
        // is_fee_can_change and a single account.
        rl_sale_fee.visibility = if (isOpenSaleFee) View.VISIBLE else View.GONE
        img_modify_fee.setOnClickListener {
            // The dialog shows the current fee. On confirm, the fee and the total (fee plus
            // et_amount) are rewritten without calling countSaleFee.
            val dialog = ModifyFeeDialog.newInstance((saleFeeAmount).toString())
            dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
                override fun onConfirm(fee: String) {
                    saleFeeAmount = NumberUtils.toDouble(fee)
                    tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}元"
                    SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(this@CustomerLogPayActivity, R.color.color_ed), "手续费：")
                    tv_sub_total.text = String.format("合计金额：%s元", NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(saleFeeAmount), NumberUtils.toString(et_amount.text))))
                    SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(this@CustomerLogPayActivity, R.color.color_ed), "合计金额：")
                }
            })
            dialog.show(supportFragmentManager, "fee")
        }

        rcy_account.layoutManager = GridLayoutManager(this, 3)
        rcy_account.adapter = accountAdapter
        accountAdapter.isSelect = true
        accountAdapter.setLog(true)
        rcy_account.isNestedScrollingEnabled = false

        // Tapping the synthetic "more" entry opens the multi-account keyboard. Any other entry
        // switches back to single-account mode and re-enables manual amount entry.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val account = adapter.getItem(position) as Account

            if ("more" == account.accountTypeId) {
                showMultipleAccountList()
            } else {
                et_amount.isEnabled = true
                isMultipleAccount = false
                img_modify_fee.visibility = if (isOpenSaleFee && isOpenFeeChange) View.VISIBLE else View.GONE
                // Only fee, accountId, name and accountTypeId are copied into the selected account,
                // not the rest of the adapter item.
                this.account = Account().apply { fee = account.fee;accountId = account.accountId;name = account.name;accountTypeId = account.accountTypeId }
                countSaleFee()
            }
            // The tapped position is highlighted even for "more", before the multi-account dialog
            // is confirmed.
            accountAdapter.setInitPosition(position)
            accountAdapter.notifyDataSetChanged()
        }

        tv_date.text = SpUtils.getString("sp_tdate")
        // 扫码支付
        rl_scan_pay.setOnClickListener {
            // If online pay is open, the data is validated as an online order, which skips the
            // settlement-account check. Otherwise the online-pay application page is opened.
            if ("1" == SpUtils.getString("sp_open_online_pay")) {
                if (checkData(true)) presenter.getOpenFileState(true)
            } else {
                ScanPayApplyActivity.start(this@CustomerLogPayActivity, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.headParams, "扫码收银")
            }
        }
        btn_pay.setOnClickListener {

            // A normal submit is validated with isOnlineOrder false, so a settlement account is
            // required whenever an amount is entered.
            if (checkData(false)) presenter.getOpenFileState(false)

        }

        setShowOnlinePayView()
        countSaleFee()
    }

    private fun setShowOnlinePayView() {
        // Scan pay is offered for zero or positive amounts and hidden for negative ones, which are
        // only typeable when settling documents.
        if (NumberUtils.toDouble(et_amount.text) >= 0) {
            rl_scan_pay.visibility = View.VISIBLE
        } else {
            rl_scan_pay.visibility = View.GONE
        }
    }

    private fun getAccountList() {
        presenter.getAccountList(shopId)
    }

    /**
     * The fetched accounts replace the list, and a synthetic entry with accountTypeId "more" is
     * appended last. That entry triggers multi-account mode and has no price of its own.
     */
    fun returnAccountListResult(it: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(it)
        val more = Account("more", "多账户")
        more.accountTypeId = "more"
        accountList.add(more)
        accountAdapter.notifyDataSetChanged()
    }

    /**
     * The server's owed amount is used only when the screen was opened with isShopInitAmount and
     * no documents; every other case uses the receivable passed in the intent.
     */
    fun returnCustomerOwedAmount(t: CustomerOwed?) {
        if (intent.getBooleanExtra("isShopInitAmount", false) && checkList.isNullOrEmpty()) {
            amountReceivable = t?.amount_receivable
            tv_payable_amount.text = NumberUtils.toStringDecimal(amountReceivable)
        } else {
            amountReceivable = intent.getStringExtra("amountReceivable")
            tv_payable_amount.text = NumberUtils.toStringDecimal(amountReceivable)
        }
        // 预收
        ll_advance_payment.visibility = if (t?.is_have_prepare == "1") View.VISIBLE else View.GONE
        if (t?.is_have_prepare == "1") tv_advance_payment_balance.text = "余额：¥${NumberUtils.toStringDecimal(t?.un_used_prepare_amount)}"
    }

    private fun showMultipleAccountList() {
        // The dialog works on accountList and returns the accounts with their split amounts.
        KeyBoardMultipleAccountForCustomerLogPay().createDialog(this, accountList).setOnClickListener(object : KeyBoardMultipleAccountForCustomerLogPay.OnClickListener {
            override fun onConfirm(list: ArrayList<Account>) {
                // Each returned price and service amount is copied onto the matching entry of
                // accountList by accountId. Entries not returned keep their earlier values;
                // buildBody skips them only if their price is empty.
                accountList.forEach { a ->
                    list.forEach { b ->
                        if (a.accountId == b.accountId) {
                            a.price = b.price
                            a.service_amount = b.service_amount
                        }
                    }
                }

                // Multi-account mode must be set before count(). count's setText fires the
                // watcher, whose countSaleFee must already sum the per-account service amounts.
                isMultipleAccount = true
                if (isOpenSaleFee) img_modify_fee.visibility = View.GONE
                account = null
                // et_amount is locked because in this mode its value is the sum of the account
                // prices written by count().
                et_amount.isEnabled = false
                count()
                countSaleFee()
            }
        }).show()
    }

    /**
     * When sell fees are off, saleFeeAmount stays 0 and the labels are not touched. A negative
     * amount gives a zero fee. Multi-account mode sums each account's service_amount, and single
     * mode asks GoodUtil using the amount and the selected account's fee rate.
     */
    private fun countSaleFee() {
        saleFeeAmount = 0.00
        if (isOpenSaleFee) {
            if (NumberUtils.toDouble(et_amount.text) < 0) {
                saleFeeAmount = 0.0
            } else {
                if (isMultipleAccount) {
                    saleFeeAmount = 0.0
                    accountList.forEach {
                        saleFeeAmount += NumberUtils.toDouble(it.service_amount)
                    }
                } else {
                    saleFeeAmount = GoodUtil.getSaleAccountFee(NumberUtils.toString(et_amount.text), NumberUtils.toString(account?.fee))
                }
            }

            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}元"
            SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(this, R.color.color_ed), "手续费：")
            // The total shown is the fee plus the entered amount; for example, a fee of 0.6 on 100
            // displays 100.6.
            tv_sub_total.text = String.format("合计金额：%s元", NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(saleFeeAmount), NumberUtils.toString(et_amount.text))))
            SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(this, R.color.color_ed), "合计金额：")
        }
    }

    /**
     * count() sums the price of every entry in accountList, including ones not picked in the last
     * dialog if they still carry a price, and writes the result into et_amount.
     */
    private fun count() {
        var number = 0.0
        accountList.forEach { a ->
            number += NumberUtils.toDouble(a.price)
        }
        et_amount.setText(NumberUtils.toStringDecimal(number))
    }

    /**
     * The checks run in order and stop at the first failure with a toast: shop, then
     * advance-payment input, then minimum amount, then settlement account.
     */
    private fun checkData(isOnlineOrder: Boolean): Boolean {
        if (shopId.isNullOrEmpty()) {
            ToastUtils.show("请输入门店")
            return false
        }
        if (sv_advance_payment.isChecked) {
            // In order mode, every selected advance order must carry an amount.
            if (rb_amount.isChecked && et_advance_payment_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请输入核销金额")
                return false
            }

            if (rb_order.isChecked && advancePaymentOrderCheckList.isEmpty()) {
                ToastUtils.show("请选择预收款单")
                return false
            }

            if (rb_order.isChecked && advancePaymentOrderCheckList.isNotEmpty()) {
                advancePaymentOrderCheckList.forEach {
                    if (it.amount.isNullOrEmpty()) {
                        ToastUtils.show("核销金额不能为空")
                        return false
                    }
                }
            }
        }
        // The minimum-amount rule applies only without documents, and only when advance payment is
        // off or the payment is online. Amount plus discount must exceed zero, so 0 entered with a
        // 5 discount passes.
        if (checkList.isNullOrEmpty() && (!sv_advance_payment.isChecked || (sv_advance_payment.isChecked && isOnlineOrder))) {
            if (NumberUtils.add(NumberUtils.toDouble(et_amount.text), NumberUtils.toDouble(discountAmount)) <= 0.00) {
                ToastUtils.show("请输入收款金额")
                return false
            }
        }

        // 选择结算账户
        if (account?.accountId.isNullOrEmpty() && !isMultipleAccount && !isOnlineOrder && !et_amount.text.isNullOrEmpty()) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        return true
    }

    /**
     * Document-based receipts carry each document's full owed_amount as pay_amount, and
     * receipt_type "1"; otherwise receipt_type is "2".
     */
    private fun buildBody(tdate: String, isOnlineOrder: Boolean): CustomerReceiptsBody {
        return CustomerReceiptsBody().apply {
            custom_id = customerId
            this.tdate = tdate
            note = et_note.text.toString()
            shop_id = shopId
            receipt_user_id = SpUtils.getString("sp_user_id")
            this.is_online_order = if (isOnlineOrder) "1" else "0"

            val receiptOrder = ArrayList<MultiDebitNote>()
            if (checkList != null) {
                checkList?.forEach {
                    receiptOrder.add(MultiDebitNote().apply {
                        id = it.id
                        pay_amount = it.owed_amount
                    })
                }
            }
            if (receiptOrder.isNotEmpty()) {
                receipt_type = "1"
                orders = receiptOrder
            } else {
                receipt_type = "2"
            }

            // Only accounts with a price go into choose. These prices are used only in
            // multi-account mode; otherwise the list is cleared and replaced by one entry for the
            // selected account with et_amount and saleFeeAmount.
            val chooseReceipt = ArrayList<MultiAccount>()
            accountList.forEach {
                if (!it.price.isNullOrEmpty()) {
                    chooseReceipt.add(MultiAccount().apply {
                        account_id = it.accountId
                        price = NumberUtils.toStringDecimal(it.price)
                        service_amount = NumberUtils.toStringDecimal(it.service_amount)
                    })
                }
            }

            if (chooseReceipt.isNotEmpty() and isMultipleAccount) {
                choose = chooseReceipt
                // In multi-account mode amount is the sum of the chosen prices; for example, 60
                // and 40 give 100.
                amount = NumberUtils.toStringDecimal(chooseReceipt.sumByDouble { NumberUtils.toDouble(it.price) })
            } else {
                chooseReceipt.clear()
                chooseReceipt.add(MultiAccount().apply {
                    account_id = account?.accountId
                    price = NumberUtils.toStringDecimal(et_amount.text)
                    service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
                })
                choose = chooseReceipt
                amount = NumberUtils.toStringDecimal(et_amount.text)
            }
            discount_amount = NumberUtils.toStringDecimal(discountAmount)
            total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)

            if (sv_advance_payment.isChecked) {
                if (rb_amount.isChecked) {
                    // In amount mode prepare_type is "2" and the raw text of the offset field is
                    // sent. In order mode prepare_type is "1", each order's amount is sent, and
                    // their sum is the total.
                    prepare_type = "2"
                    total_prepare_used_amount = et_advance_payment_amount.text.toString()
                } else if (rb_order.isChecked) {
                    prepare_type = "1"
                    val checkList = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
                    advancePaymentOrderCheckList.forEach {
                        checkList.add(CustomerReceiptsBody.PrepareOrdersEntity().apply {
                            id = it.id
                            this_used_amount = it.amount
                        })
                    }
                    if (checkList.isNotEmpty()) {
                        prepareOrders = checkList
                        val sumAmount = checkList.sumByDouble { NumberUtils.toDouble(it.this_used_amount) }
                        total_prepare_used_amount = NumberUtils.toStringDecimal(sumAmount)
                    }
                }
            }
        }
    }

    /**
     * The tdate received here is placed on the body, and the online flag chosen at submit time is
     * carried through to the receipt request.
     */
    fun returnOpenFileState(tdate: String, isOnlineOrder: Boolean) {
        presenter.customerReceipts(buildBody(tdate, isOnlineOrder))
    }

    fun returnCustomerReceipts(receiptId: String?, amountReceived: String?, isOnlineOrder: Boolean) {
        // RESULT_OK is set before branching, so the caller started with request code 4487 sees
        // success on every path.
        setResult(RESULT_OK)
        // 开启了线上收款并且线上收款的单号是微信或支付宝
        if (NumberUtils.toDouble(et_amount) != 0.00 && SystemSettingsUtils.isOnlinePay() && ("7" == account?.accountTypeId || "8" == account?.accountTypeId)) {
            val entity = SellPayParams()
            entity.receipt_id = receiptId
            entity.pay_type = if ("7" == account?.accountTypeId) "3" else "10"
            presenter.receiptPay(entity, amountReceived)
        } else {
            // Online orders open the scan-pay screen for the new receipt before this screen
            // finishes.
            if (isOnlineOrder) {
                ScanPayActivity.start(this@CustomerLogPayActivity, receiptId, amountReceived, 5)
            }
            EventBus.getDefault().post(CustomerChange())
            finish()
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Its only exit is tvCancel, which
     * asks to void the receipt, or the polling result.
     */
    fun showPayDialog(codeUrl: String, payId: String?, receiptId: String?, totalAmount: String?) {
        val conView = LayoutInflater.from(this).inflate(R.layout.layout_pay_wx_dialog, null)
        val tvShopTitle = conView.findViewById<TextView>(R.id.tvShopTitle)
        val tvPrice = conView.findViewById<TextView>(R.id.tvPrice)
        val imgScan = conView.findViewById<ImageView>(R.id.imgScan)
        val tvPayType = conView.findViewById<TextView>(R.id.tvPayType)
        val tvCancel = conView.findViewById<TextView>(R.id.tvCancel)
        SpanUtil.setOneTextColorAndSize(this, tvShopTitle, String.format("向商家%s支付", SpUtils.getString("sp_company_name")), "家", "支", R.style.tvStyleFive, R.style.tvStyleSix)
        SpanUtil.setTextSizeSpan(this, tvPrice, "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 20F)
        // The QR bitmap is 500 by 500 with high error correction. If creation returns null, the
        // image view is simply left empty.
        val bitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)

        if (bitmap != null) {
            imgScan.setImageBitmap(bitmap)
        }
        tvPayType.text = "请使用${if ("7" == account?.accountTypeId) "微信" else "支付宝"}扫一扫支付"
        tvCancel.text = "取消"
        tvCancel.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
        tvCancel.setBackgroundResource(R.drawable.shape_rec_e5_r4)

        payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(conView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnClickListener { _, view ->
                    when (view.id) {
                        R.id.tvCancel -> {
                            showInvalidDialog(receiptId)
                        }

                    }
                }
                .create()

        payDialog?.show()
        queryParams = SellPayQueryParams()
        queryParams?.pay_id = payId
        queryParams?.receipt_id = receiptId
        // 轮询查询支付订单的支付状态
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.sellPayQuery(queryParams, realTime)
                }
    }

    // 作废收款单的确认对话框
    private fun showInvalidDialog(receiptId: String?) {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否作废该收款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    presenter.requestInvalid(receiptId)
                }
                .show()
    }

    /**
     * A status of "1" ends the wait as paid. Any other reply counts toward the 100-reply limit,
     * after which the screen closes the same way without a paid status.
     */
    fun returnSellPayQueryResult(payStatus: String?) {
        if ("1" == payStatus) {
            timer?.dispose()
            payDialog?.dismiss()
            EventBus.getDefault().post(CustomerChange())
            finish()
        } else {
            realTime += 1
            if (realTime > 100) {
                timer?.dispose()
                payDialog?.dismiss()
                EventBus.getDefault().post(CustomerChange())
                finish()
            }
        }
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    /**
     * start opens the screen for a result with request code 4487. isShopInitAmount and checkList
     * together decide where amountReceivable comes from.
     */
    companion object {
        /**
         * 客户收款
         */
        fun start(context: Activity, customerId: String?, customerName: String?, isShopInitAmount: Boolean?, amountReceivable: String?, checkList: ArrayList<CustomerDoc>?) {
            val intent = Intent(context, CustomerLogPayActivity::class.java).apply {
                putExtra("customerId", customerId)
                putExtra("customerName", customerName)
                putExtra("isShopInitAmount", isShopInitAmount)
                putExtra("amountReceivable", amountReceivable)
                putExtra("checkList", checkList)
            }
            context.startActivityForResult(intent, 4487)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results with request code 4416 and RESULT_OK replace the advance-order selection and
            // show the total of their amounts; an empty list clears the text. Cancelled results
            // keep the previous selection.
            4416 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val checkList = data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
                    advancePaymentOrderCheckList.clear()
                    if (checkList != null)
                        advancePaymentOrderCheckList.addAll(checkList)
                    if (advancePaymentOrderCheckList.isNotEmpty()) {
                        tv_select_order.text = "¥${NumberUtils.toStringDecimal(advancePaymentOrderCheckList.sumByDouble { NumberUtils.toDouble(it.amount) })}"
                    } else {
                        tv_select_order.text = null
                    }
                }
            }
        }
    }
}
