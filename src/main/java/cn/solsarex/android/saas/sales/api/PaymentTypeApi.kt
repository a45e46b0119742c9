/*
 * Declares the Retrofit endpoints for payment types, covering listing, saving, blocking, deleting
 * and per-shop favourites. It also covers online payment logs with their detail and summary
 * reports. Query parameters carry the filters, form fields carry single ids, and the save
 * endpoints post a whole object through the configured converter. No state is held between calls.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentDetail
import cn.solsarex.android.saas.sales.entity.PaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.PaymentSummary
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PaymentTypeListBean
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaveOtherBean

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PaymentTypeApi {

    /**
     * All four parameters are primitive Ints, so each one is always present in the query string.
     */
    @GET("/paymentType/index")
    fun list(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: Int,
             @Query("type") type: Int): Flowable<ResponseData<ListData<PaymentType>>>

    /**
     * The posted PaymentType is serialized as the body, and the reply is parsed back into a
     * PaymentType.
     */
    @POST("/paymentType/save")
    fun save(@Body paymentType: PaymentType?): Flowable<ResponseData<PaymentType>>

    @GET("/paymentType/detail")
    fun detail(@Query("payment_type_id") paymentTypeId: String?): Flowable<ResponseData<PaymentType>>

    /**
     * block and delete send only the id as a form field, so a null id yields a form with no
     * fields.
     */
    @FormUrlEncoded
    @POST("/paymentType/block")
    fun block(@Field("payment_type_id") paymentTypeId: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/paymentType/delete")
    fun delete(@Field("payment_type_id") paymentTypeId: String?): Flowable<ResponseData<Any>>

    /**
     * The paths from here on lack a leading slash, so Retrofit resolves them relative to the path
     * of the base URL rather than its host root.
     */
    @GET("paymentType/getSellPaymentList")
    fun getSellList(@Query("start") start: Int,
                    @Query("limit") limit: Int,
                    @Query("keyword") keyword: String?,
                    @Query("shop_id") shop_id: String?,
                    @Query("type") type: Int): Flowable<ResponseData<ListData<PaymentType>>>

    /**
     * The type query is filled from bill_type.
     */
    @GET("paymentLog/getOnlinePayList")
    fun getPaymentDetailList(@Query("start") start: Int,
                             @Query("limit") limit: Int,
                             @Query("begin_date") begin_date: String?,
                             @Query("end_date") end_date: String?,
                             @Query("pay_type") pay_type: String?,//类目
                             @Query("shop_id") shop_id: String?,//门店
                             @Query("type") bill_type: String?,//订单类型
                             @Query("create_user_id") create_user_id: String?)//收款人
            : Flowable<ResponseData<PaymentDetailEntity>>

    /**
     * The Kotlin parameter start_date is sent as begin_date, the same query name the detail list
     * uses for its date filter.
     */
    @GET("paymentLog/getOnlinePaySummaryList")
    fun getPaymentSummaryList(@Query("begin_date") start_date:String?,
                              @Query("end_date") end_date: String?,
                              @Query("shop_id") shop_id: String?)
            : Flowable<ResponseData<ListData<PaymentSummary>>>

    /**
     * A single pay_id lookup whose reply is parsed as PaymentDetail.
     */
    @GET("paymentLog/getPayInfo")
    fun getPayInfoDetail(@Query("pay_id") pay_id: String?): Flowable<ResponseData<PaymentDetail>>

    /**
     * Both values are nullable strings, and either one is omitted from the query when null.
     */
    @GET("paymentType/getShopOftenSet")
    fun getShopOftenSet(@Query("shop_id")shop_id:String?,@Query("type") type:String?): Flowable<ResponseData<PaymentTypeListBean>>

    @POST(" paymentType/saveOften")
    fun saveOften(@Body saveOtherBean: SaveOtherBean?):Flowable<ResponseData<Any>>

}
