/*
 * Passes the two CountDownTimer callbacks on to two optional listeners. Each listener is read when
 * its callback fires, so it may be set, replaced or cleared at any time. Starting and cancelling
 * use CountDownTimer's own start() and cancel().
 */
package cn.solsarex.android.saas.sales.util

import android.os.CountDownTimer

/**
 * 倒计时: 每 [countDownInterval] 毫秒报一次剩余时间, 到时报结束
 */
class PeterTimeCountTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    interface OnTimerProgressListener {
        fun onTimerProgress(millisUntilFinished: Long)
    }

    interface OnTimerFinishListener {
        fun onTimerFinish()
    }

    private var progressListener: OnTimerProgressListener? = null
    private var finishListener: OnTimerFinishListener? = null

    fun setOnTimerProgressListener(listener: OnTimerProgressListener?) {
        progressListener = listener
    }

    fun setOnTimerFinishListener(listener: OnTimerFinishListener?) {
        finishListener = listener
    }

    /**
     * Called every countDownInterval with the time that remains. It does nothing when no progress
     * listener is set.
     */
    override fun onTick(millisUntilFinished: Long) {
        progressListener?.onTimerProgress(millisUntilFinished)
    }

    /**
     * Called once when the countdown runs out, but not after cancel().
     */
    override fun onFinish() {
        finishListener?.onTimerFinish()
    }
}
