/*
 * Declares the Retrofit endpoints for buyer complaints: a filtered, paged list, one complaint's
 * detail, the order data used for a complaint return, and the revoke and close actions. Each
 * method returns an RxJava Flowable of the server's ResponseData wrapper, so the request is only
 * sent once the caller subscribes. Reads send query strings, and the two actions send form-encoded
 * fields.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ComplainDetailEntity
import cn.solsarex.android.saas.sales.entity.ComplainListEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ComplainApi {

    /**
     * 投诉列表
     * 默认状态为全部
     */
    @GET("/buyComplain/complainList")
    fun getComplainList(@Query("order_no") orderNo: String?,
                        @Query("buy_order_no") buyOrderNo: String?,
                        @Query("state") state: String? = null,
                        @Query("deal_state") dealState: String?,
                        @Query("complain_user_ids") complainUserIds: String? = null,
                        @Query("supplier_ids") supplierIds: String?,
                        @Query("batchs") batches: String? = null,
                        @Query("products") products: String?,
                        @Query("start_date") startDate: String? = null,
                        @Query("end_date") endDate: String?,
                        @Query("start") start: String? = null,
                        @Query("limit") limit: String?,
                        @Query("word") word: String?,
                        @Query("buy_user_id") buyUserId: String? = SpUtils.getString("sp_user_id")
    ): Flowable<ResponseData<ListData<ComplainListEntity>>>

    /**
     * 投诉详情
     */
    @GET("/buyComplain/complainDetail")
    fun getComplainDetail(@Query("complain_id") complainId: String?): Flowable<ResponseData<ComplainDetailEntity>>

    /**
     * 获取投诉退货的数据
     * @param buyOrderId String
     * @param complainId String
     */
    @GET("/buyComplain/complainReturn")
    fun getComplainReturnData(@Query("buy_id") buyOrderId: String?,
                              @Query("complain_id") complainId: String?): Flowable<ResponseData<BuyOrderDetail>>
    /**
     * 撤销投诉
     * @param complainId String
     */
    @FormUrlEncoded
    @POST("/buyComplain/revokeComplain")
    fun revoke(@Field("complain_id") complainId: String?): Flowable<ResponseData<Any>>

    /**
     * 关闭投诉
     * @param complainId String
     * @param reason String
     */
    @FormUrlEncoded
    @POST("/buyComplain/closeComplain")
    fun close(@Field("complain_id") complainId: String?, @Field("reason") reason: String?): Flowable<ResponseData<Any>>

}
