/*
 * Requests an SMS verification code for the number shown and then moves on to the wallet info edit
 * screen. A tap on the code label sends the request through UserService and, on success, runs a
 * one-second interval that rewrites the label as a countdown. mIsCountDown blocks further taps
 * until the countdown ends or the request fails. mTimer holds the interval so it can stop itself
 * or be stopped in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.UserService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_phone_validate.*

import java.util.concurrent.TimeUnit

class PhoneValidateActivity : ToolbarActivity() {

    /**
     * True from the tap until the countdown ends or the request fails.
     */
    var mIsCountDown = false
    /**
     * The running countdown subscription; null before the first successful request.
     */
    var mTimer: Disposable? = null
    /**
     * Countdown length in seconds.
     */
    val mTime = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_validate)
        initView()
    }

    private fun initView() {
        setToolbarTitle("手机号验证")
        tv_get_code.setOnClickListener {
            // ignore taps while a code request or its countdown is already running
            if (mIsCountDown) return@setOnClickListener
            // Set before the request goes out, so a second tap during the network call sends
            // nothing.
            mIsCountDown = true
            getRegisterCode()
        }
        tv_next.setOnClickListener {
            WalletInfoModifyActivity.start(this)
        }
    }

    private fun getRegisterCode() {
        // The number sent is the text tv_phone shows.
        UserService.loginRegCode(tv_phone.text.toString())
                .compose(ResponseTransformer.transform<Any>())
                .compose<Any>(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(result: Any?) {
                        // The countdown starts only after the code request succeeds. interval(1, 1)
                        // first emits 0 after one second. The label then shows 60 down to 1, and
                        // the tick with value 60 resets it, about 61 seconds after the reply.
                        mIsCountDown = true
                        mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // it is the tick index as a Long, so tick 0 gives 60 and tick
                                    // 59 gives 1.
                                    val second = (mTime - it)
                                    if (second > 0) {
                                        tv_get_code.text = "${second}秒后重新获取"
                                    } else {
                                        mIsCountDown = false
                                        // The subscriber disposes its own interval once the count
                                        // reaches zero.
                                        mTimer?.dispose()
                                        tv_get_code.text = "获取验证码"
                                    }
                                }
                    }

                    override fun onFailed(throwable: Throwable?, errorMessage: String?) {
                        // Clearing the flag lets the user tap again at once; the label was never
                        // changed.
                        mIsCountDown = false
                    }
                })
    }

    override fun onDestroy() {
        // Stops the interval so no tick writes to the label after the activity is gone;
        // bindUntilDestroy is applied only to the request.
        mTimer?.dispose()
        super.onDestroy()
    }

    companion object {

        fun start(context: Context?) {
            val intent = Intent(context, PhoneValidateActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
