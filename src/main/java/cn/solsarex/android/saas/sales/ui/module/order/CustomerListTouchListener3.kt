/*
 * A shared touch listener that swallows every touch on the view it is set on.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.MotionEvent
import android.view.View

/**
 * Description : 客户列表触摸监听（拦截触摸）
 */
object CustomerListTouchListener3: View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // True consumes the event, so the view's own onTouchEvent never runs.
        return true
    }

}
