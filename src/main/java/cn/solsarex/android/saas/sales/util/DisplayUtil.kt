/*
 * Uses the same round-to-nearest dp-to-px conversion as DensityUtil.dip2px, but the context is
 * required here.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context

/**
 * dp 转 px
 */
object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
