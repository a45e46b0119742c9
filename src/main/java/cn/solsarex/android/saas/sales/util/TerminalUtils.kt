package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle

/**
 * 收款终端 (POS) 的连接与收款. 终端的服务和 SDK 不在本程序内: check 只在设备上有终端服务时连上,
 * purchase 没有可用终端, 回调失败 (未收款); 只有测试设了 [answer] 时才收款成功.
 */
object TerminalUtils {

    /** 终端服务的 action (设备上有该服务时才能连上) */
    private const val ACTION_TERMINAL_SERVICE = "cn.solsarex.android.saas.sales.action.TERMINAL_SERVICE"

    /** 终端收款成功时的应答 (只由测试设置); 为 null 时没有终端 */
    @JvmStatic
    var answer: Bundle? = null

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
     * 收款 [amount] 分; 有 [answer] 时回调 onSucceed (应答带上 AMOUNT), 没有终端, 回调 onFailed (DESCRIPTION 说明原因)
     */
    @JvmStatic
    fun purchase(context: Context, amount: Long, type: Type, listener: OnResultListener) {
        answer?.let {
            val paid = Bundle(it)
            paid.putLong("AMOUNT", amount)
            return listener.onSucceed(paid)
        }
        val result = Bundle()
        result.putString("DESCRIPTION", "未连接收款终端")
        listener.onFailed(result)
    }
}
