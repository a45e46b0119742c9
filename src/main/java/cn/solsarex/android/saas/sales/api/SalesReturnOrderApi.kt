/*
 * Declares the Retrofit calls for sales return orders under /sellReturn, plus the return reason
 * list under /app. The list pages with start and limit and filters by query strings, where
 * multi-valued ids are comma-joined and null arguments are left out. Saving posts
 * SalesOrderReturnParams and returns the created SalesOrderReturn. Edits post ReturnModifyParams
 * and reply with ResponseData<Any>. Cancel, delete and revoke send return_id as a form field.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnModifyParams
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder

import io.reactivex.rxjava3.core.Flowable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * printReturnOrder is typed Flowable<String> rather than ResponseData, so its reply reaches the
 * caller as text and is not parsed into the wrapper the other calls use. detail, by contrast,
 * reads the same return_id into a SalesOrderReturn. revoke returns the updated SalesOrderReturn,
 * while cancel and delete return ResponseData<Any>. In list, every key matches its parameter name,
 * including the plural warehouse_ids, custom_ids and account_ids.
 */
interface SalesReturnOrderApi {


    /**
     * 列表
     *
     * @param state          状态： 0-已删除、1-已撤销、2-未审核、3-已审核、4-已还款
     * @param pay_state      账户流水收款状态：-1 未申请，0和空 未收款， 1 申请中，2 部分完成，3 已收款',
     * @param sell_id        销售单编号
     * @param create_user_id 退货单创建人ID，多个以逗号分开
     * @param shop_id        供应商ID，多个以逗号分开
     * @param warehouse_ids  仓库ID，多个以逗号分开
     * @param custom_ids     顾客ID
     * @param account_ids    账户ID，多个以逗号分开
     * @param start_amount   最小退款金额
     * @param end_amount     最大退款金额
     * @param sell_user_id   销售员，多个以逗号分开
     * @param start_date     退货单开单开始时间yyyy-mm-dd
     * @param end_date       退货单开单结束时间yyyy-mm-dd
     */
    @GET("/sellReturn/index")
    fun list(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("sell_id") sell_id: String?,
        @Query("create_user_id") create_user_id: String?,
        @Query("shop_id") shop_id: String?,
        @Query("word") word: String?,
        @Query("warehouse_ids") warehouse_ids: String?,
        @Query("pay_state") pay_state: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("account_ids") account_ids: String?,
        @Query("start_amount") start_amount: String?,
        @Query("end_amount") end_amount: String?,
        @Query("sell_user_id") sell_user_id: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
    ): Flowable<ResponseData<ListData<SalesOrderReturn>>>

    /**
     * 详情
     */
    @GET("/sellReturn/detail")
    fun detail(@Query("return_id") returnId: String?): Flowable<ResponseData<SalesOrderReturn>>

    /**
     * 详情
     */
    @GET("/sellReturn/sellReturnDetail")
    fun printReturnOrder(@Query("return_id") returnId: String?): Flowable<String>

    /**
     * 修改
     */
    @POST("/sellReturn/modify")
    fun saveModifyReturn(@Body params: ReturnModifyParams?): Flowable<ResponseData<Any>>

    /**
     * 保存退货
     */
    @POST("/sellReturn/save")
    fun saveSalesRetrun(@Body params: SalesOrderReturnParams?): Flowable<ResponseData<SalesOrderReturn>>

    /**
     * 退货原因列表
     */
    @GET("/app/getReturnReason")
    fun getReturnReasonList(): Flowable<ResponseData<ArrayList<ReturnReason>>>

    /**
     * 作废
     */
    @FormUrlEncoded
    @POST("/sellReturn/cancel")
    fun cancel(@Field("return_id") returnId: String?): Flowable<ResponseData<Any>>


    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/sellReturn/delete")
    fun delete(@Field("return_id") return_id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销申请
     */
    @FormUrlEncoded
    @POST("/sellReturn/revoke")
    fun revoke(@Field("return_id") returnId: String?): Flowable<ResponseData<SalesOrderReturn>>

    /**
     * 分享
     */
    @GET("/sellReturn/shareSellReturnOrder")
    fun shareReturnOrder(@Query("return_id") return_id: String?): Flowable<ResponseData<ShareOwedOrder>>
}
