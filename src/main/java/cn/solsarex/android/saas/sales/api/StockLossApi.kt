/*
 * Declares the Retrofit endpoints for stock-loss records: a paged, filtered list, a detail fetch
 * by loss ID, delete, save, revoke, and a check for showing stock prices. Delete and revoke have
 * the same shape, a single loss_id field posted form-encoded, and both answer with an untyped
 * payload. Every call is a cold Flowable of ResponseData, and each subscription issues its own
 * HTTP request.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockLoss
import cn.solsarex.android.saas.sales.entity.StockLossDetail
import cn.solsarex.android.saas.sales.entity.StockLossSaveBody

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockLossApi {
    /**
     * If state is null, the state parameter is dropped.
     */
    @GET("/stockLoss/index")
    fun getStockLossList(@Query("start") start: Int,
                         @Query("limit") limit: Int,
                         @Query("state") state: Int?,
                         @Query("warehouse_id") warehouse_id: String?,
                         @Query("order_no") order_no: String?,
                         @Query("begin_date") begin_date: String?,
                         @Query("end_date") end_date: String?,
                         @Query("create_user_id") create_user_id: String?,
                         @Query("shop_id") shop_id: String?): Flowable<ResponseData<ListData<StockLoss>>>

    @GET("/stockLoss/detail")
    fun getStockLossDetailData(@Query("loss_id") loss_id: String?): Flowable<ResponseData<StockLossDetail>>

    @FormUrlEncoded
    @POST("/stockLoss/delete")
    fun delete(@Field("loss_id") loss_id: String?): Flowable<ResponseData<Any?>>

    /**
     * Save answers with a StockLossDetail, the same type that getStockLossDetailData returns.
     */
    @POST("/stockLoss/save")
    fun save(@Body body: StockLossSaveBody?): Flowable<ResponseData<StockLossDetail>>

    @GET("/stockLoss/checkShowStockPriceAuth")
    fun checkShowStockPriceAuth(): Flowable<ResponseData<String>>

    /**
     * Posts loss_id form-encoded just as delete does, but to the revoke path. A null loss_id is
     * left out, so the form is sent empty.
     */
    @FormUrlEncoded
    @POST("/stockLoss/revoke")
    fun revoke(@Field("loss_id") loss_id: String?): Flowable<ResponseData<Any?>>
}
