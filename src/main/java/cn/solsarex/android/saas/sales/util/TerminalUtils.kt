package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle

/**
 * 收款终端 (POS) 的连接与收款. 终端的服务和 SDK 不在本程序内: check 只在设备上有终端服务时连上,
 * purchase 没有可用终端, 一律回调失败 (未收款).
 */
object TerminalUtils {

    /** 终端服务的 action (设备上有该服务时才能连上) */
    private const val ACTION_TERMINAL_SERVICE = "cn.solsarex.android.saas.sales.action.TERMINAL_SERVICE"

    enum class Type { Null, Scan, Card }

    interface OnResultListener {
        fun onSucceed(data: Bundle?)
        fun onFailed(data: Bundle?)
    }

    /**
     * 绑定终端服务; 绑上时 [connection] 收到 onServiceConnected
     */
    @JvmStatic
    fun check(context: Context, connection: ServiceConnection): Boolean {
        val intent = Intent(ACTION_TERMINAL_SERVICE)
        val service = context.packageManager.queryIntentServices(intent, 0).firstOrNull() ?: return false
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name)
        return try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * 收款 [amount] 分; 没有终端, 回调 onFailed (DESCRIPTION 说明原因)
     */
    @JvmStatic
    fun purchase(context: Context, amount: Long, type: Type, listener: OnResultListener) {
        val result = Bundle()
        result.putString("DESCRIPTION", "未连接收款终端")
        listener.onFailed(result)
    }
}
