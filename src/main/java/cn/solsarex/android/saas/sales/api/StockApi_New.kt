/*
 * Declares Retrofit GET endpoints for the stock query screens: warehouses, self batches, seller
 * categories, agent containers, owners, the stock list and sold-out detail. Each returns a
 * Flowable of ResponseData, and any null @Query argument is left out of the URL.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ProductSellOutLogEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockList_New
import cn.solsarex.android.saas.sales.entity.Warehouse

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface StockApi_New {

    ///库存查询

    @GET("/warehouse/getList")
    fun get_warehouse_list(@Query("shop_id") shop_id:String?,@Query("filter_warehouse") filter_warehouse:String?):Flowable<ResponseData<ListData<Warehouse>>>

    /**
     * filter_weight is a String here but an Int? in get_owner_list. Both become plain text in the
     * query.
     */
    @GET("/stock/getSelfBatchList")
    fun get_batch_list(@Query("shop_id") shop_id:String?,@Query("filter_finish") filter_finish:String?,@Query("warehouse_id") warehouse_id:String?,@Query("batch_number") batch_number:String?,@Query("filter_weight") filter_weight:String?):Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * warehouse_id is the only filter. Passing null sends the request with no query string.
     */
    @GET("/sellerCats/getList")
    fun get_cat_list(@Query("warehouse_id") warehouse_id:String?):Flowable<ResponseData<ListData<GoodsCategory>>>

    /**
     * batch_number defaults to null and is then left out.
     */
    @GET("/stock/getAgentBatchList")
    fun get_container_list(
            @Query("shop_id") shop_id:String?,
            @Query("owner_id") owner_id:String?,
            @Query("filter_weight") filter_weight:String?,
            @Query("filter_warehouse") filter_warehouse:String?,
            @Query("batch_number") batch_number:String?=null
    ):Flowable<ResponseData<ListData<Container>>>

    /**
     * all_type is a non-null Int and always sent. filter_weight and keyword are omitted when null,
     * and keyword defaults to null.
     */
    @GET("/stock/getOwnerList")
    fun get_owner_list(
            @Query("shop_id") shop_id:String?,
            @Query("all_type") all_type:Int,
            @Query("filter_weight") filter_weight:Int?,//仅重量单位
            @Query("keyword") keyword: String?=null
    ):Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * The Kotlin parameter container_no is sent under the key agent_sell_id. Only start and limit
     * are always present. The reply decodes as StockList_New.
     */
    @GET("/stock/getStock")
    fun get_stock_list(
            @Query("start") start:Int,
            @Query("limit") limit:Int,
            @Query("keyword") keyword:String?,
            @Query("cat_id") cat_id:String?,
            @Query("batch_type") batch_type:String?,
            @Query("warehouse_id") warehouse_id:String?,
            @Query("batch_number") batch_number:String?,
            @Query("agent_sell_id") container_no:String?,
            @Query("shop_id") shop_id:String?, //店铺id
            @Query("is_all") is_all:String?,
            @Query("is_show_down") is_show_down:String?,
            @Query("is_finish") is_finish:String?
    ):Flowable<ResponseData<StockList_New>>

    /**
     * Parameter names differ from the keys: batch_number is sent as batchs and container_no as
     * container_nos. The values go through unchanged, so the caller decides how several values are
     * joined.
     */
    @GET("/stockSummary/soldOutDetail")
    fun getSoldOutDetailList(@Query("start") start:Int,
                             @Query("limit") limit:Int,
                             @Query("keyword") keyword:String?,
                             @Query("cat_id") cat_id:String?,
                             @Query("batch_type") batch_type:String?,
                             @Query("batchs") batch_number:String?,
                             @Query("container_nos") container_no:String?,
                             @Query("is_show_block") is_show_block:String?,
                             @Query("warehouse_id") warehouse_id:String?
    ):Flowable<ResponseData<ListData<ProductSellOutLogEntity>>>

    ///库存查询 end

}
