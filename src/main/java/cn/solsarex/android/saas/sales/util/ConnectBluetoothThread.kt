/*
 * Connects PrintRTTwoHelper.rtPrinter to the given Bluetooth configuration on a background thread;
 * a null printer is skipped and any exception is only logged.
 */
package cn.solsarex.android.saas.sales.util

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean

/**
 * 连接蓝牙打印
 */
class ConnectBluetoothThread     //构造方法
(private val bluetoothEdrConfigBean: BluetoothEdrConfigBean) : Thread() {
    override fun run() {
        try {
            val printer = PrintRTTwoHelper.rtPrinter
            printer?.connect(bluetoothEdrConfigBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
