/*
 * Shows the Lakala wallet settings: onLoad fetches them, fills the settlement hour, fee rate and
 * voice broadcast switch, and keeps the result in walletSetEntity for later taps. The payable code
 * row passes the fetched payment code to PayableCodeActivity and is hidden when that code is null
 * or empty. Tapping the voice row sends the opposite of the switch state. Both requests are tied
 * to the activity's lifetime through bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletSetEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_online_pay_setting.*

class OnlinePaySettingActivity : ProgressActivity() {

    // Last settings the server returned; null until the first load succeeds, so taps before then
    // pass a null payment code or id.
    private var walletSetEntity: WalletSetEntity? = null

    override fun isLoadComplete(): Boolean {
        return true
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("更多")
        ll_auto_settled_setting.setOnClickListener {
            OnlinePayAutoSettledSettingActivity.start(this)
        }
        ll_payable_code.setOnClickListener {
            PayableCodeActivity.start(this, walletSetEntity?.payment_code)
        }
        ll_voice_speech.setOnClickListener {
            saveLaKaLaSet()
        }
    }

    override fun onLoad() {
        getLaKaLaSet()
    }

    private fun getLaKaLaSet() {
        WalletService.getLaKaLaSet()
                .compose(ResponseTransformer.transform<WalletSetEntity>())
                .compose<WalletSetEntity>(bindUntilDestroy())
                .subscribe(object : HttpObserver<WalletSetEntity>() {

                    override fun onSucceed(result: WalletSetEntity?) {
                        walletSetEntity = result
                        if (result != null) {
                            // A null settle_time falls back to 22, so the label reads 每天22点.
                            tv_settled_time.text = "每天${result.settle_time ?: "22"}点"
                            tv_deal_fee_rate.text = "${result.fees}%"
                            // The payment code row and its divider line are shown or hidden
                            // together.
                            if (result.payment_code.isNullOrEmpty()) {
                                ll_payable_code.visibility = View.GONE
                                view_line_payable_code.visibility = View.GONE
                            } else {
                                ll_payable_code.visibility = View.VISIBLE
                                view_line_payable_code.visibility = View.VISIBLE
                            }
                            // The server sends the switch state as a string; only "1" counts as
                            // on.
                            sv_voice_speech.isChecked = result.is_voice_broadcast_enabled == "1"
                        }
                    }
                })
    }

    private fun saveLaKaLaSet() {
        val params = WalletSetEntity()
        params.id = walletSetEntity?.id
        // Requests the opposite of what the switch shows: a checked switch sends "0", an unchecked
        // one sends "1".
        params.is_voice_broadcast_enabled = if (sv_voice_speech.isChecked) "0" else "1"
        WalletService.saveLaKaLaSet(params)
                .compose(ResponseTransformer.transform<Any>())
                .compose<Any>(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(result: Any?) {
                        // The switch moves only after a successful save; on failure it keeps its
                        // old state and no toast appears.
                        sv_voice_speech.isChecked = params.is_voice_broadcast_enabled == "1"
                        ToastUtils.show("保存成功")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK reply to request code 4499, the same code start() uses, is passed on as this
        // screen's own result to the screen that opened it.
        if (requestCode == 4499 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
    }

    @LayoutRes
    override fun onCreateContentResId(): Int {
        return R.layout.activity_online_pay_setting
    }

    companion object {

        fun start(context: Activity?) {
            val intent = Intent(context, OnlinePaySettingActivity::class.java)
            // With a null context the intent is built but nothing is started.
            if (context != null) {
                context.startActivityForResult(intent, 4499)
            }
        }
    }
}
