/*
 * Shows the details of one wallet bill, fetched by the id passed in the launching intent, and lets
 * the user open linked bills, pay again or bring up a refund confirmation. loadDetail requests the
 * record through WalletService, stores it in mDetail, hides the optional rows and then fills the
 * layout through a when on bizType. The click handlers read mDetail, so they do nothing until a
 * record has arrived. A reload happens when an EventBus PayState event with state 1 arrives, or
 * when the payment countdown shown for bizType 2 with bizStatus "3" runs out. The countdown
 * subscription in mTimer and the EventBus registration are both released in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.IncomeExpandRecord
import cn.solsarex.android.saas.sales.entity.wallet.PayState
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One screen instance handles one bill id; linked bills (refund, original order) open as new
 * instances of this same activity rather than replacing the shown record.
 */
class BillDetailActivity : ToolbarActivity() {

    /**
     * Bill id read from the "id" extra in onCreate and sent unchanged to
     * WalletService.getBillDetail on every reload; it stays null if the extra is missing.
     */
    private var mId: String? = null
    /**
     * Last record received in onSucceed, or null before the first response; the navigation, repay
     * and payment-type code all read it from here instead of re-fetching.
     */
    var mDetail: IncomeExpandRecord? = null
    /**
     * Countdown subscription for an unpaid bill; kept so that a reload or onDestroy can dispose it
     * before it ticks against stale views.
     */
    var mTimer: Disposable? = null
    /**
     * Seconds left in the payment window at tick 0 of the countdown, recomputed on each load that
     * starts a timer.
     */
    var mTime = 0


