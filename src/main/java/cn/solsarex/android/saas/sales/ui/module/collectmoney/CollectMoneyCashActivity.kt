/*
 * Collects payment for the sales order passed in the intent and saves it through
 * CollectMoneyPresenter, which reports back through the public return* methods. The receivable is
 * the order total plus its original floor amount minus the current floor amount. The user splits
 * it into an advance-payment deduction and either one paid amount on a selected account or prices
 * on several account rows, while countSaleFee and countAllAmount keep fees, paid and owed figures
 * current. Saving validates the input, builds a copy of the order and may log modifications, then
 * shows a result dialog, prints directly (cloud, Bluetooth or presenter flow) or shares the order.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import java.io.Serializable
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_collect_money_cash.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectMoneyCashActivity : ToolbarActivity(), PrinterObserver, PlatformActionListener {
    /**
     * Created on first use with this activity as its view; onCreate fires its first two requests,
     * and its answers are handled by returnCustomerOwedAmountResult and returnAccountListResult.
     */
    private val presenter: CollectMoneyPresenter by lazy { CollectMoneyPresenter(this) }

    /**
     * Lazy, so isOpenSaleFee, declared further down, is already initialised when initView first
     * touches the adapter; it starts with no data, and only updateAccountListInfo fills it.
     */
    private val accountSelectAdapter: AccountSelectGridTwoAdapter by lazy { AccountSelectGridTwoAdapter(null, showFee = isOpenSaleFee) }
    /**
     * Set from the intent in initView and later replaced by the saved order in
     * returnSaveOrderResult, so printing and sharing use the saved order's sell_id; reading it
     * before initView throws.
     */
    private lateinit var detail: SalesOrder
    /**
     * Set once a normal (non-online) save succeeds; printerObserverCallback uses it to decide
     * whether a new printer connection should restart printing.
     */
    private var orderSaved = false
    /**
     * Recomputed by countTotalAmount as amountTotal minus mFloorAmount; the keyboards, the
     * advance-payment buttons and checkData all read it.
     */
    var amountReceivable: String? = null            // 应收金额
    /**
     * Fixed after initView as the order's total plus its original floor amount, so later floor
     * changes are applied against this base rather than against the already floored total.
     */
    private var amountTotal: String? = null          // 总金额
    var advancePaymentAmount: String? = null        // 预收抵扣金额
    var advancePaymentBalance: String? = null       // 预收抵扣余额
    /**
     * While still null, countTotalAmount fills it with receivable minus advance deduction; once
     * set, only the keyboard and the quick-fill buttons change it.
     */
    var payAmount: String? = null                   // 实收金额
    var accountFee: String? = null                   // 账户费率
    /**
     * Single-account choice, taken from the default account or from a grid click; checkData
     * rejects a null, empty or "0" id when a non-zero amount is paid in single mode.
     */
    var accountId: String? = null                    // 账户id
    private var defaultAccount: Account? = null      // 默认结算账户
    /**
     * Only written by countSaleFee while isOpenSaleFee is on, so with fees off it stays 0.0; it is
     * added to the shown paid total and saved as total_service_amount.
     */
    private var saleFeeAmount = 0.00                 // 收款手续费
    /**
     * Floor (write-off) amount as text; starts from the order's floor_amount and is changed only
     * through FloorAmountClickListener.
     */
    var mFloorAmount: String? = null
    /**
     * Entries are edited in place (price, fee, service_amount) by the multi-account rows;
     * buildParams turns the non-zero ones into the order's account choices.
     */
    var accountList: ArrayList<Account> = arrayListOf()         // 结算账户列表

    /**
     * Read once from the stored shop settings when the activity is constructed; a missing settings
     * object makes both flags false.
     */
    val isOpenSaleFee = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee    // 是否开启销售手续费 1是 0否
    private val isOpenFeeChange = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change    // 是否开启手续费默认可修改设置 1是 0否
    private val isOpenTax = SystemSettingsUtils.isOpenTax()               // 是否开启税额
    /**
     * Prevents a second cloud print request while one is pending; getPrintSet sets it and each
     * cloud print observer clears it in onFinish, whether the request succeeded or not.
     */
    var cloudPrintFlag = false                      // 云打印请求是否已发出
    private var printTemplateId: String? = null
    /**
     * These print fields are filled by returnPrintSetting and returnSalesPrintHTML and read later
     * by the Bluetooth reconnect paths, so they must survive between callbacks.
     */
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null      //打印设置详情
    private var printSettingEntities: ArrayList<SaleOrderPrintSettingEntity> = arrayListOf()
    var productList: ArrayList<GoodsItem> = arrayListOf() //商品列表
    private var http_str: String? = null  //打印模板

    //蓝牙
    private var btAdapter: BluetoothAdapter? = null

    //支持多账户
    var isMultipleAccount = false
    /**
     * Holds the latest list given to updateAccountListInfo; after that call accountList holds the
     * same Account objects, so edits through either list are seen by both.
     */
    private val accountOriginalList: ArrayList<Account> = arrayListOf()
    /**
     * Kept so onDestroy can dismiss a still showing result dialog.
     */
    private var saleResultDialog: SaleResultDialog? = null

    /**
     * Observer for the "D" cloud print request. On success, and only when direct print is on and
     * the activity is not finishing, it shows a SaleResultDialog whose finish closes the activity
     * with RESULT_OK; onFinish reopens printing by clearing cloudPrintFlag.
     */
    class GetPrintSetObserver1 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any?) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    /**
     * Observer for the "E" cloud print request; it handles success and completion the same way as
     * GetPrintSetObserver1.
     */
    class GetPrintSetObserver2 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any?) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    /**
     * Observer for the "H" cloud print request; it handles success and completion the same way as
     * GetPrintSetObserver1, but takes non-null data.
     */
    class GetPrintSetObserver3 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    /**
     * Handles the buttons of the collect-money result dialog shown after a save: type 0 starts
     * printing, 1 closes with RESULT_OK, 2 dismisses the dialog and offers the share types for the
     * saved order.
     */
    class SaveOrderResultListener internal constructor(private val dialog: CollectMoneyResultDialog,
                                                       private val order: SalesOrder,
                                                       private val activity: CollectMoneyCashActivity,
                                                       private val isException: Boolean,
                                                       private val title: SalesOrder,
                                                       private val isOnlineOrder: Boolean) : CollectMoneyResultDialog.OnClickListener {

        override fun onClick(type: Int) {

            when (type) {
                0 -> activity.getPrintSet()
                1 -> {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                2 -> {
                    dialog.dismiss()
                    activity.showShareTypeDialog(order.sell_id, order.total_amount)
                }
            }
        }
    }

    /**
     * Opens the floor keyboard with the original receivable (order total plus floor) and the
     * current floor amount. On confirm the label, the receivable and the paid and owed totals are
     * refreshed in that order; countTotalAmount leaves an already set payAmount unchanged.
     */
    internal class FloorAmountClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            val dialog = KeyboardHelperAdvancePayment(activity, 0, activity.getTotalOriReceivableAmount(), NumberUtils.toStringDecimal(activity.mFloorAmount))
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    activity.mFloorAmount = price
                    activity.setFloorAttr()
                    activity.countTotalAmount()
                    activity.countAllAmount()
                }
            })
            dialog.show()
        }
    }

    internal class AdvancePaymentClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            // Suggested deduction is the smaller of what is still unpaid and the remaining
            // balance; receivable 100, paid 30 and balance 50 give min(70, 50) = 50.
            var advancePayment = NumberUtils.toStringDecimal(Math.min(NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable), NumberUtils.toDouble(activity.payAmount)),
                    NumberUtils.toDouble(activity.advancePaymentBalance)))
            // A negative suggestion, as when the paid amount already exceeds the receivable, is
            // shown as an empty field instead.
            advancePayment = if (NumberUtils.toDouble(advancePayment) < 0) "" else advancePayment
            // Keyboard mode 1 gets the balance as its second amount; the current deduction is
            // shown again unless it is zero, in which case the suggestion is prefilled.
            val dialog = KeyboardHelperAdvancePayment(activity, 1,
                    NumberUtils.toDouble(activity.advancePaymentBalance),
                    if (NumberUtils.toDouble(activity.advancePaymentAmount) == 0.0) advancePayment else activity.advancePaymentAmount)
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    // Only the paid and owed totals are refreshed here; the fee is not recomputed
                    // for a new deduction.
                    activity.advancePaymentAmount = price
                    val tv = activity.findViewById<TextView>(cn.solsarex.android.saas.sales.R.id.tv_advance_payment_amount)
                    tv.text = formatMoneyText(NumberUtils.toStringDecimal(activity.advancePaymentAmount), false, 0f, false)
                    activity.countAllAmount()
                }
            })
            // Removing the highlight on dismiss covers both confirming and cancelling the
            // keyboard.
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    val clayout_advance_payment = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.rl_advance_payment)
                    clayout_advance_payment.background = null
                }
            })
            dialog.show()

            // Highlight the advance payment row while the keyboard is open
            val clayout_advance_payment = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.rl_advance_payment)
            clayout_advance_payment.setBackgroundResource(cn.solsarex.android.saas.sales.R.drawable.shape_rec_null_str_4_f40c0c_r8)

        }

    }

    internal class PaymentClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            // Suggested paid amount is receivable minus deduction, e.g. 100 − 20 = 80; a negative
            // result becomes an empty field.
            var payAmount = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable), NumberUtils.toDouble(activity.advancePaymentAmount)))
            payAmount = if (NumberUtils.toDouble(payAmount) < 0) "" else payAmount
            // Keyboard mode 7 with a zero amount; the current paid amount is kept unless it is
            // zero, then the suggestion is shown.
            val dialog = KeyboardHelperAdvancePayment(activity, 7, 0.0,
                    if (NumberUtils.toDouble(activity.payAmount) == 0.0) payAmount else activity.payAmount)
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    activity.payAmount = price
                    val tv = activity.findViewById<TextView>(cn.solsarex.android.saas.sales.R.id.tv_payment_amount)
                    tv.text = formatMoneyText(NumberUtils.toStringDecimal(activity.payAmount), false, 0f, false)
                    // countSaleFee recomputes the fee from the new paid amount and then refreshes
                    // the totals.
                    activity.countSaleFee()
                }
            })
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    val payment_layout = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.clayout_payment)
                    payment_layout.background = null
                }
            })
            dialog.show()

            // Highlight the payment row while the keyboard is open
            val payment_layout = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.clayout_payment)
            payment_layout.setBackgroundResource(cn.solsarex.android.saas.sales.R.drawable.shape_rec_null_str_4_f40c0c_r8)

        }
    }

    /**
     * Click handler for one account row: fills an empty row with what is still left, then opens
     * the account keyboard so price and fee can be changed together.
     */
    internal class AccountClickListener(private val activity: CollectMoneyCashActivity, private val account: Account, private val accountItem: MultipleAccountItem3) : View.OnClickListener {

        override fun onClick(v: View) {

            // Prefill an empty account with the amount still left to collect
            if (NumberUtils.toDouble(account.price) == 0.0) {
                // Remaining = receivable − deduction − sum of all account prices; receivable 100,
                // deduction 20 and entered prices 50 leave 30 for this row. A non-zero negative
                // remainder is written in as well.
                var payAmount = 0.0
                for (listAccount in activity.accountList) {
                    payAmount += NumberUtils.toDouble(listAccount.price)
                }
                val amount = NumberUtils.sub(NumberUtils.toStringDecimal(activity.amountReceivable), NumberUtils.toString(activity.advancePaymentAmount), payAmount)
                if (amount != 0.0) {
                    account.price = NumberUtils.toStringDecimal(amount)
                    // Fee for the prefilled price is taken from GoodUtil.getSaleAccountFee with
                    // the account's rate; a negative result is stored as "0".
                    val price = GoodUtil.getSaleAccountFee(account.price, account.fee)
                    account.service_amount = if (price < 0) "0" else NumberUtils.toStringDecimal(price)
                    accountItem.setSaleFeeAmount(activity.isOpenSaleFee, account)
                    activity.countSaleFee()
                }
            }

            KeyboardHelperCollectMoneyCash(activity, account, object : KeyboardHelperCollectMoneyCash.OnClickListener {
                override fun onConfirm(price: String, saleFee: String) {

                    // The keyboard returns price and fee as text; a negative fee is stored as "0"
                    // before the row and the totals are refreshed.
                    account.price = price
                    account.service_amount = if (NumberUtils.toDouble(saleFee) < 0) "0" else saleFee
                    accountItem.setSaleFeeAmount(activity.isOpenSaleFee, account)
                    activity.countSaleFee()
                }
            }).show()

        }
    }

    /**
     * initView must run first because it sets detail, whose custom_id the owed-amount request
     * needs; the account list and default account requests then run independently and may return
     * in any order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_cash)
        initView()
        presenter.getCustomerOwedAmount(detail.custom_id, SpUtils.getString("sp_shop_id"), null)
        presenter.requestAccountList()
        getDefaultAccount()

    }

    /**
     * 初始化视图
     */
    private fun initView() {
        toolbar.setBackgroundColor(Color.WHITE)
        setToolbarTitle("选择收款方式")
        // The cast throws if the intent carries no SalesOrder under Constant.INTENT_OBJECT;
        // start() in the companion puts it there.
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        // Example: total 98 with floor 2 gives amountTotal 100, so setting the floor to 5 later
        // yields a receivable of 95.
        mFloorAmount = NumberUtils.toString(detail.floor_amount)
        amountTotal = NumberUtils.toString(
            NumberUtils.add(NumberUtils.toString(detail.total_amount), mFloorAmount)
        )

        // Can be null on devices without Bluetooth.
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        tv_custom_name.text = detail.custom_name
        // 抹零金额
        tv_floor_amount.setOnClickListener(FloorAmountClickListener(this))
        // 预收抵扣
        rl_advance_payment.setOnClickListener(
            AdvancePaymentClickListener(
                this
            )
        )
        //全部
        tv_all_advance_payment.setOnClickListener {
            // Single account: the deduction becomes min(receivable, balance) and the paid amount
            // covers the rest. Receivable 100 with balance 30 gives deduction 30 and paid 70;
            // balance 150 gives deduction 100 and paid 0.
            if (!isMultipleAccount) {
                // 实收金额置为0
                payAmount = "0"
                tv_payment_amount.text =
                    formatMoneyText(NumberUtils.toStringDecimal(payAmount), false)
                // 取应收金额和预收余额中小的值(可抵扣的预收)
                advancePaymentAmount = NumberUtils.toStringDecimal(
                    min(
                        NumberUtils.toDouble(amountReceivable),
                        NumberUtils.toDouble(advancePaymentBalance)
                    )
                ) // 可抵扣预收金额
                tv_advance_payment_amount.text =
                    formatMoneyText(advancePaymentAmount, false)
                // 当 应收金额 > 可以抵扣的预收金额时, 实收金额取 应收-可抵扣预收
                if (NumberUtils.sub(
                        NumberUtils.toDouble(
                            amountReceivable
                        ),
                        NumberUtils.toDouble(advancePaymentBalance)
                    ) > 0
                ) {
                    payAmount =
                        NumberUtils.toStringDecimal(
                            NumberUtils.sub(
                                NumberUtils.toDouble(
                                    amountReceivable
                                ),
                                NumberUtils.toDouble(advancePaymentBalance)
                            )
                        )
                    tv_payment_amount.text =
                        formatMoneyText(NumberUtils.toStringDecimal(payAmount), false)
                }
            } else {
                // With several accounts only the deduction is set; account prices are left for the
                // user to adjust.
                advancePaymentAmount = NumberUtils.toStringDecimal(
                    min(
                        NumberUtils.toDouble(amountReceivable), NumberUtils.toDouble(advancePaymentBalance)
                    )
                ) // 可抵扣预收金额
                tv_advance_payment_amount.text =
                    formatMoneyText(advancePaymentAmount, false)
            }
            // Fee and totals are refreshed after either branch.
            countSaleFee()
        }
        // 实收金额
        clayout_payment.setOnClickListener(PaymentClickListener(this))
        // 手续费
        if (isOpenSaleFee) tv_sale_fee_amount.visibility = View.VISIBLE else tv_sale_fee_amount.visibility = View.GONE
        //全部实收 清零预收
        tv_all_payment.setOnClickListener {
            // Reverses the advance-payment button: deduction 0 and the whole receivable as paid
            // amount.
            advancePaymentAmount = "0"
            tv_advance_payment_amount.text =
                formatMoneyText(NumberUtils.toStringDecimal(advancePaymentAmount), false)
            // 实收金额=应收金额
            payAmount = amountReceivable
            tv_payment_amount.text =
                formatMoneyText(NumberUtils.toStringDecimal(payAmount), false)
            countSaleFee()
        }
        //扫码收银
        tv_online_pay.setOnClickListener {
            // Scan-to-pay uses the single paid amount, so multi-account mode is switched off first
            // and the views and fee are refreshed.
            if (isMultipleAccount) {
                isMultipleAccount = false
                setAccountTypeSwitchAttr()
                showAccountListView()
                countSaleFee()
            }
            // 实收金额必须为正数
            if (NumberUtils.toDouble(payAmount) <= 0) {
                ToastUtils.showShort("实收金额必须为正数")
                return@setOnClickListener
            }

            //跳转开通说明页面或跳转支付页面
            if ("1" == SpUtils.getString("sp_open_online_pay")) {
                setShowSubTotal(isOnlineOrder = true)
            } else {
                val intent = Intent()
                intent.setClass(this, ScanPayApplyActivity::class.java)
                intent.putExtra("url", Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
                intent.putExtra("title", "扫码收银")
                intent.putExtra("headers", HttpUtils.headParams as Serializable)
                intent.putExtra("type", 0)
                startActivity(intent)
            }

        }
        //全部挂账
        tv_all_credit.setOnClickListener {
            // Saves the order with nothing received and no account; checkData accepts it without
            // further checks.
            setShowSubTotal(isAllOwe = true)
        }
        //收款
        ll_collect.setOnClickListener {
            setShowSubTotal()
        }
        //单账户切换
        setAccountTypeSwitchAttr()
        // Each tab click returns early when that mode is already active, so views and fee are only
        // rebuilt on a real switch.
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
        // Two-column grid with 8dp spacing for the single-account choices.
        rcy_account?.layoutManager = GridLayoutManager(activity, 2)
        rcy_account?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8F), false))
        rcy_account?.adapter = accountSelectAdapter
        // Choosing an account in the grid forces single-account mode and records its id and rate,
        // then marks it as selected and recomputes the fee.
        accountSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val account = adapter.getItem(position) as Account
                isMultipleAccount = false
                accountId = account.getAccountId()
                accountFee = account.getFee()
                accountSelectAdapter.selectId = accountId
                accountSelectAdapter.notifyDataSetChanged()
                countSaleFee()
            }
        })
        // Order matters: countTotalAmount sets the receivable and default paid amount that
        // setShowOnlinePayView and countSaleFee read next.
        countTotalAmount()
        setShowOnlinePayView()
        countSaleFee()
        setFloorAttr()
    }

    /**
     * 更新账户信息
     */
    fun updateAccountListInfo(list: ArrayList<Account>?) {
        // Replaces the known accounts with a new list while carrying over prices, rates and fees
        // already entered for accounts with the same id, then rebuilds the multi-account rows from
        // it.
        accountOriginalList.clear()
        list?.let {
            accountOriginalList.addAll(it)
        }
        accountSelectAdapter.data.clear()
        accountSelectAdapter.data.addAll(accountOriginalList)
        accountSelectAdapter.notifyDataSetChanged()
        // Every old entry is compared with every new one by account id; new accounts without a
        // match keep their values from the list passed in.
        accountList.forEach { account1 ->
            accountOriginalList.forEach { account2 ->
                if (account1.getAccountId() == account2.getAccountId()) {
                    account2.setPrice(account1.getPrice())
                    account2.setFee(account1.getFee())
                    account2.setService_amount(account1.getService_amount())
                }

            }
        }
        // accountList is refilled with the same objects held in accountOriginalList.
        accountList.apply {
            clear()
        }.addAll(accountOriginalList)
        // Fee and totals are recomputed only when the default account has already loaded.
        defaultAccount?.let {
            if (accountId.isNullOrEmpty())
                countSaleFee() else countSaleFee()
        }


        // Each row click takes the price from the clicked text view, clears that account's fee and
        // refreshes totals and fee; the fee button edits the entry at the row's index.
        ll_account_multi?.removeAllViews()
        val accountSize = accountList.size
        for (i in 0 until accountSize) {
            val account = accountList[i]
            val accountItem = MultipleAccountItem3(activity)
            accountItem.setData(isOpenSaleFee, account)
            accountItem.setOnItemClickListener { view ->
                account.setPrice(NumberUtils.toStringDecimal((view as TextView).text.toString()))
                account.setService_amount(null)
                accountItem.setSaleFeeAmount(isOpenSaleFee, account)
                countTotalAmount()
                countSaleFee()
            }
            accountItem.setModifyFeeOnClickListener {
                showModifyFeeDialog(i, accountList[i], accountItem)
            }
            ll_account_multi?.addView(accountItem)
        }
        showAccountListView()
    }

    /**
     * 获取默认结算账户
     */
    fun getDefaultAccount() {
        // Stores the default account and copies its id and rate into accountId and accountFee,
        // which single-account mode uses; the request is dropped when the activity is destroyed.
        OrderNewService.getDefaultAccount().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Account>() {
                override fun onSucceed(data: Account?) {
                    defaultAccount = data
                    accountId = defaultAccount?.getAccountId()
                    accountFee = defaultAccount?.getFee()
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * Multi mode sums the account prices; single mode returns payAmount only when an account is
     * chosen, otherwise 0.0. Accounts priced 60 and 40 give 100.0.
     */
    fun getReceivedAmount(): Double {
        var receivedAmount = 0.0
        if (isMultipleAccount) {
            for (item in accountList) {
                receivedAmount += NumberUtils.toDouble(item.getPrice())
            }
            receivedAmount = NumberUtils.toDouble(receivedAmount)
        } else {
            if (accountId != null) {
                receivedAmount = NumberUtils.toDouble(payAmount)
            }
        }
        return receivedAmount
    }

    /**
     * 切换账户类型属性配置
     */
    private fun setAccountTypeSwitchAttr() {
        // The active tab gets the red background and bold text; the fee edit icon is only shown in
        // single mode with both fee settings on.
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
                iv_sale_fee_edit.setOnClickListener {
                    // In single mode the fee dialog starts from the default account's fee and
                    // passes its result straight to countSaleFee.
                    showModifyFeeDialog(0, defaultAccount, isSingleModify = true)
                }
            } else {
                iv_sale_fee_edit.visibility = View.GONE
            }
        }
    }

    /** 设置账户类型切换 */
    private fun showAccountListView() {
        // In multi mode the paid-amount row is hidden, because the account rows carry the amounts.
        if (isMultipleAccount) {
            rcy_account?.visibility = View.GONE
            ll_account_multi?.visibility = View.VISIBLE
            clayout_payment.visibility = View.GONE
        } else {
            rcy_account?.visibility = View.VISIBLE
            ll_account_multi?.visibility = View.GONE
            clayout_payment.visibility = View.VISIBLE
        }
    }

     private fun setAdvancePaymentAttr(){

     }

    //获取客户预收抵扣金额返回值
    fun returnCustomerOwedAmountResult(data: CustomerOwed?) {
        // No owed data hides the advance row and total debt and sets the balance to "0", so the
        // deduction buttons cannot offer anything.
        if (data == null) {
            rl_advance_payment?.visibility = View.GONE
            advancePaymentAmount = null  // 预收抵扣金额
            advancePaymentBalance = "0"    // 预收抵扣余额
            tv_total.visibility = View.GONE
        } else {
            tv_total.visibility = View.VISIBLE
            tv_total.text = "总欠款：" + NumberUtils.toStringDecimal(data.amount_receivable) + "元"
            // The advance row appears only when the customer has an unused prepaid amount and the
            // original receivable is above zero; its balance is the customer's unused prepaid
            // amount.
            if ("1" == data.is_have_prepare) {
                //原始金额大于0才可以抵
                if (getTotalOriReceivableAmount() > 0) {
                    rl_advance_payment?.visibility = View.VISIBLE
                    advancePaymentBalance = data.un_used_prepare_amount
                    tv_advance_payment_balance?.text = NumberUtils.toStringDecimal(data.un_used_prepare_amount) + "元"
                } else {
                    advancePaymentAmount = null
                    advancePaymentBalance = "0"
                    rl_advance_payment?.visibility = View.GONE
                }
            } else {
                rl_advance_payment?.visibility = View.GONE
                advancePaymentAmount = null
                advancePaymentBalance = "0"
            }
        }
    }

    //获取结算账户列表返回值
    fun returnAccountListResult(data: ArrayList<Account>?) {
        // Appends the received accounts to accountList, without clearing it, and creates one row
        // per entry; each row's fee button edits its own Account object.
        ll_account_multi.removeAllViews()
        data?.run {
            accountList.addAll(data)
        }

        val accountSize = accountList.size
        for (i in 0 until accountSize) {
            val account = accountList[i]
            val accountItem = MultipleAccountItem3(activity)
            accountItem.setData(isOpenSaleFee, account)
            accountItem.setOnItemClickListener { view ->
                account.setPrice(NumberUtils.toStringDecimal((view as TextView).text.toString()))
                account.setService_amount(null)
                accountItem.setSaleFeeAmount(isOpenSaleFee, account)
                countTotalAmount()
                countSaleFee()
            }
            accountItem.setModifyFeeOnClickListener {
                showModifyFeeDialog(i, account, accountItem)
            }
            ll_account_multi.addView(accountItem)
        }
    }

    /** 是否显示扫码收银 */
    private fun setShowOnlinePayView() {
        // Scan-to-pay stays visible for a zero receivable; only a negative receivable hides it.
        if (NumberUtils.toDouble(amountReceivable) >= 0) tv_online_pay.visibility = View.VISIBLE else tv_online_pay.visibility = View.GONE

    }

    /** 计算 应收总金额
     * 应收总金额 = 总金额 - 抹零金额
     */
    fun countTotalAmount() {
        // 计算 应收总金额
        // 总金额 - 抹零金额
        amountReceivable = NumberUtils.toStringDecimal(
            NumberUtils.sub(
                amountTotal, NumberUtils.toString(mFloorAmount)
            )
        )
        tv_total_amount.text =
            formatMoneyText(amountReceivable, false) + "元"
        // 应收 特殊字体
        SpanUtil.setTextSizeSpanContainTag(
            this,
            tv_total_amount,
            tv_total_amount.text.toString(),
            "元",
            16f
        )
        // 实收为空，默认为 应收 - 预收抵扣，不小于零
        if (payAmount == null) {
            payAmount = NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    NumberUtils.toDouble(
                        amountReceivable
                    ), NumberUtils.toDouble(advancePaymentAmount)
                )
            )
            if (NumberUtils.toDouble(payAmount) < 0) payAmount =
                NumberUtils.toStringDecimal(0)
            tv_payment_amount.text =
                formatMoneyText(payAmount, false)
        }

    }

    /**
     * 计算实收与欠款
     * 实收 = 实收金额 + 手续费
     * 欠款 = 应收金额 - 预收抵扣金额 - 实收金额
     */
    fun countAllAmount() {
        // 计算实收
        var paid = 0.0
        // 若为多账户
        if (isMultipleAccount) {
            for (item in accountList) {
                paid += NumberUtils.toDouble(item.getPrice())
            }
        } else
            paid = NumberUtils.toDouble(payAmount)
        val total =
            NumberUtils.add(NumberUtils.toString(paid), NumberUtils.toString(saleFeeAmount))
        // 实收
        tv_paid_amount.text = "实收：" + formatMoneyText(NumberUtils.toStringDecimal(total), false) + "元"
        // 欠款 = 应收金额 - 预收抵扣金额 - 实收金额
        val owe =
            NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    NumberUtils.toString(
                        amountReceivable
                    ), NumberUtils.toString(advancePaymentAmount), paid
                )
            )
        // owe may be negative when more is paid than owed; it is shown as is.
        tv_owe_amount.text = "$owe" + "元"
        // 实收合计
        if (total != 0.00) {
            tv_total_paid_amount.visibility = View.VISIBLE
            tv_total_paid_amount.text =
                formatMoneyText(NumberUtils.toStringDecimal(total), false) + "元"
            // 特殊字体
            SpanUtil.setTextSizeSpanContainTag(
                this,
                tv_total_paid_amount,
                tv_total_paid_amount.text.toString(),
                "元",
                14f
            )
        } else {
            tv_total_paid_amount.visibility = View.GONE
        }
    }

    /** 设置抹零属性 */
    fun setFloorAttr() {
        // A zero floor shows the plain label; otherwise its amount is appended.
        if (NumberUtils.toDouble(mFloorAmount) != 0.0) tv_floor_amount.text = "抹零 " + NumberUtils.toStringDecimal(
            mFloorAmount
        ) + "元" else tv_floor_amount.text = "抹零"
    }

    /** 弹出修改手续费对话框 */
    private fun showModifyFeeDialog(position: Int, item: Account?, accountItem: MultipleAccountItem3? = null, isSingleModify: Boolean = false) {
        // Keyboard mode 2 starts from the account's current fee. For a row, the confirmed value is
        // written to accountList at that position; in single mode it is handed to countSaleFee as
        // an override that lasts until countSaleFee runs again without an argument.
        val payment = KeyboardHelperAdvancePayment(
            this,
            2,
            0.0,
            NumberUtils.toStringDecimal(item?.getService_amount())
        )
        payment.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
            override fun onConfirm(amount: String?) {
                if (!isSingleModify) {
                    accountList[position].service_amount = NumberUtils.toStringDecimal(amount)
                    accountItem?.setSaleFeeAmount(isOpenSaleFee, accountList[position])
                    countSaleFee()
                } else {
                    countSaleFee(NumberUtils.toDouble(amount))
                }
            }
        })
        payment.show()
    }

    /**
     * 计算手续费
     */
    private fun countSaleFee(singleModifyValue: Double? = null) {
        // With fees on: an explicit override wins; a negative paid amount gives 0.0; multi mode
        // sums the accounts' service_amount; single mode applies the selected account's rate to
        // the paid amount. countAllAmount runs in every case.
        if (isOpenSaleFee) {
            saleFeeAmount = if (singleModifyValue != null) singleModifyValue
            else {
                    if (NumberUtils.toDouble(payAmount) < 0) 0.0
                    else if (isMultipleAccount) {
                        accountList.sumByDouble {
                            NumberUtils.toDouble(
                                it.service_amount
                            )
                        }
                    }
                    else {
                        GoodUtil.getSaleAccountFee(
                            payAmount, accountFee
                        )
                    }
                }
            // Shown in the "(含手续费…元)" form beside the payment, e.g. 0.42 for a single-account fee
            // of 0.42.
            tv_sale_fee_amount.text = "(含手续费${NumberUtils.toStringDecimal(saleFeeAmount)}元)"
        }
        countAllAmount()
    }

    /**
     * 展示零价/零重点单
     * @param isAllOwe 是否全部欠款
     * @param isOnlineOrder 是否线上订单
     */
    private fun setShowSubTotal(isAllOwe: Boolean = false, isOnlineOrder: Boolean = false) {
        // Collects names of products that would sell for zero: with editable amounts by
        // total_amount, otherwise by price × package value for fixed items and price × weight for
        // the rest. Any match asks for confirmation before saving.
        val subTotalList = arrayListOf<String>()
        for (item in detail.products) {
            // 可编辑金额
            if ("1" == detail.if_can_edit_amount) {
                if (NumberUtils.toDouble(item.total_amount) == 0.0) item.name?.let { subTotalList.add(it) }
            } else {
                // `or` evaluates both checks; either flag marks the item as fixed.
                if (item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                    if (NumberUtils.mul(item.price, item.packageValue) == 0.0) item.name?.let { subTotalList.add(it) }
                } else {
                    if (NumberUtils.mul(item.price, item.weight) == 0.0) item.name?.let { subTotalList.add(it) }
                }
            }
        }
        if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
            showSubTotalDialog(subTotalList, isAllOwe, isOnlineOrder)
        } else {
            if (checkData(isOnlineOrder, isAllOwe)) {
                requestSave(buildParams(isOnlineOrder, isAllOwe))
            }
        }
    }

    /**
     * 显示展示零价/零重的弹窗
     * @param subTotalList
     * @param isAllOwe 是否全部欠款
     * @param isOnlineOrder 是否线上订单
     */
    private fun showSubTotalDialog(subTotalList: ArrayList<String>, isAllOwe: Boolean = false, isOnlineOrder: Boolean = false) {
        // Only the confirm button continues to checkData and save; closing the dialog leaves the
        // order unsaved.
        val dialog = SalesOrderNoDataDialog.newInstance(subTotalList, true)
        dialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
            override fun OnClick() {
                if (checkData(isOnlineOrder, isAllOwe)) {
                    requestSave(buildParams(isOnlineOrder, isAllOwe))
                }
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * 检测数据是否合法
     * @param isOnlineOrder 是否线上订单
     * @param isAllOwe 是否全部欠款
     * @return
     */
    private fun checkData(isOnlineOrder: Boolean, isAllOwe: Boolean = false): Boolean {
        // All-owe and online saves skip account checks. In single mode a zero paid amount needs no
        // account; in multi mode at least one non-zero account price is needed unless an advance
        // deduction is used.
        if (isAllOwe || isOnlineOrder) return true

        //不支持多账户
        if (!isMultipleAccount) {
            //若实收为0，则可以不必选择收款账户
            if (NumberUtils.toDouble(payAmount) == 0.0) {
                return true
            }
            if (TextUtils.isEmpty(accountId) || "0" == accountId) {
                ToastUtils.show("请选择结算账户")
                return false
            }
        } else {
            //支持多账户
            if (NumberUtils.toDouble(advancePaymentAmount) == 0.0) {
                var flag = false
                for (i in accountList.indices) {
                    val account = accountList[i]
                    if (NumberUtils.toDouble(account.getPrice()) != 0.0) {
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    ToastUtils.show("请填写结算账户")
                    return false
                }
            }
        }
        return true
    }

    /**
     * 请求保存
     */
    private fun requestSave(financeAccount: SalesOrder) {
        val sealCalibrationList = mutableListOf<String?>()      // 净重为0的校准商品
        // Weight checks are skipped only for a state "3" order when zero weight is allowed by the
        // sales settings. A failing item shows a toast and returns before anything is saved.
        if (!("3" == financeAccount.state && SalesSettingsUtils.isSetWeightZero)) {
            financeAccount.products.forEach { goodsItem ->
                if (TransformUtil.isBulk(goodsItem.ifFixed)) {
                    if (NumberUtils.toDouble(goodsItem.weight) <= 0) {
                        ToastUtils.showShort("${goodsItem.name}重量不能为0")
                        return
                    } else if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0) {
                        ToastUtils.showShort("${goodsItem.name}净重不能为0")
                        return
                    } else if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0.0) {
                        ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                        return
                    }
                } else if (TransformUtil.isCalibration(goodsItem.ifFixed)) {
                    if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0)
                        sealCalibrationList.add(goodsItem.name)
                    else if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0) {
                        ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                        return
                    }
                }
            }
        }
        // Orders in state "10" get a modification note: the text passed through the intent, then
        // floor and account changes measured against the original order.
        if ("10" == detail.state) {
            val stringBuilder = StringBuilder()
            val modifyOrderContent = intent.getStringExtra("modifyOrderContent")

            if (!modifyOrderContent.isNullOrEmpty()) stringBuilder.append(modifyOrderContent)
            // Records the original floor when it differs, e.g. floor changed from 2 to 5 appends
            // the original value 2.00.
            if (NumberUtils.toDouble(mFloorAmount) != NumberUtils.toDouble(detail.floor_amount)) {
                stringBuilder.append(String.format("修改【抹零】，原数据：抹零：%s;", NumberUtils.toStringDecimal(detail.floor_amount)))
            }
            // Both multi: the accounts count as modified if any original choice has no account
            // with the same id and price, or if the accounts with a non-zero price and the
            // original list differ in size.
            // Exactly one side multi: always modified. Neither: compare account ids.
            val isResultAccountModify = if ("1" == detail.moreAccountFlag && "1" == financeAccount.moreAccountFlag) {
                val list = detail.chooseList
                if (list != null) {
                    // 原结算账户是否都能在当前账户中找到金额一致的一项
                    var resultFlag = false
                    // Example: original choices A 50 and B 50 against current A 50, B 50, C 0 find
                    // every match and two non-zero accounts for two choices, so nothing is logged.
                    for (choose in list) {
                        resultFlag = false
                        for (account in accountList) {
                            if (choose.account_id == account.getAccountId() && NumberUtils.toDouble(choose.price) == NumberUtils.toDouble(account.price)) {
                                resultFlag = true
                                break
                            }
                        }
                        if (!resultFlag) break
                    }
                    !resultFlag || accountList.count { NumberUtils.toDouble(it.price) != 0.0 } != list.size
                } else {
                    false
                }
            } else if ("1" == detail.moreAccountFlag || "0" != financeAccount.moreAccountFlag) {
                true
            } else {
                financeAccount.account_id != detail.account_id
            }

            if (isResultAccountModify) {
                stringBuilder.append("修改【结算账户】，原数据：")
                // An empty original choice list logs the original account name, or "赊账" when its id was
                // "0". Otherwise each original choice is logged as name then price, joined by "，"
                // and ended with ";".
                if (detail.chooseList.isNullOrEmpty()) stringBuilder.append(if ("0" == detail.account_id) "赊账" else detail.account_name) else {
                    val chooseList = detail.chooseList
                    chooseList?.forEachIndexed { index, entity ->
                        stringBuilder.append(entity.account_name)
                        stringBuilder.append(NumberUtils.toStringDecimal(entity.price))
                        stringBuilder.append(if (index != chooseList.size - 1) "，" else ";")
                    }
                }
            }
            // The note is attached only when something was appended.
            if (!TextUtils.isEmpty(stringBuilder)) {
                financeAccount.modify_order_content = stringBuilder.toString()
            }
        }
        // The presenter saves the order; its result is handled by returnSaveOrderResult.
        presenter.saveOrder(financeAccount)
    }

    private fun buildParams(isOnlineOrder: Boolean = false, isAllOwe: Boolean = false): SalesOrder {
        // Works on a copy from BeanUtils.copy, so detail is not changed by the fields set below.
        val result = BeanUtils.copy(detail, SalesOrder::class.java)
        result?.apply {
            originalTotal = getTotalOriReceivableAmount()
            floor_amount = NumberUtils.toStringDecimal(mFloorAmount)
            // All-owe clears received amount and fee and uses account id "0".
            if (isAllOwe) {
                received_amount = "0"
                total_service_amount = "0"
                account_id = "0"
            } else {
                total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
                //若不为线上订单
                if (!isOnlineOrder) {
                    // 结算账户列表
                    val cList: java.util.ArrayList<SalesOrder.Choose> = arrayListOf()
                    //不支持多账户
                    if (!isMultipleAccount) {
                        //选择了账户
                        if (accountId != null) {
                            val choose: SalesOrder.Choose = SalesOrder.Choose()
                            choose.accountId = accountId
                            choose.price = NumberUtils.toStringDecimal(payAmount)
                            choose.service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
                            cList.add(choose)
                        }
                    } else {
                        //支持多账户
                        for (item in accountList) {
                            //支持多账户中的某个账户不为零，添加账户
                            if (NumberUtils.toDouble(item.price).compareTo(0.0) != 0) {
                                val choose: SalesOrder.Choose = SalesOrder.Choose()
                                choose.accountId = item.accountId
                                choose.price = NumberUtils.toStringDecimal(item.price)
                                choose.service_amount = NumberUtils.toStringDecimal(item.service_amount)
                                cList.add(choose)
                            }
                        }
                    }
                    //添加的账户数目大于1，表示支持多账户
                    if (cList.size > 1) {
                        moreAccountFlag = "1"
                        chooseList = cList
                        //计算实收=多个账户的金额
                        var receivedAmount = 0.0
                        for (item in cList) {
                            receivedAmount += NumberUtils.toDouble(item.price)
                        }
                        received_amount = NumberUtils.toStringDecimal(receivedAmount)
                    } else if (cList.isNotEmpty()) {
                        account_id = cList[0].accountId
                        moreAccountFlag = "0"
                        received_amount = NumberUtils.toStringDecimal(cList[0].price)
                    }
                }

            }
            //开启了税额功能
            if (isOpenTax) {
                // Tax is summed from detail's products, not from the copy.
                var tax = 0.0
                for (goodsItem in detail.products) {
                    tax += NumberUtils.toDouble(goodsItem.tax_amount)
                }
                tax_amount = NumberUtils.toStringDecimal(tax)
            }
            rounding_method = detail.rounding_method
            rounding_type = detail.rounding_type
            precision = detail.precision
            is_fifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"
            is_batch_fifo = if (SalesSettingsUtils.isBatchFifo) "1" else "0"
            // With commission off, agent items get commission unit "0".
            if (!SalesSettingsUtils.isOpenCommission)
                this?.products?.forEach { if (it.isAgent) it.custom_commission_unit = "0" }
            this?.products?.forEach {
                // is_need_sales is "1" only for sell template "2" with calibration items whose
                // compute unit is not "0"; every other item gets "0".
                if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(it.ifFixed) && "0" != it.compute_price_unit_id) {
                    it.is_need_sales = "1"

                } else {
                    it.is_need_sales = "0"
                }
            }
            // Online orders are saved as state "10", others as state "0".
            if (isOnlineOrder) {
                state = "10"
                is_online_order = "1"
            } else {
                state = "0"
                is_online_order = "0"
            }
            custom_id = detail.custom_id
            // A positive discount keeps its value with type "1"; anything else is saved as type
            // "0" with value "0".
            if (NumberUtils.toDouble(detail.discount_value) > 0) {
                discount_type = "1"
                discount_value = detail.discount_value
            } else {
                discount_type = "0"
                discount_value = "0"
            }
            total_prepare_used_amount = NumberUtils.toStringDecimal(advancePaymentAmount)
        }
        // Throws if the copy returned null.
        return result!!
    }

    //保存成功返回
    fun returnSaveOrderResult(data: SalesOrder?, isException: Boolean, isOnlineOrder: Boolean = false) {
        // A null result does nothing. An exception result is marked approve "1" and sent through
        // requestSave again, which repeats the weight checks and modification note.
        if (data != null) {
            if (isException) {
                data.approve = "1"
                requestSave(data)
            } else {
                //线上订单,打开扫码收银页面
                if (isOnlineOrder) {
                    // Online orders open scan-to-pay with the current paid amount, then this
                    // activity closes with RESULT_OK.
                    ScanPayActivity.start(
                        this,
                        sellId = data.sell_id,
                        totalAmount = NumberUtils.toStringDecimal(payAmount),
                        orderType = 4,
                        showBackTip = true
                    )
                    setResult(Activity.RESULT_OK)
                    finish()
                } //若不是直接打印，弹出收款结果对话框
                else {
                    // The saved order replaces detail so later printing and sharing refer to its
                    // sell_id.
                    detail = data
                    orderSaved = true
                    // Without direct print a result dialog offers print, finish or share; with
                    // direct print printing starts at once and the result is set without finishing
                    // here.
                    if (!SalesSettingsUtils.isDirectPrint()) {
                        val dialog = CollectMoneyResultDialog.newInstance(
                            data.products.size,
                            NumberUtils.toStringDecimal(
                                data.total_amount
                            )
                        )
                        dialog.setOnClickListener(
                            SaveOrderResultListener(
                                dialog, data, this, isException, data, isOnlineOrder
                            )
                        )
                        dialog.show(supportFragmentManager, "dialog")
                    } else {
                        getPrintSet()
                        setResult(Activity.RESULT_OK)
                    }
                }
            }
        }
    }

    fun showShareTypeDialog(sellId: String?, totalAmount: String?) {
        // Bottom sheet with two share types; both ask the presenter to share, the second with type
        // "2", and cancel closes with RESULT_OK.
        DialogPlus.newDialog(activity)
            .setContentHolder(
                ViewHolder(
                    LayoutInflater.from(
                        activity
                    ).inflate(R.layout.dialog_share_type_select, null)
                )
            )
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialogPlus, v ->
                when (v.id) {
                    R.id.tv_share_type_one -> {
                        //发送
                        presenter.shareOrder(sellId, NumberUtils.toStringDecimal(totalAmount))
                        dialogPlus.dismiss()
                    }
                    R.id.tv_share_type_two -> {
                        //发送
                        presenter.shareOrder(
                            sellId,
                            NumberUtils.toStringDecimal(totalAmount),
                            "2"
                        )
                        dialogPlus.dismiss()
                    }
                    R.id.tv_cancel -> {
                        dialogPlus.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            .create()
            .show()
    }

    fun showShareDialog(
        share: ShareOwedOrder,
        sellId: String?,
        totalAmount: String? = "0",
        shareType: String?
    ) {
        // Type "2" shares the decoded image to WeChat; when the image is empty or cannot be
        // decoded nothing happens and the sheet stays closed.
        if ("2" == shareType) {
            if (!TextUtils.isEmpty(share.image_base64)) {
                val bitmap = FileUtils.baseToBitmap(share.image_base64)
                if (bitmap != null) {
                    shareImage(bitmap)
                    // The customer's name is copied to the clipboard unless custom_id is "0".
                    if ("0" != detail.custom_id)
                        CommonUtils.copyText(activity, detail.custom_name)
                }
            }
            return
        }
        // When sharing to customers is enabled, a mini-program card is sent; the text uses the
        // part of the title before the first "-", or the whole title if it has none.
        if ("1" == share.sell_to_customer_open) {
            val titles = share.title.split("-").toTypedArray()
            shareBuyersProgram(
                String.format(
                    "%s-%s的销售单(金额:%s)，请查阅!",
                    titles[0],
                    detail.custom_name,
                    totalAmount
                ),
                share.image_base64,
                sellId
            )
            if ("0" != detail.custom_id) {
                CommonUtils.copyText(activity, detail.custom_name)
            }
            return
        }
        // Otherwise a platform picker is shown; each platform click builds the share from the
        // order's summary, title, url and image url.
        DialogPlus.newDialog(activity)
            .setContentHolder(
                ViewHolder(
                    LayoutInflater.from(
                        activity
                    ).inflate(R.layout.dialog_share_select, null)
                )
            )
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialogPlus, v ->
                val shareInfo = ShareOwedOrder()
                shareInfo.content = share.summary
                shareInfo.title = share.title
                shareInfo.url = share.url
                shareInfo.img_url = share.img_url
                when (v.id) {
                    R.id.tv_wx_circle -> {
                        shareInfo.platformName = WechatMoments.NAME
                        share(shareInfo)
                        dialogPlus.dismiss()
                        if ("0" != detail.custom_id) {
                            CommonUtils.copyText(activity, detail.custom_name)
                        }
                    }
                    R.id.tv_wx_friend -> {
                        shareInfo.platformName = Wechat.NAME
                        share(shareInfo)
                        dialogPlus.dismiss()
                        if ("0" != detail.custom_id) {
                            CommonUtils.copyText(activity, detail.custom_name)
                        }
                    }
                    R.id.tv_wx_qq -> {
                        shareInfo.platformName = QQ.NAME
                        share(shareInfo)
                        dialogPlus.dismiss()
                        if ("0" != detail.custom_id) {
                            CommonUtils.copyText(activity, detail.custom_name)
                        }
                    }
                    R.id.tv_cancel -> {
                        dialogPlus.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * 获取打印设置
     */
    fun getPrintSet() {
        // Printer types "D", "E" and "H" print through cloud requests: without a stored cloud
        // printer id the settings page opens, and while cloudPrintFlag is set a new request is
        // ignored. Other types load the print settings through the presenter.
        when {
            "D" == SpUtils.getString("sp_printer_type") -> {
                if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                    PrintfSettingActivity.startActivity(activity)
                    return
                }
                if (cloudPrintFlag) return
                cloudPrintFlag = true
                PrintService.sellDsPrint(
                    detail.sell_id,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(GetPrintSetObserver1(this))
            }
            "E" == SpUtils.getString("sp_printer_type") -> {
                if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                    PrintfSettingActivity.startActivity(activity)
                    return
                }
                if (cloudPrintFlag) return
                cloudPrintFlag = true
                PrintService.sellXpPrint(
                    detail.sell_id,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(GetPrintSetObserver2(this))
            }
            "H" == SpUtils.getString("sp_printer_type") -> {
                if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                    PrintfSettingActivity.startActivity(activity)
                    return
                }
                if (cloudPrintFlag) return
                cloudPrintFlag = true
                PrintService.sellKMPrint(
                    detail.sell_id,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(GetPrintSetObserver3(this))
            }
            else -> {
                presenter.getSellPrintSet(detail.sell_id)
            }
        }

    }

    /**
     * 获取打印设置返回值
     * @param data
     */
    fun returnPrintSetting(data: SaleOrderPrintSettingAllEntity?) {
        // Stores the settings list, print set and template id, then starts the connection check;
        // null data does nothing.
        if (data != null) {
            printSettingEntities.clear()
            printSettingEntities.addAll(data.list)
            printSet = data.print_set
            printTemplateId = data.getSell_print_template_id()

            judgementConnection()
        }
    }

    private fun judgementConnection() {
        val printerType = SpUtils.getString("sp_printer_type")

        // 模板8仅支持B类型打印机
        if (!printerType.isNullOrEmpty() && "B" != printerType && "8" == printTemplateId) {
            ToastUtils.showShort("暂不支持的打印类型")
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // 是否开启蓝牙模式
        val btAdapter = BluetoothUtil.getBTAdapter()
        val pairedDevices = BluetoothUtil.getDevice(btAdapter)
        // Nothing more happens unless PrintManyUtil.checkBluetoothEnable returns true for the
        // adapter and its paired devices.
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, pairedDevices)) {
            if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {   //直接打印时弹出结果对话框
                saleResultDialog = SaleResultDialog.newInstance()
                saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                })
                saleResultDialog?.show(supportFragmentManager, "dialog")
            }
            // Type 2 is used for "B" or "F" with any template except "1" and for every other
            // printer type; "A", and "B" or "F" with template "1", use type 1.
            if ("A" == printerType ||
                "B" == printerType ||
                "F" == printerType
            ) {
                if (("1" != printTemplateId) && ("B" == printerType ||
                            "F" == printerType)
                ) {
                    getSalesPrintDetail(2)
                } else {
                    getSalesPrintDetail(1)
                }
            } else {
                getSalesPrintDetail(2)
            }

        }
    }

    /**
     * 销售单打印详情
     */
    private fun getSalesPrintDetail(type: Int) {
        // Needs a print set and a first settings entry with detail; otherwise nothing is
        // requested.
        if (printSettingEntities.isNotEmpty() && printSettingEntities[0].getDetail() != null
            && printSet != null
        ) {
            // Each of the four field visibilities defaults to "1" and is taken from the first
            // settings entry by its Chinese field name.
            var printBatchSet = "1"
            var printOwnerSet = "1"
            var printLevelSet = "1"
            var printSourceSet = "1"
            for (item in printSettingEntities[0].getDetail()) {
                if (item.getSet_field_name() == "批次号") {
                    printBatchSet = item.getShow_state()
                }
                if (item.getSet_field_name() == "货主") {
                    printOwnerSet = item.getShow_state()
                }
                if (item.getSet_field_name() == "等级") {
                    printLevelSet = item.getShow_state()
                }
                if (item.getSet_field_name() == "溯源码") {
                    printSourceSet = item.getShow_state()
                }
            }

            presenter.getSalesPrintDetail(
                detail.sell_id,
                printTemplateId,
                type,
                printSet?.getIs_merge_goods(),
                printBatchSet,
                printOwnerSet,
                printLevelSet,
                printSourceSet
            )
        }
    }

    /**
     * 显示打印模板
     * @param data 打印内容
     */
    fun returnSalesPrintHTML(data: String?) {
            // Keeps the template for later reconnects. "F" is not supported; a missing or disabled
            // adapter asks the user to enable Bluetooth with request code 4164, whose result
            // prints the stored template.
            if (data != null) {
            http_str = data
            if ("F" == SpUtils.getString("sp_printer_type")) {
                ToastUtils.show("暂不支持该模板打印")
            } else {
                if (btAdapter == null) { // 不支持蓝牙打印
                    startActivityForResult(
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        4164
                    )
                    return
                }
                if (btAdapter!!.isEnabled) {    // 蓝牙模式
                    // With Bluetooth on, template "1" is refused and only printer type "A" prints
                    // here.
                    if ("1" == printTemplateId) {
                        ToastUtils.show("暂不支持该模板打印")
                    } else if ("A" == SpUtils.getString("sp_printer_type")) {
                        PrintManyUtil.printManyYM(activity, data)
                    }
                } else {                        // 没有开启蓝牙
                    startActivityForResult(
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        4164
                    )
                }
            }
        }
    }

    fun returnSalesPrintDetail(
        data: SalesOrder?,
        type: Int,
        isMergeGoods: String?,
        printBatchSet: String?,
        printOwnerSet: String?,
        printLevelSet: String?,
        printSourceSet: String?
    ) {

        data?.let {
            // Only type 2 results print here. When goods are merged and the template is not "7",
            // the four visibilities from the first settings entry are copied to every later entry.
            if (type == 2) {
                if ("1" == isMergeGoods && "7" != printTemplateId) {                //合并商品
                    for (i in printSettingEntities.indices) {
                        if (i < 1) { //第一项不处理
                            continue
                        } else {
                            val entity = printSettingEntities[i]
                            for (item in entity.getDetail()) {
                                if (item.getSet_field_name() == "批次号") {
                                    item.show_state = printBatchSet
                                }
                                if (item.getSet_field_name() == "货主") {
                                    item.show_state = printOwnerSet
                                }
                                if (item.getSet_field_name() == "等级") {
                                    item.show_state = printLevelSet
                                }
                                if (item.getSet_field_name() == "溯源码") {
                                    item.show_state = printSourceSet
                                }
                            }


                        }
                    }
                }



                val printerType = SpUtils.getString("sp_printer_type")
                // "B" and "F" print through printManyRD, "C" and "E" through printOrderDetail;
                // other types print nothing here.
                if ("B" == printerType || "F" == printerType) {
                    PrintManyUtil.printManyRD(activity, printerType, it, printSet, printTemplateId,printSettingEntities)

                } else if ("C" == printerType ||
                    "E" == printerType
                ) {
                    PrintManyUtil.printOrderDetail(activity, it, printerType, printSet, printTemplateId, printSettingEntities)

                }
            }
        }
    }

    /**
     * 事件总线相关
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // Event 305 clears the stored printer address and opens printer settings with request code
        // 4149; event 296 reconnects to the stored address and prints the stored template, or
        // opens settings when no address is stored.
        when (event.msg) {
            305 -> {               // 开蓝牙失败，去设置开通
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(activity, 4149)

            }
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    val printHelper: PrintYMHelper = PrintYMHelper()
                    printHelper.connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                ToastUtils.show("暂不支持该模板打印")
                            } else {
                                PrintManyUtil.printManyYM(activity, http_str)

                            }
                        }
                    })
                } else { // 未存储蓝牙地址
                    PrintfSettingActivity.startActivity(activity, 4149)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4149 -> {
                // Printing restarts only when settings return the intent_printer_connecting flag
                // as true.
                if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                    getPrintSet()
                }
            }
            4164 -> {
                // The result intent may be null, so only the resultCode is checked.
                run {
                    // A granted request with a stored address connects and prints the stored
                    // template; with no address, settings open, and a refusal shows a toast.
                    if (resultCode == Activity.RESULT_OK) {      // 如果打开蓝牙成功  并且有地址 那就直接打印
                        val address = SpUtils.getString("sp_printer_address")

                        if (!TextUtils.isEmpty(address)) {
                            val printHelper: PrintYMHelper = PrintYMHelper()
                            printHelper.connect1(
                                activity,
                                address,
                                true,
                                object : PrintYMHelper.ConnectSuccessListener {
                                    override fun OnSuccess() {
                                        if ("1" == printTemplateId) {
                                            ToastUtils.show("暂不支持该模板打印")
                                        } else {
                                            http_str?.let {
                                                PrintManyUtil.printManyYM(this@CollectMoneyCashActivity, it)
                                            }
                                        }

                                    }
                                })
                        } else {
                            PrintfSettingActivity.startActivity(
                                this,
                                4149
                            )
                        }

                    } else {
                        ToastUtils.show(R.string.open_bt_faile)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The printer observer is registered only between onStart and onStop, so connection
        // callbacks are not handled while the activity is stopped.
        PrinterObserverManager.getInstance().add(this as PrinterObserver)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this as PrinterObserver)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Dismisses a still visible result dialog before the activity is destroyed.
        saleResultDialog?.dialog?.run {
            if (this.isShowing) dismiss()
        }
        saleResultDialog = null
        super.onDestroy()
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>, state: Int) {

        // Ignored when no printer type is stored; UI work is posted to the main thread.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) return

        runOnUiThread {
            // 1 表示已连接
            if (state == 1) {
                ToastUtils.show("连接成功！")
                // Once the order is saved, a new connection re-runs the print flow with the
                // settings already loaded.
                if (orderSaved) judgementConnection()
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    override fun printerReadMsgCallback(
        printerInterface: PrinterInterface<*>?,
        bytes: ByteArray?
    ) {

    }

    //region 分享

    /**
     * 分享图片到微信
     *
     * @param bitmap
     */
    private fun shareImage(bitmap: Bitmap?) {
        // Shares the bitmap to WeChat with share type 2; the result arrives in onComplete,
        // onCancel or onError.
        ToastUtils.show("正在分享中，请稍候")
        //激活微信
        val platform =
            ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        if (bitmap != null) {
            shareParams.imageData = bitmap
        }
        shareParams.shareType = 2
        platform.platformActionListener = this as PlatformActionListener
        platform.share(shareParams)
    }

    /**
     * 分享信息给买家程序
     *
     * @param msg
     * @param baseData
     * @param sellId
     */
    private fun shareBuyersProgram(msg: String?, baseData: String?, sellId: String?) {
        // Builds a mini-program share whose page path carries the sell id; a debug build sends
        // mini-program type 2, a release build 0.
        ToastUtils.show("正在分享中，请稍候")
        //激活微信
        val platform =
            ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        shareParams.text = msg
        shareParams.title = msg
        shareParams.setUrl("https://www.company.example/")
        if (!baseData.isNullOrEmpty()) {
            shareParams.imageData = FileUtils.baseToBitmap(baseData)
        }
        shareParams.wxPath =
            "pages/homeOrder/orderDetail?type=0&isShare=1&id=$sellId"
        shareParams.wxMiniProgramType =
            if (AppUtils.isAppDebug()) 2 else 0
        // 小程序分享
        shareParams.shareType = 11
        platform.platformActionListener = this as PlatformActionListener
        platform.share(shareParams)
    }

    private fun share(shareInfo: ShareOwedOrder) {
        // Web share to the chosen platform; the order url serves as both link and title link.
        ToastUtils.show("正在分享中，请稍候")
        val platform =
            ShareSDK.getPlatform(shareInfo.platformName)
        val shareParams = Platform.ShareParams()
        shareParams.title = shareInfo.title
        shareParams.text = shareInfo.content
        shareParams.url = shareInfo.url
        shareParams.titleUrl = shareInfo.url
        shareParams.imageUrl = shareInfo.img_url
        // 网页分享
        shareParams.shareType = 4
        platform.platformActionListener = this as PlatformActionListener
        platform.share(shareParams)
    }

    /**
     * Every share outcome, including cancel and error, closes the activity with RESULT_OK.
     */
    override fun onComplete(
        platform: Platform,
        i: Int,
        hashMap: HashMap<String, Any>
    ) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCancel(platform: Platform, i: Int) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(platform: Platform, i: Int, throwable: Throwable) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    //endregion

    /**
     * 获取原始应收总金额（包含抹零金额）
     */
    private fun getTotalOriReceivableAmount(): Double {
        return NumberUtils.toDouble(detail.total_amount) + NumberUtils.toDouble(detail.floor_amount)
    }

    companion object {
        /**
         * Starts this activity for a result with request code 4165; the modify content is read
         * back by requestSave for state "10" orders.
         */
        fun start(activity: Activity, detail: SalesOrder, modify_order_content: String?) {
            val intent = Intent(activity, CollectMoneyCashActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable)
            intent.putExtra("modifyOrderContent", modify_order_content)
            activity.startActivityForResult(intent, 4165)
        }
    }

}
