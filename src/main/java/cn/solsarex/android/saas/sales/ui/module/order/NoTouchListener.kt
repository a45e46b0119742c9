/*
 * Shared touch listener that returns false for every event, so it never consumes a touch.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.MotionEvent
import android.view.View

/**
 * 不需要触摸响应
 */
object NoTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}
