/*
 * Declares the Retrofit calls for paid signing services. These cover payment-center data, buying a
 * service package and querying its payment, customer certificates, and the usage logs for signs
 * and certificates. They also cover sending and completing sign links for sales orders and for
 * owed-goods orders. GET filters go in the query string and form calls put their fields in the
 * body. Retrofit leaves out any null value in either place. Each call returns a Flowable of
 * ResponseData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.CustomerCertBean
import cn.solsarex.android.saas.sales.entity.GetCertAddressParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.recharges.CenterDataEntity
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.entity.recharges.PackageUseRecordBean
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getBuyServiceList, getSignList and getCertList page with start and limit and return ListData.
 * Their limit defaults differ: Int.MAX_VALUE for the first and 15 for the other two.
 * getCertAddress sends a JSON-style body object through the configured converter. sign and
 * signOwedOrder both post file_id and key and return a CustomerCertBean.
 */
interface SignApi {
    /**
     * Takes no parameters and returns the data for the payment center.
     */
    @GET("/signCharge/getPayCenterData")
    fun getPayCenterData(): Flowable<ResponseData<CenterDataEntity>>

    /**
     * Every string filter is optional and is left out when null. With the defaults, start=0 and
     * limit=2147483647 are sent, which asks for all matching records in a single page. A caller
     * that wants real paging must pass both start and limit.
     */
    @GET("/signCharge/getBuyServiceList")
    fun getBuyServiceList(
        @Query("pay_type") pay_type: String? = null,
        @Query("pay_status") pay_status: String? = null,
        @Query("start_date") start_date: String? = null,
        @Query("end_date") end_date: String? = null,
        @Query("create_user_id") create_user_id: String? = null,
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = Int.MAX_VALUE
    ): Flowable<ResponseData<ListData<RechargeRecordBean>>>

    /**
     * Both ids are optional. A null one is dropped from the query, so the call can be made with
     * just pay_id or just order_id.
     */
    @GET("/signCharge/queryPay")
    fun queryPay(
        @Query("pay_id") pay_id: String?,
        @Query("order_id") order_id: String?
    ): Flowable<ResponseData<RechargeRecordBean>>

    /**
     * pay_client is sent as "3" unless the caller passes another value. The response is a
     * PayInfoBean, which holds the details the caller needs to pay for the order.
     */
    @FormUrlEncoded
    @POST("/signCharge/saveOrder")
    fun saveOrder(
        @Field("service_id") service_id: String?,
        @Field("pay_type") pay_type: String?,
        @Field("invite_code") invite_code: String?,
        @Field("pay_client") pay_client: String? = "3"
    ): Flowable<ResponseData<PayInfoBean>>

    ////////////////////////////////////////////////////////////////
    /** 获取客户证书（待补录） */
    @FormUrlEncoded
    @POST("/checkCustomCert")
    fun checkCustomCert(@Field("custom_id") customId: String?): Flowable<ResponseData<CustomerCertBean>>

    /** 获取使用记录(签收)*/
    @GET("/signCharge/getCustomSignLog")
    fun getSignList(
        @Query("word") word: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("start") start: Int?,
        @Query("limit") limit: Int? = 15,
        @Query("custom_id") customId: String?
    ): Flowable<ResponseData<ListData<PackageUseRecordBean>>>

    /** 获取使用记录(证书)*/
    @GET("/signCharge/getCustomCertLog")
    fun getCertList(
        @Query("word") word: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?,
        @Query("start") start: Int?,
        @Query("limit") limit: Int? = 15,
        @Query("custom_id") customId: String?
    ): Flowable<ResponseData<ListData<PackageUseRecordBean>>>

    /**补录后提交签收*/
    @FormUrlEncoded
    @POST("/customSign")
    fun customSign(
        @Field("sign_id") signId: String?,
        @Field("code") code: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Like customSign, this posts a form keyed by the same sign_id field. A null sign_id or phone
     * is left out of the form body.
     */
    @FormUrlEncoded
    @POST("/send3rdCode")
    fun send3rdCode(
        @Field("sign_id") signId: String?,
        @Field("phone") phone: String?
    ): Flowable<ResponseData<Any>>
    ////////////////////////////////////////////////////////////////


    /** 获取证书地址 */
    @POST("/eSign/getCertAddress")
    fun getCertAddress(@Body params: GetCertAddressParams?): Flowable<ResponseData<CertAddressBean>>

    /** 签收发送签收链接（开单） */
    @FormUrlEncoded
    @POST("/eSign/sendSignUrl")
    fun sendSignUrl(@Field("sell_id") sellId: String?): Flowable<ResponseData<Any>>

    /** 签收订单（开单） */
    @FormUrlEncoded
    @POST("/sign")
    fun sign(
        @Field("sell_id") sellId: String?,
        @Field("file_id") fileId: String?,
        @Field("key") key: String?
    ): Flowable<ResponseData<CustomerCertBean>>

    /** 签收发送签收链接（欠货） */
    @FormUrlEncoded
    @POST("/sendOwedSignUrl")
    fun sendOwedSignUrl(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /** 签收欠货订单 */
    @FormUrlEncoded
    @POST("/owedSign")
    fun signOwedOrder(
        @Field("id") id: String?,
        @Field("file_id") fileId: String?,
        @Field("key") key: String?
    ): Flowable<ResponseData<CustomerCertBean>>

}
