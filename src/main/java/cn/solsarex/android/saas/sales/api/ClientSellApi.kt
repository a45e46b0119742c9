/*
 * Declares Retrofit endpoints for client sales orders: batch lists, order lists with many optional
 * filters, detail, entered sale records, other consumption and extra charges, settlements, revoke,
 * delete and save. Lists page by start offset and limit, and null filters are dropped from the
 * query. Writes send either a converter-serialized body or form fields, and most reply with an
 * untyped Any payload.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ClientSaleInputBody
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellOrderListEntity
import cn.solsarex.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.solsarex.android.saas.sales.entity.ClientSellSaveBody
import cn.solsarex.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.solsarex.android.saas.sales.entity.ListBean
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 客户销售接口
 */
interface ClientSellApi {

    /**
     * Pages a client's batches; is_settled and word filter only when non-null.
     */
    @GET("/clientSell/getBatchNumberList")
    fun getClientSellBatchList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("client_id") client_id: String?,
        @Query("is_settled") is_settled: String?
    ): Flowable<ResponseData<ListData<ClientSellBatchEntity>>>

    /**
     * Pages the goods on one client order for other-consumption entry, searchable by word.
     */
    @GET("/clientSell/getClientOrderProductList")
    fun getClientSellOtherConsumptionGoodList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("client_order_id") client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellGoodEntity>>>

    /**
     * Returns ListBean rather than a ListData page, so its rows are read through a different
     * wrapper than sibling lists.
     */
    @GET("/clientSell/getOtherOutList")
    fun getClientSellOtherConsumptionList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("client_order_id") client_order_id: String?
    ): Flowable<ResponseData<ListBean>>

    /**
     * Fetches all extra charges of one order in a single unpaged response.
     */
    @GET("/clientSell/getOtherAmountList")
    fun getClientSellOtherAmountList(
        @Query("client_order_id") client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellExtraChargeEntity>>>

    /**
     * Fetches one order's settlement records unpaged.
     */
    @GET("/clientSell/getSettleList")
    fun getClientSellSettleList(
        @Query("client_order_id") client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellSettledRecordEntity>>>

    /**
     * Each null filter is omitted from the query, so one method serves both the unfiltered list
     * and any combination of date, client, warehouse, batch and settlement filters.
     */
    @GET("/clientSell/getList")
    fun getClientSellList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("show_product") show_product: String? ,
        @Query("product_word") product_word: String?,
        @Query("state") state: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("client_id") client_id: String?,
        @Query("client_type_id") client_type_id: String?,
        @Query("product_batch_number") product_batch_number: String?,
        @Query("batch_number") batch_number: String?,
        @Query("is_settled") is_settled: String? ,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ListData<ClientSellOrderListEntity>>>

    /**
     * Returns the full order detail; show_product is passed through as given and omitted when
     * null.
     */
    @GET("/clientSell/detail")
    fun getClientSellDetail(
        @Query("client_order_id") client_order_id: String?,
        @Query("show_product") show_product: String?
    ): Flowable<ResponseData<ClientSellDetailEntity>>

    /**
     * The Kotlin parameter word is sent as product_word.
     */
    @GET("/clientSell/getClientSellByOrderIdList")
    fun getClientSaleInputDetail(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("product_word") word: String?,
        @Query("client_order_id") client_order_id: String?,
        @Query("client_id") client_id: String?,
        @Query("buy_batch_number") buy_batch_number: String?,
        @Query("client_batchs") client_batchs: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_tdate") order_tdate: String? ,
        @Query("order_create") order_create: String?
    ): Flowable<ResponseData<ListData<ClientSellGoodEntity>>>

    /**
     * Revokes an order by form-encoded client_order_id.
     */
    @FormUrlEncoded
    @POST("/clientSell/revoke")
    fun revokeClientSell(
        @Field("client_order_id") client_order_id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Deletes by a form field named id, not client_order_id as in revokeClientSell.
     */
    @FormUrlEncoded
    @POST("/clientSell/delClientSell")
    fun deleteClientSale(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Unlike the other saves, it returns ClientSellDetailEntity, so the saved order can be shown
     * without a second fetch.
     */
    @POST("/clientSell/save")
    fun saveClientSell(
        @Body body: ClientSellSaveBody?
    ): Flowable<ResponseData<ClientSellDetailEntity>>

    /**
     * Saves other consumption; a null body throws in Retrofit before sending.
     */
    @POST("/clientSell/saveOtherOut")
    fun saveClientSellOtherConsumption(
        @Body body: ClientSellOtherConsumptionBody?
    ): Flowable<ResponseData<Any>>

    /**
     * Saves extra charges from ClientSellExtraChargeSaveBody.
     */
    @POST("/clientSell/saveOtherAmount")
    fun saveClientSellExtraCharge(
        @Body body: ClientSellExtraChargeSaveBody?
    ): Flowable<ResponseData<Any>>

    /**
     * Posts entered sale records from ClientSaleInputBody.
     */
    @POST("/clientSell/enterSellRecord")
    fun saveClientSellInput(
        @Body body: ClientSaleInputBody?
    ): Flowable<ResponseData<Any>>

    /**
     * Posts a ClientSellGoodEntity, the same type as rows from getClientSaleInputDetail, so an
     * edited row can be sent straight back.
     */
    @POST("/clientSell/updateClientSell")
    fun updateClientSellInput(
        @Body body: ClientSellGoodEntity?
    ):Flowable<ResponseData<Any>>

}
