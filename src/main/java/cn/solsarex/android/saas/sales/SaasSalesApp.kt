/*
 * Sets up process-wide state in onCreate and keeps it in companion fields that Java and Kotlin
 * read: the Context, a device id, a printer object, the API base URL and UI flags. The device id
 * is a random UUID kept in the saas_app preferences, so it stays the same across launches. WeChat
 * registration waits for postInitApplication, which needs mContext set in onCreate first.
 */
package cn.solsarex.android.saas.sales

import android.app.Application
import android.content.Context
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.saas.sales.util.WXUtils
import com.rt.printerlibrary.printer.UniversalPrinter
import java.util.UUID

/**
 * Application: 全局上下文、接口根地址、设备标识和共用的打印机对象
 */
class SaasSalesApp : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = this
        CommonUtils.init(this)
        // utilcodex's own init provider is not merged into the manifest here: start its activity tracking
        com.blankj.utilcode.util.Utils.init(this)
        val sp = getSharedPreferences("saas_app", Context.MODE_PRIVATE)
        // A stored id is reused; only when there is none is a new UUID made and saved with apply.
        SaasSalesApp.deviceId = sp.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("device_id", it).apply()
        }
        // Replaces the printer instance that the companion created at class load.
        SaasSalesApp.rtPrinter = UniversalPrinter()
    }

    companion object {
        /**
         * 接口根地址: 系统属性 saas.base.url, 默认本机
         */
        @JvmStatic
        var BASE_URL: String = System.getProperty("saas.base.url", "http://127.0.0.1:18080")

        @JvmField
        var mContext: Context? = null

        @JvmField
        var deviceId: String = ""

        @JvmField
        var rtPrinter: UniversalPrinter = UniversalPrinter()

        @JvmField
        var mApplyId: String? = null

        /**
         * 套餐到期提示框是否正在显示
         */
        @JvmField
        var isShowingExpirePromptDialog = false

        /**
         * 微信支付的场景: 2 充值, 3 续费服务
         */
        @JvmField
        var wxPaySceneMode = 0

        private var hotRun = false

        /**
         * postInitApplication已执行
         */
        @JvmStatic
        var postInitialized = false
            private set

        @JvmStatic
        fun getMContext(): Context = mContext!!

        fun getRtPrinter(): UniversalPrinter = rtPrinter

        @JvmStatic
        fun setWxPaySceneMode(mode: Int) {
            wxPaySceneMode = mode
        }

        /**
         * 应用进程已启动过(非冷启动)
         */
        @JvmStatic
        fun isHotRun(): Boolean = hotRun

        @JvmStatic
        fun setHotRun(hotRun: Boolean) {
            this.hotRun = hotRun
        }

        /**
         * 同意隐私协议后的初始化(启动页和登录后调用), 只做一次
         */
        @JvmStatic
        fun postInitApplication() {
            // 微信SDK: WXUtils.wxApi 供支付请求和 wxapi 回调使用
            WXUtils.registerApp(getMContext())
            postInitialized = true
        }
    }
}
