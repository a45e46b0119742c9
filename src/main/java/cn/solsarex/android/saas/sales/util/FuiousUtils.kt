/*
 * Detects the terminal only by a case-insensitive substring match on the build manufacturer or
 * brand.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.os.Build

/**
 * 富友收款终端的识别. 本程序不带终端的 SDK: 只按设备厂商判断是否在这种终端上运行
 */
object FuiousUtils {

    @JvmStatic
    fun params(context: Context): Boolean =
            Build.MANUFACTURER.contains("fuiou", true) || Build.BRAND.contains("fuiou", true)
}
