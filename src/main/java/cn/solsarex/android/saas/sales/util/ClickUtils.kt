/*
 * Debounces clicks using three independent timestamps in a shared singleton. The first is paired
 * with the last view id, the second serves long-interval actions and the third serves short taps.
 */
package cn.solsarex.android.saas.sales.util

/**
 * 防止重复点击: 同一控件 (或不分控件) 在间隔内的第二次点击返回 true
 */
object ClickUtils {

    private const val DOUBLE_CLICK_TIME = 500L
    private const val LONG_CLICK_TIME = 1500L
    private const val SHORT_CLICK_TIME = 300L

    private var lastClickTime = 0L
    private var lastViewId = -1
    private var lastLongClickTime = 0L
    private var lastShortClickTime = 0L

    /**
     * [view_id] 为 -1 时不分控件
     */
    @JvmStatic
    @JvmOverloads
    fun isFastDoubleClick(view_id: Int = -1, diff: Long = DOUBLE_CLICK_TIME): Boolean {
        val time = System.currentTimeMillis()
        // Only the same id counts, and the gap must fall in [0, diff). Clicks at 1000 and 1400
        // give 400 < 500, so true. Every call moves the stamp, so steady rapid taps stay blocked.
        val fast = lastViewId == view_id && time - lastClickTime in 0 until diff
        lastClickTime = time
        lastViewId = view_id
        return fast
    }

    /**
     * 较长间隔 (默认 1.5 秒) 内的重复操作
     */
    @JvmStatic
    @JvmOverloads
    fun isFastLongClick(diff: Long = LONG_CLICK_TIME): Boolean {
        val time = System.currentTimeMillis()
        // A blocked call does not move the stamp, so the window counts from the last accepted
        // action.
        if (time - lastLongClickTime in 0 until diff) return true
        lastLongClickTime = time
        return false
    }

    /**
     * 较短间隔 (0.3 秒) 内的重复点击
     */
    @JvmStatic
    fun isFastDoubleSHORTClick(): Boolean {
        val time = System.currentTimeMillis()
        // This check has its own stamp and ignores view ids.
        val fast = time - lastShortClickTime in 0 until SHORT_CLICK_TIME
        lastShortClickTime = time
        return fast
    }
}
