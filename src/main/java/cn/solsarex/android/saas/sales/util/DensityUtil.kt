/*
 * Converts between dp and px using the density of the given context, or the system resources when
 * the context is null. The screen size is always read from the system resources.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.content.res.Resources

/**
 * dp 与 px 换算, 屏幕宽高
 */
object DensityUtil {

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dip(context: Context?, pxValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /** 屏幕宽度 (px) */
    @JvmStatic
    fun getWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** 屏幕高度 (px) */
    @JvmStatic
    fun getHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
