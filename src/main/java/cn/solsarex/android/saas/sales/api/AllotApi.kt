/*
 * Declares the HTTP endpoints for allot orders as a Retrofit interface. They cover saving,
 * modifying, fetching, listing, deleting, revoking and printing the orders, plus a warehouse stock
 * picker, a detail report list and two permission lookups. Retrofit builds the implementation, and
 * each method returns an RxJava Flowable whose request runs when it is subscribed. The interface
 * holds no state, so each call stands alone and nothing here fixes an order between them.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AllotOrder
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.AllotReportEntity
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AllotApi {

    @POST("/stockAllot/save")
    fun save(@Body body: AllotOrderSaveBody?) : Flowable<ResponseData<AllotOrderDetail>>

    /**
     * Takes the same body type as save, but decodes the payload as Any, so only the ResponseData
     * wrapper, not an updated order, is usable from the result.
     */
    @POST("/stockAllot/modify")
    fun modifyAllotOrder(@Body body: AllotOrderSaveBody?) : Flowable<ResponseData<Any>>

    @GET("/stockAllot/detail")
    fun detail(@Query("allot_id") allotId: String?) : Flowable<ResponseData<AllotOrderDetail>>

    @GET("/stockAllot/index")
    fun list(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: String?,
             @Query("out_warehouse_id") outWarehouseId: String?,
             @Query("in_warehouse_id") inWarehouseId: String?,
             @Query("order_no") orderNo: String?,
             @Query("begin_date") beginDate: String?,
             @Query("end_date") endDate: String?,
             @Query("product_id") productId: String?) : Flowable<ResponseData<ListData<AllotOrder>>>

    /**
     * Sits under /stock rather than /stockAllot; warehouse_id and word are each omitted from the
     * query when null.
     */
    @GET("/stock/getBuyProductList")
    fun getBuyProductList(@Query("start") start: Int,
                          @Query("limit") limit: Int,
                          @Query("warehouse_id") warehouseId: String?,
                          @Query("word")  word: String?) : Flowable<ResponseData<ListData<Stock>>>

    /**
     * The plural keys (supplier_ids, owner_ids, create_user_ids) each take one String, so any list
     * of ids must already be encoded into that string by the caller.
     */
    @GET("/stockAllot/getDetailList")
    fun getAllotReportList(@Query("start") start: Int,
                           @Query("limit") limit: Int,
                           @Query("word") word: String?,
                           @Query("out_warehouse_id") outWarehouseId: String?,
                           @Query("in_warehouse_id") inWarehouseId: String?,
                           @Query("supplier_ids") supplierIds: String?,
                           @Query("owner_ids") ownerIds: String?,
                           @Query("batch_type") batchType: String?,
                           @Query("batch_number") batchNumber: String?,
                           @Query("agent_sell_id") agentSellId: String?,
                           @Query("boards") boards: String?,
                           @Query("create_user_ids") createUserIds: String?,
                           @Query("start_date") startDate: String?,
                           @Query("end_date") endDate: String?) : Flowable<ResponseData<ListData<AllotReportEntity>>>

    /**
     * Form-encoded POST: allot_id travels in the request body, not the URL, and Retrofit skips the
     * field entirely when the id is null.
     */
    @FormUrlEncoded
    @POST("/stockAllot/delete")
    fun delete(@Field("allot_id") allotId: String?) : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/stockAllot/revoke")
    fun revoke(@Field("allot_id") allotId: String?) : Flowable<ResponseData<Any>>

    /**
     * Returns the raw response body as a String instead of the ResponseData wrapper that the other
     * endpoints decode.
     */
    @GET("/StockAllot/toPrint")
    fun print(@Query("allot_id") allotId: String?) : Flowable<String>

    /**
     * 库存调拨设置查询
     */
    @GET("/stockAllot/getDataAuth")
    fun getStockAllotAuth() : Flowable<ResponseData<DataAuthEntity>>

    /**
     * Lives under /buy, but takes a purchase order id as buy_id and answers with an
     * AllotOrderDetail, the same type save and detail return.
     */
    @GET("/buy/addStockAllot")
    fun addStockAllot(@Query("buy_id") buyId: String?) : Flowable<ResponseData<AllotOrderDetail>>

    /**
     * The payload is a bare String, so reading the permission result is left to the caller.
     */
    @GET("/stockAllot/checkDiffPriceAuth")
    fun checkAllotPriceAuth() : Flowable<ResponseData<String>>
}
