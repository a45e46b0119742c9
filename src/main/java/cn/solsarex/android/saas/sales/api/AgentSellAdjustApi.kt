/*
 * Declares Retrofit endpoints for adjusting agent sales across containers: looking up owners,
 * products and current container sales, posting an adjustment, and paging the adjustment history.
 * agentSellAdjust returns an AgentSellAdjustHistory, the same type the history list pages through.
 * Each call returns a Flowable, so a request is made only on subscription.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustBody
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustData
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ResponseData
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AgentSellAdjustApi {
  /**
   * Each parameter is left out of the query when null; an empty warehouse_id goes out as
   * "warehouse_id=".
   */
  @GET("/agentSellAgent/getContainerSell")
  fun getAgentSellList(
    @Query("owner_id") owner_id: String?,
    @Query("product_id") product_id: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<AgentSellAdjustData>>

  /**
   * Calls a different endpoint from AgentApi.getProductList, and this one also filters by
   * owner_id.
   */
  @GET("/agentSellAgent/getAdjustProductList")
  fun getProductList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("keyword") keyword: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("is_fixed") is_fixed: String?,
    @Query("owner_id") owner_id: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<ListData<AgentProduct>>>

  @GET("/agentSellAgent/getAdjustOwnerList")
  fun getOwnerList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("keyword") keyword: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<ListData<OwnerInfo>>>

  @POST("/agentSellAgent/adjustContainer")
  fun agentSellAdjust(@Body body: AgentSellAdjustBody?): Flowable<ResponseData<AgentSellAdjustHistory>>

  /**
   * Unlike the other lookups here, this history list takes no shop_id filter.
   */
  @GET("/agentSellAgent/adjustIndex")
  fun getAgentSellHistoryList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("owner_id") owner_id: String?,
    @Query("product_id") product_id: String?,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?,
    @Query("order_no") order_no: String?
  ): Flowable<ResponseData<ListData<AgentSellAdjustHistory>>>

}
