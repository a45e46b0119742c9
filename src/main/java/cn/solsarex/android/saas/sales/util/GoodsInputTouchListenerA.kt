/*
 * Marks the touched input box as active. On press, every box in the list is reset to its normal or
 * disabled background and has its focus flag cleared. Then the touched box is highlighted and told
 * it was touched.
 */
package cn.solsarex.android.saas.sales.util

import android.view.MotionEvent
import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

internal class GoodsInputTouchListenerA(
        private val current: TouchLinearLayout,
        private val inputBoxList: List<TouchLinearLayout>
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            for (layout in inputBoxList) {
                layout.apply {
                    setBackgroundResource(if (isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
                    setHasFocusChange(false)
                }
            }
            // This runs after the loop, so the current box ends up highlighted even if it is in
            // the list.
            current.setBackgroundResource(R.drawable.bg_sell_input_box_active)

            current.onTouch()
        }
        // Every event is consumed, so the view's own touch handling never runs.
        return true
    }
}
