/*
 * Declares the Retrofit endpoints for returnable material such as plastic boxes. These cover the
 * catalogue itself, return orders with sharing and revocation, and the material summary reports.
 * List and report calls page with start and limit, and detail calls look up by id in the query
 * string. Revocation and deletion send the id as a form field. Each method is an independent
 * request with no shared state.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.BoxReportDetailEntity
import cn.solsarex.android.saas.sales.entity.BoxReportEntity
import cn.solsarex.android.saas.sales.entity.BoxReturnShareResult
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturn
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturnSales
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PlasticBoxApi {

    /**
     * custom_ids travels as a single string.
     */
    @GET("/metarialReturn/index")
    fun returnList(@Query("start") start: Int,
                   @Query("limit") limit: Int,
                   @Query("state") state: String?,
                   @Query("start_date") start_date: String?,
                   @Query("end_date") end_date: String?,
                   @Query("custom_ids") custom_ids: String?,
                   @Query("shop_id") shop_id: String?,
                   @Query("type") type: Int,
                   @Query("keyword") keyword: String?): Flowable<ResponseData<ListData<PlasticBoxReturnSales>>>

    /**
     * state and word are nullable and left out when null, so list(start, limit, null) sends only
     * start and limit. word defaults to null for Kotlin callers.
     */
    @GET("/metarial/index")
    fun list(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: Int?,
             @Query("word") word: String? = null): Flowable<ResponseData<ListData<PlasticBox>>>

    /**
     * The reply is parsed into a PlasticBoxReturn, the same type as the posted body.
     */
    @POST("/metarialReturn/save")
    fun returnPlasticBox(@Body plasticBoxReturn: PlasticBoxReturn?): Flowable<ResponseData<PlasticBoxReturn>>

    /**
     * This is a GET keyed by return_id, and the result is parsed as BoxReturnShareResult.
     */
    @GET("/metarialReturn/shareMetarialReturn")
    fun shareOrder(@Query("return_id") return_id: String?): Flowable<ResponseData<BoxReturnShareResult>>

    @FormUrlEncoded
    @POST("/metarialReturn/revoke")
    fun revoke(@Field("return_id") returnId: String?): Flowable<ResponseData<Any>>

    /**
     * The Kotlin name id is sent as return_id, matching revoke and shareOrder.
     */
    @GET("/metarialReturn/detail")
    fun getReturnBoxDetail(@Query("return_id") id: String?): Flowable<ResponseData<ReturnBoxDetail>>

    /**
     * Summary totals are paged by start and limit, and a null metarialId or date drops that
     * parameter from the query.
     */
    @GET("/financialSummary/metarialSummary")
    fun getMetarialSummary(@Query("start") start: Int,
                           @Query("limit") limit: Int,
                           @Query("metarial_id") metarialId: String?,
                           @Query("start_date") start_date: String?,
                           @Query("end_date") end_date: String?
    ): Flowable<ResponseData<BoxReportEntity>>

    /**
     * start and limit page the rows.
     */
    @GET("/financialSummary/metarialList")
    fun getMetarialSummaryDetail(@Query("start") start: Int,
                        @Query("limit") limit: Int,
                        @Query("metarial_id") metarialId: String?,
                        @Query("keyword") keyword: String?,
                        @Query("deal_type") deal_type: String?,
                        @Query("deal_user_id") deal_user_id: String?,
                        @Query("type") type: String?,
                        @Query("start_date") start_date: String?,
                        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<BoxReportDetailEntity>>

    /**
     * Unlike returnPlasticBox, the payload here is typed Any, so callers can rely only on the
     * envelope.
     */
    @POST("/metarial/save")
    fun save(@Body plasticBox: PlasticBox?): Flowable<ResponseData<Any>>

    @GET("/metarial/detail")
    fun detail(@Query("metarial_id") metarialId: String?): Flowable<ResponseData<PlasticBox>>

    /**
     * This shares the metarial_id name with detail but sends it as a form field in a POST body,
     * not as a query parameter.
     */
    @FormUrlEncoded
    @POST("/metarial/delete")
    fun delete(@Field("metarial_id") metarialId: String?): Flowable<ResponseData<Any>>


}
