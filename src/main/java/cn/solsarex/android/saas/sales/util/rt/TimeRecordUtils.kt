/*
 * Logs each call's timestamp under one tag, together with the milliseconds since the previous
 * call. The first call shows +0ms.
 */
package cn.solsarex.android.saas.sales.util.rt

import android.util.Log

/**
 * 打印耗时记录: 每次记录写一条日志, 带上距上一次记录的毫秒数
 */
object TimeRecordUtils {

    private const val TAG = "TimeRecord"
    private var lastTime = 0L

    @JvmStatic
    fun record(tag: String, time: Long) {
        val elapsed = if (lastTime == 0L) 0L else time - lastTime
        lastTime = time
        Log.d(TAG, "$tag$time (+${elapsed}ms)")
    }
}
