/*
 * Sends two form-encoded analytics POSTs to SaasSalesApp.BASE_URL, each tagged with the device
 * model from Build.MODEL. Each public method builds the Retrofit interface through api(), calls
 * it, and composes the result so that the request runs on an io thread and callbacks arrive on the
 * main thread. Nothing is sent until the returned Flowable is subscribed.
 */
package cn.solsarex.android.common.http

import android.content.Context
import android.os.Build
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 统计日志: 版本下载、每日启动
 */
object AnalysisService {

    interface AnalysisApi {
        @FormUrlEncoded
        @POST("/analysis/versionDownloadLog")
        fun versionDownloadLog(
            @Field("version") version: String?,
            @Field("device_model") deviceModel: String?
        ): Flowable<ResponseData<Any>>

        @FormUrlEncoded
        @POST("/analysis/saveDailyStatisticsLog")
        fun saveDailyStatisticsLog(
            @Field("type") type: String?,
            @Field("device_model") deviceModel: String?
        ): Flowable<ResponseData<Any>>
    }

    /**
     * A new AnalysisApi proxy is created from HttpUtils.retrofit on each call.
     */
    private fun api(): AnalysisApi = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AnalysisApi::class.java)

    fun versionDownloadLog(context: Context?, version: String?): Flowable<ResponseData<Any>> {
        return api().versionDownloadLog(version, Build.MODEL).compose(RxHelper.ioMainThread())
    }

    /**
     * type: 1 启动
     */
    fun saveDailyStatisticsLog(context: Context?, type: String?): Flowable<ResponseData<Any>> {
        return api().saveDailyStatisticsLog(type, Build.MODEL).compose(RxHelper.ioMainThread())
    }
}
