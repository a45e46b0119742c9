/*
 * Declares the Retrofit calls for split-type assembly orders: plain and agent-operated details, a
 * filtered list, plain and agent saves, and revoke. Both save calls post a SplitOrderSaveBody that
 * the configured converter serializes. They return a SplitOrderDetail, the same type the two
 * detail calls return, so the caller can show the saved order without a separate fetch.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.split.SplitOrder
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SplitApi {

    /**
     * 获取订单详情
     * @param assemble_id 组装单id
     */
    @GET("/assemble/detail")
    fun getDetail(
        @Query("assemble_id") assemble_id: String?
    ): Flowable<ResponseData<SplitOrderDetail>>

    /**
     * 获取代运营组装单详情
     * @param assemble_id 组装单id
     */
    @GET("/assemble/agentDetail")
    fun getSplitAgentDetail(
        @Query("assemble_id") assemble_id: String?
    ): Flowable<ResponseData<SplitOrderDetail>>

    /**
     * start, limit and type are non-null Ints, so they are always sent. Each String filter is
     * dropped from the query when it is null, so passing null means no filter on that field.
     */
    @GET("/assemble/index")
    fun getList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("type") type: Int,
        @Query("order_no") order_no: String?,
        @Query("create_user_id") create_user_id: String?,
        @Query("begin_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("word") word: String?,
        @Query("shop_id") shop_id: String?,
        @Query("order_type") order_type: String?
    ): Flowable<ResponseData<ListData<SplitOrder>>>

    /**
     * save and addAgentSplit share the same body and response types and differ only in path. This
     * mirrors the split between getDetail and getSplitAgentDetail.
     */
    @POST("/assemble/addSplit")
    fun save(
        @Body body: SplitOrderSaveBody?
    ): Flowable<ResponseData<SplitOrderDetail>>

    @POST("/assemble/addAgentSplit")
    fun addAgentSplit(
        @Body assemblyOrder: SplitOrderSaveBody?
    ): Flowable<ResponseData<SplitOrderDetail>>

    /**
     * Posts assemble_id as a form field. The response payload is typed Any, so only the
     * ResponseData envelope matters.
     */
    @FormUrlEncoded
    @POST("/assemble/revoke")
    fun revoke(@Field("assemble_id")assemble_id:String?):Flowable<ResponseData<Any>>
}
