/*
 * Declares two paged Retrofit GET endpoints: a warehouse list, and a warehouse stock list that can
 * also be narrowed by batch number and product. In both, start, limit and the Int state are always
 * sent, while the nullable String filters are dropped when null.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface WarehouseApi {

    @GET("/warehouse/index")
    fun list(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: Int,
             @Query("shop_id") shopId: String?,
             @Query("filter_warehouse") filterWarehouse: String?
    ): Flowable<ResponseData<ListData<Warehouse>>>

    /**
     * Adds batch_number and product_id to the list filters and returns AssemblyWarehouseEntity
     * items.
     */
    @GET("/warehouse/warehouseStock")
    fun listOfStock(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: Int,
             @Query("shop_id") shopId: String?,
             @Query("batch_number") batchNumber: String?,
             @Query("product_id") productId: String?,
             @Query("filter_warehouse") filterWarehouse: String?,
    ): Flowable<ResponseData<ListData<AssemblyWarehouseEntity>>>
}
