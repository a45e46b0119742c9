/*
 * Connects PrintRTTwoHelper.rtPrinter to the given Wi-Fi configuration on a background thread,
 * skipping a null printer and only logging failures.
 */
package cn.solsarex.android.saas.sales.util

import com.rt.printerlibrary.bean.WiFiConfigBean

/**
 * 连接网络打印
 */

class ConnectWifiThread     //构造方法
(private val wiFiConfigBean: WiFiConfigBean) : Thread() {
    override fun run() {
        try {
            val printer = PrintRTTwoHelper.rtPrinter
            printer?.connect(wiFiConfigBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
