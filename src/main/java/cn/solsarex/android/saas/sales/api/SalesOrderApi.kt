/*
 * Declares the Retrofit calls behind sales orders: listing, reading, saving and modifying them,
 * and changing their state through revoke, cancel, delete, delivery status and revoke approval. It
 * also covers gift orders under /sellGive, payment accounts, scan-to-pay, settlement prices,
 * merged orders and share links. Reads pass ids as query strings and state changes pass them as
 * form fields, and any null argument is left out of the request. Bodies are serialized from entity
 * classes, except in mergeSellSave. That call takes a prebuilt okhttp RequestBody, whose bytes and
 * content type the caller sets itself. Calls typed ResponseData<Any> return only a status, with no
 * typed data.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CollectMoneyMergeShareParams
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.GiveOrder
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MergeTraceList
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.SalesOrderReceipt
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.TraceList
import cn.solsarex.android.saas.sales.entity.sales.SalesOrderListData
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceSaveReq

import io.reactivex.rxjava3.core.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Several Kotlin names differ from the keys sent. list sends order_type as "type" and note as
 * "remark", listGiveOrder sends start_date as "begin_date", and getTraceList and getMergeTraceList
 * send their state argument as "tdate". The defaults show_product = "1" in list and sell_print =
 * "1" in detail apply only when a Kotlin caller omits the argument; passing null drops the key.
 * /sell/detail is reached three ways: by sell_id alone, by sell_id with print options, or by
 * trace_no, shop_id and tdate. getAccountList keeps is_pos=1 in its path and appends its own query
 * keys after it.
 */
interface SalesOrderApi {

    /**
     * 合并开单生成的订单
     */
    @POST("/sell/mergeSave")
    fun mergeSellSave(@Body requestBody: RequestBody?): Flowable<ResponseData<ScanPayCheckEntity>>


