/*
 * Shared touch listener with the same behaviour as the first: no touch is consumed.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.MotionEvent
import android.view.View

/**
 * Description : 客户列表触摸监听
 */
object CustomerListTouchListener2: View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // False passes each event on to the view.
        return false
    }

}
