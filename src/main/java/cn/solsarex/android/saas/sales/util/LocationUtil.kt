/*
 * Reports whether the GPS provider or the network provider is switched on.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.location.LocationManager

/**
 * 定位服务
 */
object LocationUtil {

    /** 系统定位 (GPS 或网络) 是否打开 */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        // If the service is not a LocationManager, location counts as off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
