/*
 * Handles device-vendor behaviour. isEmui matches the manufacturer or brand without regard to
 * case. jumpMarket opens this app's store page. setBadge sends an unread count to a vendor
 * launcher's badge provider, but only after isEmui passes. Each launching method catches its
 * expected failure and does nothing else.
 */
package cn.solsarex.android.saas.sales.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

/**
 * 系统 (厂商 ROM) 相关: 是否华为 EMUI, 打开应用市场, 桌面角标
 */
object RomUtil {

    @JvmStatic
    fun isEmui(): Boolean = "huawei".equals(Build.MANUFACTURER, true) || "honor".equals(Build.BRAND, true)

    /**
     * 在应用市场打开本应用的详情页; 没有应用市场时不做事
     */
    @JvmStatic
    fun jumpMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        // NEW_TASK is required when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * 华为桌面的应用角标 (未读数); 其它系统或桌面不支持时不做事
     */
    @JvmStatic
    fun setBadge(context: Context, count: Int) {
        if (!isEmui()) return
        // Without a launch activity there is no class name to put in the badge request.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        try {
            val extra = Bundle()
            extra.putString("package", context.packageName)
            extra.putString("class", launcher.className)
            // Negative counts are sent as 0; for example, -3 becomes 0.
            extra.putInt("badgenumber", count.coerceAtLeast(0))
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra)
        } catch (e: Exception) {
        }
    }
}
