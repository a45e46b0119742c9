/*
 * Builds Retrofit instances with Gson conversion and RxJava 3 call adapters over an OkHttp client.
 * The connect, read and write timeouts share one value: 30 seconds from newInstance and 120 from
 * newInstance2. An interceptor adds headParams to each outgoing request.
 */
package cn.solsarex.android.saas.sales.util.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 创建Retrofit: 每个请求带上headParams中的请求头
 */
object RetrofitProvider {

    fun newInstance(baseUrl: String?, headParams: Map<String, String?>): Retrofit {
        return build(baseUrl, headParams, 30)
    }

    /**
     * 超时较长, 用于上传等耗时请求
     */
    fun newInstance2(baseUrl: String?, headParams: Map<String, String?>): Retrofit {
        return build(baseUrl, headParams, 120)
    }

    private fun build(baseUrl: String?, headParams: Map<String, String?>, timeoutSeconds: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                // The map is read on each request, so later changes to a mutable map passed in
                // affect later calls. header replaces an existing value of the same name, and null
                // values are skipped.
                for ((key, value) in headParams) {
                    if (value != null) builder.header(key, value)
                }
                chain.proceed(builder.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: "")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }
}
