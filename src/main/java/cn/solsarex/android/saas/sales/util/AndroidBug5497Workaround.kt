/*
 * Keeps a full-screen activity's content above the soft keyboard. A global layout listener
 * compares the visible window bottom with the root height and resizes the content's first child to
 * fit. assistActivity must run after the content view is set, because the constructor reads the
 * first child of android.R.id.content.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏 (或沉浸状态栏) 页面弹出软键盘时 adjustResize 不起作用: 按可见区域的高度调整内容的高度
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val childOfContent: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val rect = Rect()
        childOfContent.getWindowVisibleDisplayFrame(rect)
        val usableHeightNow = rect.bottom
        // Acting only on a change also stops the requestLayout below from triggering endless
        // resizes.
        if (usableHeightNow != usableHeightPrevious) {
            val fullHeight = childOfContent.rootView.height
            val keyboardHeight = fullHeight - usableHeightNow
            // 键盘占了四分之一以上的高度时才认为是键盘弹出
            frameLayoutParams.height = if (keyboardHeight > fullHeight / 4) fullHeight - keyboardHeight else fullHeight
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            // The listener registered on the view tree holds this instance, so the caller need not
            // keep it.
            AndroidBug5497Workaround(activity)
        }
    }
}
