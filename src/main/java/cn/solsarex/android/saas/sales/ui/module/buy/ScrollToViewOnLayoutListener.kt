/*
 * Scrolls the ScrollView to the target view's top on the first global layout after
 * AddDialogShowRunnable runs.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView

import cn.solsarex.android.saas.sales.R

class ScrollToViewOnLayoutListener (
        val runnable: AddDialogShowRunnable
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val vvgScrollContent = runnable.orderActivity.findViewById<LinearLayout>(R.id.vg_scroll_content)
        // Removing the listener first makes the scroll run only once rather than on every later
        // layout.
        vvgScrollContent.viewTreeObserver.removeGlobalOnLayoutListener(this)
        runnable.orderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, runnable.view.top)
    }
}
