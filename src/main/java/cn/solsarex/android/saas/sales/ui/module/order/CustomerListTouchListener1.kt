/*
 * A single shared touch listener that leaves every touch unconsumed.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.MotionEvent
import android.view.View

/**
 * Description : 客户列表触摸监听
 */
object CustomerListTouchListener1: View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // False lets the view's own onTouchEvent run.
        return false
    }

}
