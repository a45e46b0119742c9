/*
 * Two independent buttons share the three input fields: one asks the server to send an SMS code,
 * the other checks the form locally and submits it. The code and new password must be filled, and
 * both password fields must match, before any reset request is made. Both requests are bound to
 * the activity's lifetime, and only a successful reset closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Resets the wallet pay password: an SMS code (WalletService.resetPwdSmsCode) and the new password
 * typed twice, sent through WalletService.resetPayPwd.
 */
class ResetPwdActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        setToolbarTitle("修改支付密码")
        val etCode = findViewById<EditText>(R.id.et_code)
        val etNew = findViewById<EditText>(R.id.et_new_password)
        val etConfirm = findViewById<EditText>(R.id.et_confirm_password)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The code request reads no field and runs again on every tap; nothing here disables
            // the button or counts down between taps.
            WalletService.resetPwdSmsCode()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("验证码已发送")
                        }
                    })
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The || short-circuits, so the new-password field is checked only once the code field
            // passes.
            if (StringUtils.isBlank(etCode, "请输入验证码", true) || StringUtils.isBlank(etNew, "请输入新支付密码", true)) {
                return@setOnClickListener
            }
            // The confirm field has no blank check of its own; an empty confirm can only match an
            // empty new password, which the check above already stops.
            if (etNew.text.toString() != etConfirm.text.toString()) {
                ToastUtils.show("两次输入的密码不一致")
                return@setOnClickListener
            }
            // The arguments go in the order new password, code, confirm; at this point confirm
            // equals the new password.
            WalletService.resetPayPwd(etNew.text.toString(), etCode.text.toString(), etConfirm.text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        // Giving the observer this activity as its context lets it show a progress
                        // dialog during the submit; the code request above overrides nothing of
                        // the kind.
                        override fun showProgressDialog() = this@ResetPwdActivity

                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("支付密码修改成功")
                            finish()
                        }
                    })
        }
    }
}
