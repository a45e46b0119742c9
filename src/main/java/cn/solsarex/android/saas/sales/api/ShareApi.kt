/*
 * Declares the Retrofit calls for sales-side sharing: reading and saving share settings, uploading
 * a QR code, and reading share logs and statistics. Each call returns an RxJava Flowable that
 * wraps a ResponseData envelope. The two save calls take a RequestBody that the caller builds, so
 * the caller picks the content type, and they declare Any as the payload.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaleShareSetting
import cn.solsarex.android.saas.sales.entity.ShareLog
import cn.solsarex.android.saas.sales.entity.ShareStatistics
import io.reactivex.rxjava3.core.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * When shareType is null, getShareLogs sends no share_type parameter, because Retrofit skips null
 * query values.
 */
interface ShareApi {

    /** 销售端 分享设置 */
    @GET("/shareSet/getSellShareSet")
    fun getSellShareSet(): Flowable<ResponseData<SaleShareSetting>>

    /** 保存销售端 分享设置 */
    @POST("/shareSet/saveSellShareDetailSet")
    fun saveSellShareDetailSet(@Body requestBody: RequestBody?): Flowable<ResponseData<Any>>

    /** 上传二维码 */
    @POST("/shareSet/saveSellShareQrCode")
    fun saveSellShareQrCode(@Body requestBody: RequestBody?): Flowable<ResponseData<Any>>

    /** 销售端 分享日志 */
    @GET("/Share/getUserShareDetailList")
    fun getShareLogs(
        @Query("share_type") shareType: String? = null
    ): Flowable<ResponseData<List<ShareLog>>>

    /** 获取分享统计数据 */
    @GET("/Share/getUserShareDetail")
    fun getShareStatistics(): Flowable<ResponseData<ShareStatistics>>
}
