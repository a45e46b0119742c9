/*
 * Declares the Retrofit endpoints for point-of-sale payments: a permission check, the paged
 * payment history, and posting a card charge.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.pos.PosHistoryListData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PosApi {

    /**
     * This is a POST with no parameters, so the request carries no fields, and only the response
     * envelope is read.
     */
    @POST("/paymentLog/checkPosPermission")
    fun checkPermission(): Flowable<ResponseData<Any>>

    /**
     * start and limit are always sent. Each nullable filter is dropped from the query when null.
     */
    @GET("/paymentLog/index")
    fun getHistoryList(@Query("start") start: Int,
                       @Query("limit") limit: Int,
                       @Query("order_no") order_no: String?,
                       @Query("deal_type") deal_type: String?,
                       @Query("pay_type") pay_type: String?,
                       @Query("create_user_id") create_user_id: String?,
                       @Query("begin_date") begin_date: String?,
                       @Query("end_date") end_date: String?): Flowable<ResponseData<PosHistoryListData>>

    @POST("/paymentLog/posCharge")
    @FormUrlEncoded
    fun pos(@FieldMap map: Map<String, String>): Flowable<ResponseData<Any>>


}
