/*
 * Handles taps on the wallet authentication get-code button: it reads the phone field from the
 * activity, checks it and requests an authentication SMS code. The activity's mIsCountDown flag is
 * the shared state that blocks repeat requests. The response passes through ResponseTransformer,
 * is bound to the activity's lifetime and goes to SmsCodeObserver, which gets this listener.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.WalletService

/**
 * 钱包 === 获取验证码按钮
 */
class GetCodeClickListener(val activity: AuthenticationActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val etvPhone = activity.findViewById<EditText>(R.id.etv_phone)
        var phone = etvPhone.text.toString()
        when {
            TextUtils.isEmpty(phone) -> ToastUtils.show("请填写开户银行手机号")
            // Only the length is checked: a 10-character entry gets the format toast, and any 11
            // characters pass.
            phone.length != 11 -> ToastUtils.show("手机号格式不对")
            // Tested after validation, so an empty or wrong-length number still gets its toast
            // during a countdown.
            activity.mIsCountDown -> return
            else -> {
                // Set before subscribing, so a second tap while the request is in flight stops at
                // the branch above.
                activity.mIsCountDown = true
                WalletService.getAuthenticationSmsCode(phone)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(SmsCodeObserver(this))
            }
        }
    }
}