    companion object {
        /**
         * Both launchers put the bill id under the "id" key that onCreate reads. With a null
         * context the safe call skips startActivity, so nothing opens.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, BillDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is what Android requires when startActivity is called from a
         * context that is not an Activity, so this variant suits callers that only hold such a
         * context.
         */
        fun startNewTask(context: Context, id: String?) {
            val intent = Intent(context, BillDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    /**
     * Registers for events, reads the id and starts the first load before wiring clicks; the
     * handlers depend on mDetail, which is only filled once the asynchronous load succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        // Registration is paired with the unregister call in onDestroy; it lets a PayState event
        // reach onEventMainThread while this screen exists.
        EventBus.getDefault().register(this)
        mId = intent.getStringExtra("id")
        setToolbarTitle("账单详情")
        loadDetail()
        // The refund button asks for confirmation first; the dialog is dismissed before refund()
        // runs, so it is already gone when that call begins.
        findViewById<TextView>(R.id.tv_refund).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog =
                    CommonConfirmDialog.newInstance("", "金额将原路退回至对方账户，是否确定退款？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        refund()
                    }
                })
            }
        })
        // Opens the bill of the current refund. The row is only shown when currentRefundId is
        // non-empty and not "0", while this handler itself only checks for null.
        findViewById<LinearLayout>(R.id.view_nav_refund).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mDetail?.apply {
                    if (this.currentRefundId != null) {
                        BillDetailActivity.start(this@BillDetailActivity, this.currentRefundId)
                    }
                }
            }
        })
        // Opens the original bill behind a refund record; the row is made visible only in the
        // bizType 7 branch.
        findViewById<RelativeLayout>(R.id.view_origin_order).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mDetail?.apply {
                    if (this.originallyId != null) {
                        BillDetailActivity.start(this@BillDetailActivity, this.originallyId)
                    }
                }
            }
        })
        // Unlike tv_refund, this retry button calls refund() directly with no confirmation dialog;
        // it is shown only for negative-amount bizType 7 bills whose bizStatus is "-1".
        findViewById<TextView>(R.id.tv_refund_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refund()
            }
        })
        // Hands the whole loaded record to PayCheckActivity; tv_repay is made visible only while a
        // bizType 2 bill is in bizStatus "3".
        findViewById<TextView>(R.id.tv_repay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDetail?.apply {
                    PayCheckActivity.start(this@BillDetailActivity, this)
                }
            }
        })

    }

    fun refund() {

    }


    /**
     * Can run many times per screen (first open, PayState event, countdown expiry); each run
     * rebuilds the visible rows from the new response.
     */
    fun loadDetail() {
        // The request uses whatever mId holds, including null; the two compose steps are applied
        // before subscribing, so onSucceed receives the unwrapped record.
        WalletService.getBillDetail(mId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<IncomeExpandRecord>() {
                // mDetail is replaced even when detail is null, which clears what the click
                // handlers see, but the views then keep their previous content because the apply
                // block is skipped.
                override fun onSucceed(detail: IncomeExpandRecord?) {
                    mDetail = detail
                    detail?.apply {
                        Glide.with(this@BillDetailActivity).load(this.tradeUserNameHead)
                            .into(findViewById<CircleImageView>(R.id.img_head))
                        // A "+" is prepended only when the parsed amount is above zero; for
                        // example "12.5" gets the plus sign, while zero and negative amounts get
                        // no prefix added here.
                        findViewById<TextView>(R.id.tv_amount).text = "${if (NumberUtils.toDouble(this.amount) > 0) "+" else ""}${
                            NumberUtils.toString(
                                this.amount,
                                2
                            )
                        }"

                        // These rows and buttons are hidden first so that a reload whose new state
                        // no longer needs them does not leave them showing. Rows made visible
                        // elsewhere in the branches are not reset here and keep whatever
                        // visibility an earlier load gave them.
                        findViewById<TextView>(R.id.tv_refund).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_repay).visibility = View.GONE
                        // Any countdown from an earlier load is stopped before the views are rebuilt.
                        mTimer?.apply {
                            dispose()
                        }
                        // Cleared so that a later reload or onDestroy does not dispose the same
                        // subscription twice; a new timer is only created in the bizType 2,
                        // bizStatus "3" branch.
                        mTimer = null
                        findViewById<LinearLayout>(R.id.view_nav_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_remain_time).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_refund_again).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_refund_fail_reason).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.view_pay_type).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_pay_time).visibility = View.GONE
                        // Each bizType fills its own set of rows; a value outside 1 to 7 skips
                        // every branch and only the shared fields after the when are filled.
                        when (this.bizType) {
                            // For bizType 1 the status text and its color depend only on
                            // tradeStatus "1" or "2"; any other value leaves the text and color
                            // from the layout or an earlier load.
                            1 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "到账状态"
                                if (this.tradeStatus == "1") {
                                    findViewById<TextView>(R.id.tv_current_status).text = "待到账"
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#ef2505"
                                        )
                                    )
                                } else if (this.tradeStatus == "2") {
                                    findViewById<TextView>(R.id.tv_current_status).text = "已到账"
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#888888"
                                        )
                                    )
                                }

                                // && binds tighter than ||, so the badge is hidden unless
                                // bizStatus is "3", "4" or "-2" and isRefund is 0. For example
                                // bizStatus "4" with isRefund 1 hides it, while bizStatus "-2"
                                // with isRefund 0 shows the grey closed badge.
                                if (this.bizStatus != "3" && this.bizStatus != "4" && this.bizStatus != "-2" || this.isRefund != 0) {
                                    findViewById<RoundTextView>(R.id.tv_collection_status).visibility =
                                        View.GONE
                                } else {
                                    findViewById<RoundTextView>(R.id.tv_collection_status).visibility =
                                        View.VISIBLE
                                    // The badge's text color and its stroke color are always set
                                    // to the same value, one pair for each of the three statuses
                                    // that reach this block.
                                    if (this.bizStatus == "3") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#ff8800")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text = "待收款"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#ff8800")
                                        )
                                    } else if (this.bizStatus == "4") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#156BFF")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text = "已收款"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#156BFF")
                                        )
                                    } else if (this.bizStatus == "-2") {
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setTextColor(
                                            Color.parseColor("#888888")
                                        )
                                        findViewById<RoundTextView>(R.id.tv_collection_status).text = "交易关闭"
                                        findViewById<RoundTextView>(R.id.tv_collection_status).setRvStrokeColor(
                                            Color.parseColor("#888888")
                                        )
                                    }
                                }
                                // Title is bizName alone when tradeUserName is null or empty;
                                // otherwise the sender text and name are appended, e.g. bizName
                                // "A" and name "B" give "A-来自B".
                                findViewById<TextView>(R.id.tv_title).text =
                                    "${this.bizName}${if (this.tradeUserName.isNullOrEmpty()) "" else "-来自${this.tradeUserName}"}"
                                findViewById<LinearLayout>(R.id.view_receive_amount).visibility =
                                    View.VISIBLE
                                // Received money is formatted through NumberUtils with argument 2
                                // and a yuan suffix appended.
                                findViewById<TextView>(R.id.tv_receive_amount).text =
                                    NumberUtils.toString(this.receivedMoney, 2) + "元"
                                findViewById<LinearLayout>(R.id.view_service_fee).visibility =
                                    View.VISIBLE
                                // the current value is highlighted, the old value follows it
                                val serviceFee = SpannableString(
                                    "${this.rateAmountText}${if (this.oldRateAmountText.isNullOrEmpty()) "" else this.oldRateAmountText}"
                                )
                                // Only the first part gets colored: with rateAmountText "1.00" and
                                // oldRateAmountText "2.00" the text is "1.002.00" and the span
                                // covers characters 0 to 3, leaving the old value in the default
                                // color.
                                serviceFee.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#ef2505")),
                                    0,
                                    this.rateAmountText!!.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.tv_service_fee).text = serviceFee
                                findViewById<LinearLayout>(R.id.view_fee_rate).visibility =
                                    View.VISIBLE
                                // Built the same way as the service fee: rateText is colored and
                                // oldRateText, when present, follows it uncolored.
                                val feeRate = SpannableString(
                                    "${this.rateText}${if (this.oldRateText.isNullOrEmpty()) "" else this.oldRateText}"
                                )
                                feeRate.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#ef2505")),
                                    0,
                                    this.rateText!!.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.tv_fee_rate).text = feeRate
                                findViewById<LinearLayout>(R.id.view_collection_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_collection_remark).text = this.remark
                                findViewById<LinearLayout>(R.id.view_pay_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_remark).text =
                                    this.tradeUserRemark
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text =
                                    this.tradeUserName
                                findViewById<LinearLayout>(R.id.view_aging).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_aging).text = this.agingText
                                findViewById<LinearLayout>(R.id.view_shop_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_name).text = this.storeName
                                findViewById<LinearLayout>(R.id.view_product_type).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_product_type).text =
                                    this.productTypeName
                                if (this.payType != 1 && this.payType != 1) {
                                    this.tradeStatus == "1"
                                }
                                // Hidden when currentRefundId is null, empty or "0", so a "0" id
                                // never offers navigation even though the click handler would
                                // accept it.
                                findViewById<LinearLayout>(R.id.view_nav_refund).visibility =
                                    if (this.currentRefundId.isNullOrEmpty() || this.currentRefundId == "0") {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                findViewById<TextView>(R.id.tv_refund_amount).text =
                                    this.currentRefundStatusText
                                // Payment type and time appear only once the bill is collected;
                                // the shared time row is relabeled here because bizType 2 gives
                                // the same row a different label.
                                if (this.bizStatus == "4") {
                                    findViewById<LinearLayout>(R.id.view_pay_type).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.view_pay_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_pay_time_label).text = "收款时间"
                                    findViewById<TextView>(R.id.tv_pay_time).text = this.successAt
                                    // mDetail was set to this same record at the top of onSucceed,
                                    // so this reads the payTypeText of the record being shown.
                                    findViewById<TextView>(R.id.tv_pay_type).text =
                                        mDetail?.payTypeText
                                }
                            }
                            // For bizType 2 the status text comes from the server's bizStatusText;
                            // only its color is chosen here, and any status other than "3" uses
                            // the same grey.
                            2 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "交易状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    this.bizStatusText
                                if (this.bizStatus == "3") {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#ff8800"
                                        )
                                    )
                                } else if (this.bizStatus == "4") {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#888888"
                                        )
                                    )
                                } else {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#888888"
                                        )
                                    )
                                }
                                // The direction text differs from bizType 1, while the
                                // null-or-empty rule for tradeUserName is the same.
                                findViewById<TextView>(R.id.tv_title).text =
                                    "${this.bizName}${if (this.tradeUserName.isNullOrEmpty()) "" else "-给${this.tradeUserName}"}"
                                findViewById<LinearLayout>(R.id.view_collection_remark).visibility =
                                    View.VISIBLE
                                // Compared with bizType 1, the two remark rows swap their sources:
                                // tradeUserRemark fills the collection remark and remark fills the
                                // pay remark.
                                findViewById<TextView>(R.id.tv_collection_remark).text =
                                    this.tradeUserRemark
                                findViewById<LinearLayout>(R.id.view_pay_remark).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_remark).text = this.remark
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text =
                                    this.tradeUserName
                                findViewById<LinearLayout>(R.id.view_product_type).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_product_type).text =
                                    this.productTypeName
                                findViewById<LinearLayout>(R.id.view_nav_refund).visibility =
                                    if (this.currentRefundId.isNullOrEmpty() || this.currentRefundId == "0") {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                findViewById<TextView>(R.id.tv_refund_amount).text =
                                    this.currentRefundStatusText

                                // An unpaid bill shows the remaining time and the repay button and
                                // starts a fresh countdown; the old timer was already disposed
                                // during the reset above.
                                if (this.bizStatus == "3") {
                                    findViewById<LinearLayout>(R.id.view_remain_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_repay).visibility = View.VISIBLE
                                    // seconds left of the 30-minute payment window, counted down every second
                                    mTime = ((TimeUtils.string2Millis(this.createTime) + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000).toInt()
                                    // interval(1, 1, SECONDS) first emits 0 after one second and
                                    // then counts up, observed on the main thread so the text view
                                    // can be updated. Example: createTime ten minutes ago gives
                                    // mTime = 1200, so the first tick shows "00:20:00".
                                    mTimer = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(
                                        AndroidSchedulers.mainThread()
                                    ).subscribe(object : Consumer<Long> {
                                        override fun accept(it: Long) {
                                            // remain is mTime minus ticks elapsed; with mTime = 2
                                            // the ticks 0, 1 and 2 show 00:00:02, 00:00:01 and
                                            // 00:00:00, and tick 3 gives -1.
                                            var remain = mTime - it;
                                            // Minutes and seconds are zero-padded to two digits
                                            // behind a fixed "00:" hours part, so 75 seconds shows
                                            // as "00:01:15".
                                            if (remain >= 0) {
                                                val min = remain / 60;
                                                val second = remain % 60;
                                                findViewById<TextView>(R.id.tv_remain_time).text =
                                                    "00:" + (if (min >= 10) min.toString() else ("0" + min.toString())) + ":" + (if (second >= 10) second.toString() else ("0" + second.toString()))
                                            } else {
                                                // Once the window has run out the timer stops itself
                                                // and the bill is fetched again, so the screen shows
                                                // the status that follows the expired window.
                                                mTimer?.apply {
                                                    dispose()
                                                }
                                                loadDetail()
                                            }
                                        }
                                    })
                                }
                                // Paid bills show payment type and time under their own label,
                                // mirroring the collected case of bizType 1.
                                if (this.bizStatus == "4") {
                                    findViewById<LinearLayout>(R.id.view_pay_type).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.view_pay_time).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.tv_pay_time).text = this.successAt
                                    findViewById<TextView>(R.id.tv_pay_time_label).text = "付款时间"
                                    findViewById<TextView>(R.id.tv_pay_type).text =
                                        mDetail?.payTypeText
                                }
                            }
                            // For bizType 3 the amount row uses the absolute value, so an amount
                            // of "-100" is formatted from 100.0 behind a ¥ sign; the fee comes
                            // from rateAmount and the finish time from finishedAt.
                            3 -> {
                                findViewById<TextView>(R.id.tv_title).text = this.bizName
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "当前状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    this.bizStatusText
                                findViewById<LinearLayout>(R.id.view_pay_account).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_account).text = this.content
                                findViewById<LinearLayout>(R.id.view_withdraw_amount).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_withdraw_amount).text =
                                    "¥${NumberUtils.toString(Math.abs(NumberUtils.toDouble(this.amount)), 2)}"
                                findViewById<LinearLayout>(R.id.view_withdraw_fee).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_withdraw_fee).text =
                                    "¥${NumberUtils.toString(this.rateAmount, 2)}"
                                findViewById<LinearLayout>(R.id.view_finish_time).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_finish_time).text = this.finishedAt
                            }
                            // bizType 4 reuses the pay account row from bizType 3 but overwrites
                            // its label; that label is not restored for other types on a later
                            // load.
                            4 -> {
                                findViewById<TextView>(R.id.tv_title).text = this.bizName
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "当前状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    this.bizStatusText
                                findViewById<LinearLayout>(R.id.view_pay_account).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_pay_account_label).text = "付款方式"
                                findViewById<TextView>(R.id.tv_pay_account).text = this.content
                            }
                            // Both types show only the title and a rate row; the rate is placed in
                            // a string template with a percent sign, e.g. a rate of 0.6 shows
                            // "0.6%".
                            5, 6 -> {
                                findViewById<TextView>(R.id.tv_title).text = this.bizName
                                findViewById<LinearLayout>(R.id.view_profit_rate).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_profit_rate).text = "${this.rate}%"
                            }
                            // bizType 7 colors the server's status text by bizStatus: one color
                            // for "1", grey for "2" and a third color for every other value,
                            // including "-1".
                            7 -> {
                                findViewById<LinearLayout>(R.id.view_current_status).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_current_status_label).text = "交易状态"
                                findViewById<TextView>(R.id.tv_current_status).text =
                                    this.bizStatusText
                                if (this.bizStatus == "1") {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#ff8800"
                                        )
                                    )
                                } else if (this.bizStatus == "2") {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#888888"
                                        )
                                    )
                                } else {
                                    findViewById<TextView>(R.id.tv_current_status).setTextColor(
                                        Color.parseColor(
                                            "#ef2505"
                                        )
                                    )
                                }
                                // The failure reason row is shown only for bizStatus "-1", yet its
                                // text is set from refundReason for every status.
                                findViewById<LinearLayout>(R.id.view_refund_fail_reason).visibility =
                                    if (this.bizStatus == "-1") {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                findViewById<TextView>(R.id.tv_refund_fail_reason).text =
                                    this.refundReason
                                findViewById<LinearLayout>(R.id.view_account_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_account_name).text =
                                    this.tradeUserName
                                findViewById<LinearLayout>(R.id.view_shop_name).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_name).text = this.storeName
                                // Makes the original-order row tappable; its handler opens
                                // originallyId if it is non-null.
                                findViewById<RelativeLayout>(R.id.view_origin_order).visibility =
                                    View.VISIBLE
                                // The title direction follows the sign of the amount: above zero
                                // uses the sender text, zero or below uses the recipient text.
                                // Only the non-positive case can show the retry button, e.g.
                                // amount "-20" with bizStatus "-1".
                                if (NumberUtils.toDouble(this.amount) > 0) {
                                    findViewById<TextView>(R.id.tv_title).text =
                                        "${this.bizName}${if (this.tradeUserName.isNullOrEmpty()) "" else "-来自${this.tradeUserName}"}"
                                } else {
                                    findViewById<TextView>(R.id.tv_title).text =
                                        "${this.bizName}${if (this.tradeUserName.isNullOrEmpty()) "" else "-给${this.tradeUserName}"}"
                                    findViewById<TextView>(R.id.tv_refund_again).visibility =
                                        if (this.bizStatus == "-1") {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                }
                            }

                        }
                        // These shared fields are filled for every bizType, including values with
                        // no branch.
                        findViewById<TextView>(R.id.tv_type).text = this.bizTypeText
                        findViewById<TextView>(R.id.tv_create_time).text = this.createTime
                        findViewById<TextView>(R.id.tv_order_no).text = this.orderNo
                        // The trade id row appears only when tradeId is non-empty; its text is
                        // still assigned when the row is hidden.
                        findViewById<LinearLayout>(R.id.view_trade_id).visibility =
                            if (this.tradeId.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        findViewById<TextView>(R.id.tv_trade_id).text = this.tradeId
                    }
                }
            })
    }

    /**
     * Cleanup runs before super.onDestroy so the timer cannot tick against this activity's views
     * and EventBus stops delivering PayState events once the screen is gone.
     */
    override fun onDestroy() {
        mTimer?.apply {
            dispose()
        }
        mTimer = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loadDetail and its view updates
     * run there no matter which thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(state: PayState) {
        // Only state 1 triggers a reload; every other PayState value is ignored, so the bill keeps
        // what it last showed.
        if (state.state == 1) {
            loadDetail()
        }
    }
}
