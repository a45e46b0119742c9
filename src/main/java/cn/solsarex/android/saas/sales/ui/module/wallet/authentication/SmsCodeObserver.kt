/*
 * Runs a countdown on the get-code button of the listener's activity after an SMS code request. On
 * success it greys the button and ticks every second through the activity's mTimer. On failure it
 * only clears mIsCountDown.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.HttpObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

class SmsCodeObserver(private val listener: GetCodeClickListener) : HttpObserver<Any>() {

    override fun onSucceed(t: Any?) {

        listener.activity.apply {
            findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#999999"))
            // 每秒刷新一次倒计时，结束后恢复按钮
            mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Ticks start at 0 after a one-second delay, so with mTime 60 the button
                        // first shows 60 and resets at tick 60.
                        val temp = mTime - it
                        if (temp > 0) {
                            findViewById<TextView>(R.id.tv_get_code).text = "${temp}秒后重新获取"
                        } else {
                            mIsCountDown = false
                            // Disposing from inside the subscriber stops further ticks, so the
                            // reset branch runs once.
                            mTimer?.dispose()
                            findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#F03314"))
                            findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                        }
                    }
        }
    }

    override fun onFailed(e: Throwable?, errMsg: String?) {
        listener.activity.mIsCountDown = false
    }
}
