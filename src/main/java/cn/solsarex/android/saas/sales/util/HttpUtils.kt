/*
 * Builds Retrofit instances through RetrofitProvider and passes each one a freshly built map of
 * request headers.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.util.http.RetrofitProvider
import com.blankj.utilcode.util.DeviceUtils
import retrofit2.Retrofit
import java.util.HashMap

/**
 * http请求定制
 *
 */
object HttpUtils {
    fun retrofit(baseUrl: String?): Retrofit {
        return RetrofitProvider.newInstance(baseUrl, headParams)
    }

    /**
     * Uses the second RetrofitProvider factory with the same header map as retrofit().
     */
    fun retrofit2(baseUrl: String?): Retrofit {
        return RetrofitProvider.newInstance2(baseUrl, headParams)
    }

    /**
     * The map is rebuilt on every read, so a new value saved under sp_auth is sent by the next
     * Retrofit built. It carries the fixed App-id 3, the system version, the Android ID, the app's
     * device id and the app version name.
     */
    val headParams: HashMap<String, String>
        @JvmName("headParams")
        get() {
            val hashMap = HashMap<String, String>()
            hashMap["Auth"] = SpUtils.getString("sp_auth")
            hashMap["App-id"] = "3"//客户端APP ID，本应用固定值为3
            hashMap["Version"] = AppUtils.VERSION//系统大版本
            hashMap["Client-id"] = DeviceUtils.getAndroidID()
            hashMap["Device-id"] = SaasSalesApp.deviceId
            hashMap["Client-Version"] = AppUtils.getVersionName()//应用当前版本号
            return hashMap
        }

    /** The same headers for callers that ask for them as a function. */
    fun getHeadParams(): HashMap<String, String> = headParams
}
