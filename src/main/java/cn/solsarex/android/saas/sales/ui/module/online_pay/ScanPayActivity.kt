/*
 * Takes an online payment for a sale, a merged collection, a quick receipt or a similar document,
 * as chosen by the orderType extra. It loads the available pay channels through ScanPayPresenter,
 * shows a radio button for each, and works out an optional service fee that is added to the
 * displayed amount. A payment code scanned by the camera or delivered as a UartResult event is
 * sent with pay_method "1", and the status is then polled every 3 seconds through timer. Tapping
 * rl_payable_code (or choosing rb_enterprise_pay) sends pay_method "2", and the returned code URL
 * is shown in PayCodeActivity. A successful payment is reported to the caller as paySuccess,
 * totalAmount and accountName extras.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.solsarex.android.common.ui.activity.FullScreenActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OnlinePayTypeEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckParams
import cn.solsarex.android.saas.sales.entity.ScanPayParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solsarex.saas.event.UartResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_scan_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanPayActivity : FullScreenActivity(), QRCodeView.Delegate {

    /**
     * Holds the status-polling subscription. It is disposed before it is replaced, when the status
     * is final, before PayCodeActivity opens, and in onDestroy.
     */
    private var timer: Disposable? = null

    /**
     * Chooses which id field buildSellOnlinePayParams fills and which presenter call it makes.
     * Value 5 also makes leaving the screen open the receipt detail screen.
     */
    private var orderType: Int = 0     //0: 普通零售开单 1: 现有订单 2: 生成订单 3: 合并收款 4:  购物车 5: 快捷收款 6: 余额收款
    /**
     * Sent as receipt_id, deal_id or sell_id depending on orderType, and passed on to the detail
     * and status screens.
     */
    private var sellId: String? = null
    /**
     * Kept as the raw extra string; NumberUtils parses it whenever the fee is added or the amount
     * is shown.
     */
    private var totalAmount: String? = null
    /**
     * Set only by countSaleFee, where it is 0.0 when the fee is switched off. It is sent as
     * total_service_amount and added to the totals passed on.
     */
    private var saleFeeAmount: Double = 0.0
    /**
     * Empty until returnOnlinePayTypeListResult runs, so a channel chosen before then looks up no
     * fee and passes null to countSaleFee.
     */
    private var typeList: List<OnlinePayTypeEntity> = ArrayList()
    private val presenter by lazy { ScanPayPresenter(this) }
    private val isOpenSaleFee: Boolean
    /**
     * Read once, when the activity is constructed. It is true only when the stored shop settings
     * exist and is_show_sell_fee is "1".
     */
    init {
        val settingsEntity: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        isOpenSaleFee = "1" == settingsEntity?.is_show_sell_fee
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is needed for onEventMainThread to receive UartResult codes; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_scan_pay)
        initView()
    }

    private fun initView() {
        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Every change of channel restarts scanning, sets whether rl_payable_code is visible,
        // recomputes the fee from that channel's fee string and relabels the buttons. It also
        // fires when returnOnlinePayTypeListResult checks a button in code.
        rg_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                var feeStr: String? = null
                z_bar.startCamera()
                z_bar.startSpotAndShowRect()
                // Button to pay_type mapping: 17, 2, 1, 12, 14, 15, 18. The same mapping appears
                // in buildSellOnlinePayParams and returnOnlinePayTypeListResult, and all three
                // must stay in step.
                when (checkedId) {
                    R.id.rb_la_ka_la_pay -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "17" }?.fee
                        countSaleFee(feeStr)
                    }
                    R.id.rb_wx_pay -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "2" }?.fee
                        countSaleFee(feeStr)
                    }
                    R.id.rb_ali_pay -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "1" }?.fee
                        countSaleFee(feeStr)
                    }
                    R.id.rb_zft -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "12" }?.fee
                        countSaleFee(feeStr)
                    }
                    R.id.rb_enterprise_pay -> {
                        rl_payable_code.visibility = View.GONE
                        feeStr = typeList.find { it.pay_type == "14" }?.fee
                        countSaleFee(feeStr)
                        // This channel has no scan row, so selecting it sends a payable-code
                        // request at once. Example: if "14" is the only channel returned, loading
                        // the list checks this button and the request goes out without a tap.
                        buildSellOnlinePayParams("2", null)
                    }
                    R.id.rb_ping_an -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "15" }?.fee
                        countSaleFee(feeStr)
                    }
                    R.id.rb_jian_hang -> {
                        rl_payable_code.visibility = View.VISIBLE
                        feeStr = typeList.find { it.pay_type == "18" }?.fee
                        countSaleFee(feeStr)
                    }
                }
                setTvShow()
            }
        })

        // Requests a payable code with no auth code, for the customer to scan instead.
        rl_payable_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buildSellOnlinePayParams("2", null)
            }
        })
        // The channel list and the camera permission flow start together. Scans reach this
        // activity only after checkPermissions sets the delegate.
        presenter.getOnlinePayTypeList()
        showPermissionDialog()
    }

    private fun showPermissionDialog() {
        // A grant stored earlier skips the explanation dialog and goes straight to the system
        // request.
        if (SpUtils.getBoolean("sp_is_camera_permission_agree")) {
            checkPermissions()
        } else {
            val confirmDialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
            confirmDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirm type 2 leads on to the system request. Any other type leaves
                    // the scanner without a delegate.
                    when (type) {
                        2 -> checkPermissions()
                    }
                }
            })
            confirmDialog.show(supportFragmentManager, "permission")
        }
    }

    private fun checkPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        SpUtils.put("sp_is_camera_permission_agree", true)
                        // Without this delegate the scanner view has no receiver for
                        // onScanQRCodeSuccess, so the camera preview would deliver nothing.
                        z_bar.setDelegate(this)
                    } else {
                        // On denial only this toast appears, and the stored flag stays unset, so
                        // the next visit shows the explanation dialog again.
                        ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                    }
                })
    }

    /**
     * Scanning stops first so the same code is not sent twice while a request is pending. UART
     * codes arrive here through pay as well.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        z_bar.stopCamera()
        z_bar.stopSpotAndHiddenRect()
        // Reached with nothing checked when the channel list is empty or not yet loaded. The
        // camera then stays stopped until onResume or reloadUi.
        if (rb_la_ka_la_pay.isChecked || rb_ali_pay.isChecked || rb_wx_pay.isChecked
                || rb_zft.isChecked || rb_enterprise_pay.isChecked || rb_ping_an.isChecked || rb_jian_hang.isChecked) {
            buildSellOnlinePayParams("1", result)
            // Stays disabled until reloadUi or onScanQRCodeOpenCameraError enables it again, so a
            // code payment cannot start while a scan payment is in flight.
            rl_payable_code.isEnabled = false
        } else {
            ToastUtils.show("请先开通账户")
        }
    }

    /**
     * The checked button shows its label with padding 6. Every other button gets null text and
     * padding 0, leaving only its drawable.
     */
    private fun setTvShow() {
        rb_la_ka_la_pay.text = if (rb_la_ka_la_pay.isChecked) "拉卡拉" else null
        rb_la_ka_la_pay.compoundDrawablePadding = if (rb_la_ka_la_pay.isChecked) 6 else 0
        rb_wx_pay.text = if (rb_wx_pay.isChecked) "微信" else null
        rb_wx_pay.compoundDrawablePadding = if (rb_wx_pay.isChecked) 6 else 0
        rb_ali_pay.text = if (rb_ali_pay.isChecked) "支付宝" else null
        rb_ali_pay.compoundDrawablePadding = if (rb_ali_pay.isChecked) 6 else 0
        rb_zft.text = if (rb_zft.isChecked) "芝富通" else null
        rb_zft.compoundDrawablePadding = if (rb_zft.isChecked) 6 else 0
        rb_enterprise_pay.text = if (rb_enterprise_pay.isChecked) "微企付" else null
        rb_enterprise_pay.compoundDrawablePadding = if (rb_enterprise_pay.isChecked) 6 else 0
        rb_ping_an.text = if (rb_ping_an.isChecked) "平安支付" else null
        rb_ping_an.compoundDrawablePadding = if (rb_ping_an.isChecked) 6 else 0
        rb_jian_hang.text = if (rb_jian_hang.isChecked) "建行" else null
        rb_jian_hang.compoundDrawablePadding = if (rb_jian_hang.isChecked) 6 else 0
    }

    override fun onScanQRCodeOpenCameraError() {
        // Keeps the payable-code path available when the camera cannot open.
        rl_payable_code.isEnabled = true
    }

    private fun controlBack() {
        // With showBackTip the user must confirm leaving. Otherwise a quick receipt (orderType 5)
        // first opens the receipt detail screen, new or old according to a stored flag that
        // defaults to true.
        if (intent.getBooleanExtra("showBackTip", false)) {
            showTipDialog()
        } else {
            if (orderType == 5) {
                if (SpUtils.getBoolean("sp_is_new_custom_log_version", true)) {
                    CustomerReceiptsDetailNewActivity.start(this, sellId)
                } else {
                    CustomerReceiptsDetailActivity.start(this, sellId)
                }
            }
            finish()
        }
    }

    /**
     * The positive button only closes the dialog. The negative button finishes the screen and
     * skips the detail navigation that controlBack does.
     */
    private fun showTipDialog() {
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("单据已转为预售单，对应库存已锁定，您可稍后继续收款或撤销订单。\n是否确定退出？")
                .positiveText("继续支付")
                .negativeText("确定退出")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                    }
                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        finish()
                    }
                })
                .show()
    }

    /**
     * Builds one pay request from the screen state. Example: orderType 3 with rb_wx_pay checked
     * gives deal_id = sellId and pay_type "2", and the request goes to sellMergeOnlinePay. An
     * orderType outside 0–6 builds the params but sends nothing.
     */
    private fun buildSellOnlinePayParams(payMethod: String, codeResult: String?) {
        val params = ScanPayParams()
        when (orderType) {
            5 -> params.receipt_id = sellId //快捷收款
            3 -> params.deal_id = sellId //合并收款
            else -> params.sell_id = sellId //销售单 sell_id
        }
        params.pay_type = if (rb_la_ka_la_pay.isChecked) "17"
        else if (rb_ali_pay.isChecked) "1"
        else if (rb_wx_pay.isChecked) "2"
        else if (rb_zft.isChecked) "12"
        else if (rb_enterprise_pay.isChecked) "14"
        else if (rb_ping_an.isChecked) "15"
        else if (rb_jian_hang.isChecked) "18"
        else ""
        params.total_amount = totalAmount
        params.pay_method = payMethod
        params.auth_code = codeResult
        // Sent even when the fee is off, as the formatted 0.0.
        params.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
        // 0 goes to sellOnlineReceipt; 1, 2, 4 and 6 go to sellOnlinePay; 3 goes to
        // sellMergeOnlinePay; 5 goes to receiptOnlinePay.
        when (orderType) {
            0 -> {
                presenter.sellOnlineReceipt(params)
            }
            1 -> { //单条收款
                presenter.sellOnlinePay(params)
            }
            2 -> {
                presenter.sellOnlinePay(params)
            }
            3 -> { //合并收款
                presenter.sellMergeOnlinePay(params)
            }
            4 -> { //购物车收款
                presenter.sellOnlinePay(params)
            }
            5 -> { //快捷收款
                presenter.receiptOnlinePay(params)
            }
            6 -> {
                presenter.sellOnlinePay(params)
            }
        }
    }

    /**
     * =============================================================
     * =============================================================
     * ============================ callback ======================
     * =============================================================
     * =============================================================
     */
    fun returnOnlinePayTypeListResult(typeList: List<OnlinePayTypeEntity>) {
        // Kept so later channel changes in the rg_type listener can look up their fee.
        this.typeList = typeList
        var feeStr: String? = null
        if (typeList.isNotEmpty()) {
            rg_type.visibility = View.VISIBLE
            // Only buttons whose pay_type is in the list are made visible here; any other pay_type
            // is ignored.
            typeList.forEach {
                if (it.pay_type == "1") rb_ali_pay.visibility = View.VISIBLE
                if (it.pay_type == "2") rb_wx_pay.visibility = View.VISIBLE
                if (it.pay_type == "12") rb_zft.visibility = View.VISIBLE
                if (it.pay_type == "14") rb_enterprise_pay.visibility = View.VISIBLE
                if (it.pay_type == "15") rb_ping_an.visibility = View.VISIBLE
                if (it.pay_type == "17") rb_la_ka_la_pay.visibility = View.VISIBLE
                if (it.pay_type == "18") rb_jian_hang.visibility = View.VISIBLE
            }
            // Default choice order is rb_la_ka_la_pay, rb_wx_pay, rb_ali_pay, rb_zft,
            // rb_enterprise_pay, rb_ping_an, rb_jian_hang. Checking a button here also runs the
            // rg_type listener, with its camera restart and fee update.
            if (rb_la_ka_la_pay.visibility == View.VISIBLE) {
                rb_la_ka_la_pay.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            } else if (rb_wx_pay.visibility == View.VISIBLE) {
                rb_wx_pay.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            } else if (rb_ali_pay.visibility == View.VISIBLE) {
                rb_ali_pay.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            } else if (rb_zft.visibility == View.VISIBLE) {
                rb_zft.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            } else if (rb_enterprise_pay.visibility == View.VISIBLE) {
                rb_enterprise_pay.isChecked = true
                rl_payable_code.visibility = View.GONE
            } else if (rb_ping_an.visibility == View.VISIBLE) {
                rb_ping_an.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            } else if (rb_jian_hang.visibility == View.VISIBLE) {
                rb_jian_hang.isChecked = true
                rl_payable_code.visibility = View.VISIBLE
            }
            // If no button ended up checked, checkedRadioButtonId is -1 and no branch runs, so no
            // fee or amount is set.
            when (rg_type.checkedRadioButtonId) {
                R.id.rb_la_ka_la_pay -> {
                    feeStr = typeList.find { it.pay_type == "17" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_wx_pay -> {
                    feeStr = typeList.find { it.pay_type == "2" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_ali_pay -> {
                    feeStr = typeList.find { it.pay_type == "1" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_zft -> {
                    feeStr = typeList.find { it.pay_type == "12" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_enterprise_pay -> {
                    feeStr = typeList.find { it.pay_type == "14" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_ping_an -> {
                    feeStr = typeList.find { it.pay_type == "15" }?.fee
                    countSaleFee(feeStr)
                }
                R.id.rb_jian_hang -> {
                    feeStr = typeList.find { it.pay_type == "18" }?.fee
                    countSaleFee(feeStr)
                }
            }
            setTvShow()
        } else {
            // With no channels the group is hidden, and the fee is computed from "0" so that the
            // amount is still shown.
            rg_type.visibility = View.GONE
            countSaleFee("0")
        }
    }


    /**
     * Also runs after a failed status, so the cashier can scan a new code.
     */
    fun reloadUi() {
        // Nothing is pending once the camera scans again, so a code payment can start too.
        rl_payable_code.isEnabled = true
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    fun returnSellOnlinePayResult(payMethod: String?, payId: String?, codeUrl: String?) {
        // Method "2" carries a code URL to display. A null codeUrl does nothing, so no code screen
        // opens.
        if (payMethod == "2") {
            codeUrl?.run {
                timer?.dispose()
                // Example: totalAmount "100" and saleFeeAmount 0.6 with the fee on give 100.6 for
                // the code screen. With the fee off it gets the parsed 100.
                val totalMoney = if (isOpenSaleFee) NumberUtils.add(totalAmount, saleFeeAmount) else NumberUtils.toDouble(totalAmount)
                PayCodeActivity.start(this@ScanPayActivity, codeUrl, payId, sellId, NumberUtils.toStringDecimal(totalMoney), orderType,
                        intent.getStringArrayListExtra("sell_ids"), rb_enterprise_pay.isChecked, intent.getBooleanExtra("showBackTip", false))
            }
        } else {
            // The payId from the pay result identifies the payment in every status check.
            val checkParams = ScanPayCheckParams()
            checkParams.pay_id = payId
            // Polls the payment status right away and then every 3 seconds.
            // take(Integer.MAX_VALUE) leaves it in effect unbounded, so it runs until disposed on
            // pay_status "1" or "2", on a later pay result, or in onDestroy.
            timer?.dispose()
            timer = Observable.interval(0, 3, TimeUnit.SECONDS)
                    .take(Integer.MAX_VALUE.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { presenter.checkOnlinePayResult(checkParams) }
        }
    }

    /**
     * Status "1" succeeds and "2" fails. Any other status leaves the timer running, so polling
     * goes on.
     */
    fun returnCheckOnlinePayResult(it: ScanPayCheckEntity) {
        if (it.pay_status == "1") {
            timer?.dispose()
            val totalMoney = if (isOpenSaleFee) NumberUtils.add(totalAmount, saleFeeAmount) else NumberUtils.toDouble(totalAmount)
            // Uses the same extra keys that onActivityResult forwards, so the caller reads one
            // shape whichever way payment finished.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("paySuccess", true)
                putExtra("totalAmount", NumberUtils.toStringDecimal(totalMoney))
                putExtra("accountName", it.account_name)
            })
            // For orderType 6 only the result is returned, and no status screen opens.
            if (orderType != 6) {
                PayStatusActivity.start(this@ScanPayActivity, sellId, NumberUtils.toStringDecimal(totalMoney), orderType, intent.getStringArrayListExtra("sell_ids"))
            }
            finish()
        } else if (it.pay_status == "2") {
            timer?.dispose()
            reloadUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 4369 that come back RESULT_OK with data are handled.
        // Anything else keeps this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 4369 && data != null) {
            if (data.getBooleanExtra("paySuccess", false)) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("paySuccess", true)
                    putExtra("totalAmount", data.getStringExtra("totalAmount"))
                    putExtra("accountName", data.getStringExtra("accountName"))
                })
                finish()
            } else if (rb_enterprise_pay.isChecked) {     //weipay failed
                if (orderType == 5) {
                    if (SpUtils.getBoolean("sp_is_new_custom_log_version", true)) {
                        CustomerReceiptsDetailNewActivity.start(this, sellId)
                    } else {
                        CustomerReceiptsDetailActivity.start(this, sellId)
                    }
                }
                finish()
            }
        }
    }

    /**
     * ============================================================
     * ============================================================
     * ==================== lifecycle =============================
     * ============================================================
     * ============================================================
     */
    override fun onBackPressed() {
        // Routed through controlBack so the tip dialog and the receipt detail navigation also
        // apply to the system back button.
        controlBack()
    }

    override fun onResume() {
        super.onResume()
        // Scanning runs only while the screen is in the foreground; onPause stops it again.
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        z_bar.stopCamera()
        z_bar.stopSpotAndHiddenRect()
    }

    override fun onDestroy() {
        // Stops polling before the activity goes away, so no status callback touches the destroyed
        // views.
        timer?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Starts this screen for a result with request code 4368. The caller reads paySuccess,
         * totalAmount and accountName from the returned intent.
         */
        fun start(context: Activity, sellId: String? = null, totalAmount: String? = null,
                  orderType: Int = 0, mSelectSellIds: ArrayList<String>? = null, showBackTip: Boolean = false) {
            val intent = Intent(context, ScanPayActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            intent.putExtra("showBackTip", showBackTip)
            intent.putStringArrayListExtra("sell_ids", mSelectSellIds)
            context.startActivityForResult(intent, 4368)
        }
    }

    /**
     * Sets saleFeeAmount from a channel fee string and shows the total. With the fee off the fee
     * is 0.0 and the plain totalAmount is shown. With it on, GoodUtil.getSaleAccountFee computes
     * the fee, which is added to totalAmount.
     */
    private fun countSaleFee(str: String?) {
        val amount: Double
        if (isOpenSaleFee) {
            saleFeeAmount = GoodUtil.getSaleAccountFee(str, totalAmount)
            amount = NumberUtils.add(totalAmount, saleFeeAmount)
        } else {
            saleFeeAmount = 0.0
            amount = NumberUtils.toDouble(totalAmount)
        }
        // The span keeps the "¥" prefix apart from the number, formatted by
        // NumberUtils.toStringDecimal.
        SpanUtil.setTextSizeSpan(this, tv_amount, "¥" + NumberUtils.toStringDecimal(amount), "¥", 30f)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(result: UartResult) {
        // Runs on the main thread because of ThreadMode.MAIN, as the view access in
        // onScanQRCodeSuccess needs. Events with null content are ignored.
        result.content?.let { pay(it) }
    }

    private fun pay(code: String) {
        // A UART code follows the same path as a camera scan, including the check for a chosen
        // channel.
        onScanQRCodeSuccess(code)
    }

    /**
     * Brightness changes have no effect on this screen.
     */
    override fun onCameraAmbientBrightnessChanged(p0: Boolean) {}
}