    //合单打印
    @GET("/sell/mergeCashPrintDetail")
    fun mergeCashPrintDetail(@Query("sell_ids") sell_ids: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 列表
     *
     * @param state           销售单状态，多个用都好隔开，状态：0-已删除，1-已作废，2-未审核，3-已审核(未收款)，4-拣货中，5-已拣货，6-已发货，7-已签收，8-已收款(待审核退货)
     * @param custom_id       顾客ID
     * @param shop_id         多个以逗号分开
     * @param warehouse_id    仓库ID，多个以逗号分开
     * @param create_user_id  销售单创建人ID，多个以逗号分开
     * @param order_no        销售单编号
     * @param delivery_status 配送类型：2顺丰，3韵达
     * @param begin_date      开单开始时间（yyyy-mm-dd）
     * @param end_date        开单结束时间（yyyy-mm-dd)
     * @param account_id      资金类型ID，多个以逗号分开
     * @param min_owed        最小欠款金额
     * @param max_owed        最大欠款金额
     * @param received_state  还款状态：0未还款，1已还款，2部分还款
     * @param order_type      订单类型： default（默认全部） new（新建销售单列表） audit （待审核销售单列表） revoked （作废） writeOff(核销列表，请参考[/sellReturn/list])
     */
    @GET("/sell/index")
    fun list(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("custom_id") custom_id: String?,
        @Query("shop_id") shop_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("create_user_id") create_user_id: String?,
        @Query("order_no") order_no: String?,
        @Query("delivery_status") delivery_status: String?,
        @Query("begin_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("account_id") account_id: String?,
        @Query("min_owed") min_owed: String?,
        @Query("max_owed") max_owed: String?,
        @Query("received_state") received_state: String?,
        @Query("type") order_type: String?,
        @Query("sell_user_id") sell_user_id: String?,
        @Query("trace_no") trace_no: String?,
        @Query("products") products: String?,
        @Query("remark") note: String?,
        @Query("keyword") keyword: String?,
        @Query("show_product") show_product: String? = "1",
        @Query("batchs") batchs: String?,
        @Query("container_nos") container_nos: String?,
    ): Flowable<ResponseData<SalesOrderListData>>

    /**
     * 销售赠品列表
     * @param state 状态 0-已删除 1-已撤销 2-未审核 3-已审核（未发货） 4-已发货 5-已签收
     * @param custom_id 顾客ID
     * @param warehouse_id 仓库
     */
    @GET("/sellGive/index")
    fun listGiveOrder(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("shop_id") shop_id: String?,
        @Query("custom_id") custom_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("begin_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_no") order_no: String?,
    ): Flowable<ResponseData<ListData<SalesOrder>>>

    /**
     * 详情
     */
    @GET("/sell/detail")
    fun detail(@Query("sell_id") sellId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 详情(平台)
     */
    @GET("/sell/detail")
    fun detail(
        @Query("sell_id") sellId: String?,
        @Query("is_merge_goods") is_merge_goods: String?,
        @Query("print_batch_set") print_batch_set: String?,
        @Query("print_level_set") print_level_set: String?,
        @Query("print_source_set") print_source_set: String?,
        @Query("sell_print") sell_print: String? = "1",
    ): Flowable<ResponseData<SalesOrder>>

    /**
     * 保存
     */
    @POST("/sell/save")
    fun save(@Body salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>>

    /**
     * Second save with the same path and reply type as the SalesOrderParams version above. Kotlin
     * chooses between the two overloads by the static type of the argument. A bare null literal
     * therefore matches both and does not compile, and a typed null such as null as SalesOrder? is
     * needed. The JSON sent follows whichever class is passed, so switching between
     * SalesOrderParams and SalesOrder changes which fields reach /sell/save. sellSave and
     * sellCashSave also take a SalesOrder, but they post to other paths, and sellSave replies with
     * ResponseData<Any> rather than the saved order.
     */
    @POST("/sell/save")
    fun save(@Body salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>>

    /**
     * 保存并收款(旧版开单)
     */
    @POST("/sell/sellSave")
    fun sellSave(@Body salesOrder: SalesOrder?): Flowable<ResponseData<Any>>

    /**
     * 添加赠品单
     */
    @POST("/sellGive/save")
    fun saveGiveOrder(@Body giveOrder: GiveOrder?): Flowable<ResponseData<SalesOrder>>

    /**
     * 修改
     */
    @POST("/sell/modify")
    fun modify(@Body salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>>

    /**
     * Overload of modify that takes a full SalesOrder and posts it to the same /sell/modify path
     * as the SalesOrderParams version. The same rule holds here: a null literal is ambiguous
     * between the two and must be cast to pick one. The serialized fields follow the class passed
     * in. Either way the reply is the order wrapped in ResponseData<SalesOrder>. saveSettlePrice
     * posts its own SettlePriceSaveReq to a separate path and does not go through modify.
     */
    @POST("/sell/modify")
    fun modify(@Body salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>>

    /**
     * 修改订单发货状态
     * @param sell_id 销售单ID
     * @param delivery_status 送货状态（1已打印拣货，2未打印拣货，3已发货/打印串码）
     */
    @POST("/sell/saveDeliveryStatus")
    @FormUrlEncoded
    fun saveDeliveryStatus(@Field("sell_id") sell_id: String?, @Field("delivery_status") delivery_status: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销申请
     */
    @FormUrlEncoded
    @POST("/sell/revoke")
    fun revoke(@Field("sell_id") sellId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 撤销预撤中订洗
     */
    @FormUrlEncoded
    @POST("/sell/reserveRevoke")
    fun revokePrepare(@Field("sell_id") sellId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/sell/delete")
    fun delete(@Field("sell_id") sell_id: String?): Flowable<ResponseData<Any>>

    /**
     * 作废
     */
    @FormUrlEncoded
    @POST("/sell/cancel")
    fun cancel(@Field("sell_id") sellId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 详情
     */
    @GET("/sell/detail")
    fun getDetail(@Query("trace_no") trace_no: String?, @Query("shop_id") shop_id: String?, @Query("tdate") tdate: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 缴款账户列表
     */
    @GET("/accountLog/account?is_pos=1")
    fun getAccountList(@Query("shop_id") shop_id: String?, @Query("word") word: String?, @Query("need_online") need_online: String?): Flowable<ResponseData<ArrayList<Account>>>

    /**
     * 常用账户列表
     */
    @GET("/account/getUsuallyAccountList")
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>>

    /**
     * 获取当日开单采购单号
     */
    @GET("/sell/getTraceList")
    fun getTraceList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("tdate") state: String?): Flowable<ResponseData<ListData<TraceList>>>

    /**
     * 获取合并的采购单号
     */
    @GET("/sell/getMergeSellList")
    fun getMergeTraceList(@Query("word") word: String?, @Query("tdate") state: String?): Flowable<ResponseData<ListData<MergeTraceList>>>

    /**
     * 销售赠品单撤销申请
     * @param sellGiveId 供应赠品单ID
     */
    @FormUrlEncoded
    @POST("/sellGive/revoke")
    fun cancelGiveOrder(@Field("sell_give_id") sellGiveId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 销售赠品单详情
     * @param sellGiveId 供应赠品单ID
     */
    @GET("/sellGive/detail")
    fun detailGiveOrder(@Query("sell_give_id") sellGiveId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 撤销审核
     * @param sellId 销售单ID
     * @param state 结果状态：3 退回，2 通过
     */
    @FormUrlEncoded
    @POST("/sell/revokeApprove")
    fun revokeApprove(@Field("sell_id") sellId: String?, @Field("state") state: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * 查询赠品单权限
     */
    @GET("/sellGive/getDataAuth")
    fun getGiveAuth(): Flowable<ResponseData<DataAuthEntity>>

    /**
     * 账目明细
     * @param sell_id 销售单ID
     */
    @GET("/sell/chargeLog")
    fun chargeLog(@Query("sell_id") sell_id: String?): Flowable<ResponseData<ListData<SalesOrderReceipt>>>

    /**
     * 获取分享链接
     * @param share_type 分享类型：ordinary 普通分享； gift 赠品分享；afterSale 售后单分享  simple获取省略的URL,不是跳转的短链接
     * @param ids 单号ID;多个用逗号分开
     * @param order_id 销售单号ID
     */
    @GET("/share/getShareUrl")
    fun shareShareExtension(@Query("share_type") share_type: String?, @Query("ids") ids: String?,@Query("order_id")order_id:String?): Flowable<ResponseData<ShareExtensionEntity>>

    /**
     * 额外保存分享赚钱成功
     * @param share_type  分享赚钱的业务类型
     */
    @GET("/share/saveClickShare")
    fun saveClickShare(@Query("share_type") share_type: String?): Flowable<ResponseData<Any>>

    /**
     * 保存记录分享成功
     */
    @GET("/share/saveShareSucceed")
    fun saveShareSucceed(@Query("share_id") share_id: String?): Flowable<ResponseData<Any>>

    /**
     * 保存修改结算价格
     * @param req 修改结算价格参数
     */
    @POST("/sell/saveSettlePrice")
    fun saveSettlePrice(@Body req: SettlePriceSaveReq?): Flowable<ResponseData<Any>>

    /**
     * 批量查询明细详情
     */
    @GET("/sell/getDetailList")
    fun sellDetailList(@Query("sell_ids") sell_ids: String?): Flowable<ResponseData<ListData<SalesOrder>>>

    /**
     * 收款单保存
     * @param salesOrder 收款单参数
     */
    @POST("/sell/cashSave")
    fun sellCashSave(@Body salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>>

    /**
     * 扫码付款
     * @param params 扫码付款参数
     */
    @POST("/sell/pay")
    fun sellPay(@Body params: SellPayParams?): Flowable<ResponseData<SellPayEntity>>

    /**
     * 查询扫码付款结果
     * @param params 扫码付款参数
     */
    @POST("/sell/queryPay")
    fun sellPayQuery(@Body params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>>


    /**
     * 收款单分享
     */
    @POST("/sell/shareMergeOrder")
    fun shareMergeOrder(@Body params:CollectMoneyMergeShareParams?):Flowable<ResponseData<ShareOwedOrder>>

    /**
     * 获取分享销售单链接
     */
    @GET("/sell/shareOrderNew")
    fun shareOrder(@Query("sell_id") sell_id: String?,@Query("share_type") share_type:String?): Flowable<ResponseData<ShareOwedOrder>>

}
