/*
 * On press, resets every input box in the list to its enabled or disabled background and clears
 * its focus flag. It then highlights the touched box and notifies it.
 */
package cn.solsarex.android.saas.sales.util

import android.view.MotionEvent
import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

internal class GoodsInputTouchListenerB(private val current: TouchLinearLayout, private val inputBoxList: List<TouchLinearLayout>) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            for (layout in inputBoxList) {
                layout.apply {
                    setBackgroundResource(if (isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
                    setHasFocusChange(false)
                }
            }

            // The highlight comes after the reset loop, so it is not overwritten when the current
            // box is also in the list.
            current.setBackgroundResource(R.drawable.bg_sell_input_box_active)
            current.onTouch()
        }
        // Returns true for all events, consuming them.
        return true
    }
}
