/*
 * Displays the amount and a QR bitmap built from codeUrl, then starts an RxJava interval that asks
 * PayService.checkOnlinePayResult about payId. The single Disposable in timer is the shared state:
 * the observer disposes it on the first paid response, and onDestroy disposes it again so polling
 * stops with the screen. The result is set either when payment is seen or on back press.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ApiException
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckParams
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.QRCodeUtil

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Shows the payment code (codeUrl) for the payer to scan and polls the payment every 3 seconds.
 * Paid (pay_status "1"): returns paySuccess, totalAmount and accountName with request code 4369.
 * Leaving unpaid returns paySuccess false.
 */
class PayCodeActivity : ToolbarActivity() {

    /**
     * subscribeWith returns the observer itself, and that observer is what this field holds and
     * disposes.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        // isEnterprise changes only the toolbar title.
        setToolbarTitle(if (intent.getBooleanExtra("isEnterprise", false)) "企业付款码" else "收款码")
        val totalAmount = intent.getStringExtra("totalAmount")
        findViewById<TextView>(R.id.tv_amount).text = "¥$totalAmount"
        // The QR bitmap is built synchronously in onCreate, before the first check runs.
        findViewById<ImageView>(R.id.iv_code).setImageBitmap(
                QRCodeUtil.createQRCodeBitmap(intent.getStringExtra("codeUrl"), 600, 600, "UTF-8", null, "1"))
        val params = ScanPayCheckParams()
        params.pay_id = intent.getStringExtra("payId")
        // The first check runs after 3 s and then every 3 s. onBackpressureDrop discards ticks the
        // downstream cannot take instead of failing with MissingBackpressureException. Because
        // retry resubscribes the whole chain, a failed request restarts the interval, so the next
        // check comes 3 s later.
        timer = Flowable.interval(3, 3, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .flatMap { PayService.checkOnlinePayResult(params) }
                .compose(ResponseTransformer.transform())
                // A failed network request is polled again; API errors (session end, expiry) still
                // reach the observer.
                .retry { e: Throwable -> e !is ApiException }
                .compose(bindUntilDestroy())
                .subscribeWith(object : HttpObserver<ScanPayCheckEntity>() {
                    override fun onSucceed(t: ScanPayCheckEntity?) {
                        // Any other status, including a null body, leaves polling running.
                        if (t?.pay_status == "1") {
                            // Disposed before finish so no later tick can reach this code again
                            // and overwrite the result.
                            timer?.dispose()
                            setResult(Activity.RESULT_OK, Intent().putExtra("paySuccess", true)
                                    .putExtra("totalAmount", totalAmount).putExtra("accountName", t.account_name))
                            finish()
                        }
                    }
                })
    }

    /**
     * Back always reports RESULT_OK with paySuccess false; the caller tells the outcomes apart by
     * that extra, not by the result code.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("paySuccess", false))
        super.onBackPressed()
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * The caller's onActivityResult must match request code 4369 to receive the paySuccess,
         * totalAmount and accountName extras set above.
         */
        fun start(activity: Activity, codeUrl: String?, payId: String?, sellId: String?, totalAmount: String?, orderType: Int,
                  sellIds: ArrayList<String>?, isEnterprise: Boolean, showBackTip: Boolean) {
            val intent = Intent(activity, PayCodeActivity::class.java)
            intent.putExtra("codeUrl", codeUrl)
            intent.putExtra("payId", payId)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            intent.putStringArrayListExtra("sell_ids", sellIds)
            intent.putExtra("isEnterprise", isEnterprise)
            intent.putExtra("showBackTip", showBackTip)
            activity.startActivityForResult(intent, 4369)
        }
    }
}
