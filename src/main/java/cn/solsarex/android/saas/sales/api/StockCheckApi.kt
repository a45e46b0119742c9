/*
 * Declares the Retrofit endpoints for stock-check records: a paged, filtered list, a detail fetch,
 * deletion and saving. Each call returns a cold Flowable of ResponseData, so no request is sent
 * until it is subscribed. Save answers with the same StockCheckDetail type that getDetailData
 * returns.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockCheck
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckSaveBody

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockCheckApi {

    /**
     * If state is null, Retrofit leaves it out of the query.
     */
    @GET("/stockCheck/index")
    fun getStockCheckList(@Query("start") start: Int,
                          @Query("limit") limit: Int,
                          @Query("state") state: Int?,
                          @Query("warehouse_id") warehouse_id: String?,
                          @Query("order_no") order_no: String?,
                          @Query("begin_date") begin_date: String?,
                          @Query("end_date") end_date: String?,
                          @Query("create_user_id") create_user_id: String?,
                          @Query("shop_id") shop_id: String?): Flowable<ResponseData<ListData<StockCheck>>>

    /**
     * The Kotlin parameter id is sent under the query key check_id, which is the same key that
     * delete sends as a form field.
     */
    @GET("/stockCheck/detail")
    fun getDetailData(@Query("check_id") id: String?): Flowable<ResponseData<StockCheckDetail>>

    @FormUrlEncoded
    @POST("/stockCheck/delete")
    fun delete(@Field("check_id") check_id: String?): Flowable<ResponseData<Any?>>

    @POST("/stockCheck/save")
    fun save(@Body body: StockCheckSaveBody?): Flowable<ResponseData<StockCheckDetail>>
}
