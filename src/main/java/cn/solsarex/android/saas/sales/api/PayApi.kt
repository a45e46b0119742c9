/*
 * Declares the Retrofit endpoints for collecting payment on retail sales and receipts. These cover
 * creating a charge or payment with an auth code, updating and querying its outcome, listing
 * online pay channels, and the scan-to-pay flow with its opening-state check and result check.
 * Form-encoded methods send each argument as a separate field and leave out any that are null. The
 * scan-pay methods post one ScanPayParams or ScanPayCheckParams object through the configured
 * converter. The interface keeps no state, so each call is an independent request issued when its
 * Flowable is subscribed to.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.OnlinePayTypeEntity
import cn.solsarex.android.saas.sales.entity.PayInfo
import cn.solsarex.android.saas.sales.entity.PayResult
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckParams
import cn.solsarex.android.saas.sales.entity.ScanPayEntity
import cn.solsarex.android.saas.sales.entity.ScanPayOpenEntity
import cn.solsarex.android.saas.sales.entity.ScanPayParams
import cn.solsarex.android.saas.sales.entity.UpdatePayBody

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * charge sends every field that pay sends plus amount and account_id, so the two differ only by
 * those extra fields and their path. getOnlinePayTypeList defaults both flags to the string "0",
 * so a Kotlin call with no arguments still sends is_need_bag=0 and is_need_zft=0 instead of
 * omitting them. queryPayResult passes times as a string field. The four scan-to-pay methods share
 * the ScanPayParams body and ScanPayEntity result and differ only in path.
 */
interface PayApi {

    //创建普通支付
    @POST("/sell/charge")
    @FormUrlEncoded
    fun charge(@Field("sell_id") sellId: String?,
               @Field("pay_type") payType: String?,
               @Field("term_id") termId: String?,
               @Field("fuiou_order_type") fuiouOrderType: String?,
               @Field("auth_code") authCode: String?,
               @Field("amount") amount: String?,
               @Field("account_id") accountId: String?): Flowable<ResponseData<PayInfo>>

    //支付订单
    @POST("/sell/pay")
    @FormUrlEncoded
    fun pay(@Field("sell_id") sellId: String?,
            @Field("pay_type") payType: String?,
            @Field("term_id") termId: String?,
            @Field("fuiou_order_type") fuiouOrderType: String?,
            @Field("auth_code") authCode: String?): Flowable<ResponseData<PayInfo>>

    //创建Payment
    @POST("/payCenter/fuiouMicropay")
    @FormUrlEncoded
    fun micropay(@Field("order_id") orderId: String?,
                 @Field("order_type") orderType: String?,
                 @Field("term_id") termId: String?,
                 @Field("auth_code") authCode: String?): Flowable<ResponseData<Any>>

    //更新Payment
    @POST("/sell/updatePay")
    @FormUrlEncoded
    fun updatePay(@Field("sell_id") sellId: String?,
                  @Field("pay_id") payId: String?): Flowable<ResponseData<PayResult>>

    //更新工行
    @POST("/sell/updateIcbcPay")
    fun updatePayForIcbc(@Body updatePayBody: UpdatePayBody?): Flowable<ResponseData<Any>>

    //查询 payment
    @POST("/sell/queryPay")
    @FormUrlEncoded
    fun queryPayResult(@Field("sell_id") sellId: String?,
                       @Field("pay_id") payId: String?,
                       @Field("charge_type") chargeType: String?,
                       @Field("times") times: String?): Flowable<ResponseData<PayResult>>


    //查询 支付渠道列表
    @GET("/account/getOnlinePayTypeList")
    fun getOnlinePayTypeList(@Query("is_need_bag") isNeedBag: String? = "0",
                             @Query("is_need_zft") isNeedZft: String? = "0"
    ): Flowable<ResponseData<List<OnlinePayTypeEntity>>>


    /****************************************************/
    /*******      扫码支付相关    **************************/
    /***************************************************/

    //获取开通状态
    @GET("/company/getCompanyOnlineState")
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>>

    //收款单扫码付款
    @POST("/receipt/receiptOnlinePay")
    fun receiptOnlinePay(@Body params: ScanPayParams?):Flowable<ResponseData<ScanPayEntity>>

    //零售开单扫码付款
    @POST("/sell/sellOnlinePay")
    fun sellOnlinePay(@Body params: ScanPayParams?):Flowable<ResponseData<ScanPayEntity>>

    //零售完善订单扫码付款
    @POST("/sell/sellOnlineReceipt")
    fun sellOnlineReceipt(@Body params: ScanPayParams?):Flowable<ResponseData<ScanPayEntity>>

    //零售合并订单扫码付款
    @POST("/sell/sellMergeOnlinePay")
    fun sellMergeOnlinePay(@Body params: ScanPayParams?):Flowable<ResponseData<ScanPayEntity>>

    //检查支付结果
    @POST("/paymentLog/checkOnlinePayResult")
    fun checkOnlinePayResult(@Body params: ScanPayCheckParams?):Flowable<ResponseData<ScanPayCheckEntity>>
}
