/*
 * Passes raw ESC/POS bytes to the Sunmi print service. It does nothing when the service or the
 * data is null. A RemoteException is printed instead of thrown.
 */
package cn.solsarex.android.saas.sales.util.sunmi

import android.os.RemoteException
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 商米内置打印机: 把 ESC/POS 字节交给打印服务
 */
class SunmiUtil {

    /**
     * 服务未连上 (null) 时不打印
     */
    fun sendData(service: IWoyouService?, data: ByteArray?) {
        if (service == null || data == null) return
        try {
            service.sendRAWData(data, null)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }
}
