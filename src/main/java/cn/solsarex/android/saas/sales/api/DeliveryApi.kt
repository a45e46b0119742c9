/*
 * Declares the Retrofit endpoints for deliveries and for quotations. Delivery calls cover history
 * lists, delivery methods, customer addresses, batch lookup for outgoing goods, create, approve,
 * detail by step, extra agent charges, cancellation, sharing, and the confirm or save steps for
 * sales and agent outbound work. Quotation calls cover history, save, detail, share, delete and a
 * customer's default quotation. Each call returns a Flowable of ResponseData that is issued on
 * subscription. Filters go as query strings, small actions as form fields, and saves as @Body
 * parameter objects.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryChargeSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryListEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutSaveParams
import cn.solsarex.android.saas.sales.entity.DeliverySellSaveParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationAddSaveParams
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DeliveryApi {

    /**
     * 获取配送历史列表
     */
    @GET("/delivery/getList")
    fun getDeliveryHistoryList(
        @Query("start")start : Int,
        @Query("limit")limit : Int,
        @Query("state")state : String?,
        @Query("custom_ids")custom_ids : String?,
        @Query("audit_user_ids")audit_user_ids : String?,
        @Query("send_user_ids")send_user_ids : String?,
        @Query("salesman_ids")salesman_ids : String?,
        @Query("out_user_ids")out_user_ids : String?,
        @Query("pay_status")pay_status : String?,
        @Query("start_date")start_date : String?,
        @Query("end_date")end_date : String?,
        @Query("word")word : String?,
        @Query("keyword")keyword : String?,
        @Query("receiver")receiver : String?,
        @Query("delivery_method")delivery_method : String?
    ): Flowable<ResponseData<DeliveryHistoryListEntity>>


    /**
     * 获取配送方式
     */
    @GET("/delivery/deliveryMethod")
    fun getDeliveryMethodList(): Flowable<ResponseData<ListData<CommonFilterSelectEntity>>>

    /**
     * 获取配送地址
     */
    @GET("/delivery/addressList")
    fun getAddressSelectList(@Query("custom_id")custom_id : String?): Flowable<ResponseData<ListData<DeliveryAddressSelectEntity>>>


    /**
     * 删除配送地址
     * @param id String
     */
    @FormUrlEncoded
    @POST("/delivery/delAddress")
    fun delAddress(@Field("id") id :String?):Flowable<ResponseData<Any>>

    /**
     * 添加地址
     */
    @POST("/delivery/saveAddress")
    fun saveAddress(@Body params: DeliveryAddressSelectEntity?): Flowable<ResponseData<Any>>

    /**
     * 获取出库商品批次列表
     */
    @GET("/delivery/getBatchList")
    fun getDeliveryOutGoodBatchList(
        @Query("product_ids")product_ids : String?,
        @Query("warehouse_id")warehouse_id : String?,
        @Query("word")word : String?,
        @Query("is_need_stock")is_need_stock : String?,
        @Query("filter")filter : String?
    ): Flowable<ResponseData<ListData<DeliveryOutGoodBatchEntity>>>

    /**
     * 新增保存配送信息
     */
    @POST("/delivery/save")
    fun saveDeliveryAdd(@Body params: DeliveryAddSaveParams?): Flowable<ResponseData<DeliveryDetailEntity>>


    /**
     * 审核配送
     * @param params DeliveryAddSaveParams
     */
    @POST("/delivery/approved")
    fun approvedDelivery(@Body params: DeliveryAddSaveParams?):Flowable<ResponseData<Any>>

    /**
     * 配送详情
     */
    @GET("/delivery/detail")
    fun getDeliveryDetail(
        @Query("delivery_id")delivery_id : String?,
        @Query("step")step : String?,
        @Query("warehouse_id")warehouse_id : String?
    ): Flowable<ResponseData<DeliveryDetailEntity>>

    /**
     * 代理更多费用
     */
    @GET("/delivery/getOtherList")
    fun getDeliveryCharge(@Query("delivery_id")delivery_id : String?): Flowable<ResponseData<ListData<AgentChargeFeeEntity>>>

    /**
     * 保存代理更多费用
     */
    @POST("/delivery/saveOthers")
    fun saveDeliveryCharge(@Body params: DeliveryChargeSaveParams?): Flowable<ResponseData<Any>>

    /**
     * 删除代理更多费用
     */
    @FormUrlEncoded
    @POST("/delivery/delOtherAmount")
    fun deleteDeliveryCharge(
        @Field("id")id : String?,
        @Field("delivery_id")delivery_id : String?
    ):Flowable<ResponseData<Any>>
    /**
     * 销售确认保存
     */
    @POST("/delivery/deliverSell")
    fun saveDeliveryConfirmSell(@Body params: DeliverySellSaveParams?): Flowable<ResponseData<Any>>
    /**
     * 删除报价记录
     */
    @GET("/quotation/delete")
    fun deleteQuotationDetail(@Query("id") id : String?) : Flowable<ResponseData<Any>>

    /**
     * 取消配送
     * @param deliveryId String
     * @return Flowable<ResponseData<Any>>
     */
    @FormUrlEncoded
    @POST("/delivery/cancel")
    fun revokeDeliveryDetail(@Field("delivery_id")deliveryId : String?):Flowable<ResponseData<Any>>
    /**
     * 分享配送单
     */
    @GET("/delivery/shareOrder")
    fun shareDeliveryOrder(@Query("delivery_id")id : String?): Flowable<ResponseData<ShareOwedOrder>>
    /*
            报价相关接口
         */
    /*
        报价记录
     */
    @GET("/quotation/getList")
    fun getQuotationHistoryList(@Query("start") start : Int,
                                @Query("limit") limit : Int,
                                @Query("state") status : String?,
                                @Query("create_user_id") create_user_id : String?,
                                @Query("quotation_user_id") quotation_user_id : String?,
                                @Query("word") word : String?,
                                @Query("start_date") start_date : String?,
                                @Query("end_date") end_date : String?,
                                @Query("expiry_start_date") expiry_start_date : String?, //过期时间开始
                                @Query("expiry_end_date") expiry_end_date : String?, //过期时间结束
                                @Query("is_expired") is_expired : String?, //0不筛选,1只看未过期  2只看已过期
                                @Query("custom_id") custom_id : String?,
                                @Query("show_all_product") show_all_product : String?

        ):Flowable<ResponseData<ListData<QuotationHistoryEntity>>>

    /**
     * 新增保存报价信息
     */
    @POST("/quotation/save")
    fun saveQuotationAdd(@Body params: QuotationAddSaveParams?): Flowable<ResponseData<QuotationDetailEntity>>

    /**
     * 报价详情
     */
    @GET("/quotation/detail")
    fun getQuotationDetail(@Query("id")id : String?): Flowable<ResponseData<QuotationDetailEntity>>

    /**
     * 分享报价单
     */
    @GET("/quotation/shareOrder")
    fun shareQuotationOrder(@Query("id")id : String?): Flowable<ResponseData<ShareOwedOrder>>
    /**
     * 获取客户的默认报价单
     */
    @GET("/quotation/getDefaultOrder")
    fun getCustomDefaultQuotation(@Query("custom_id")customId : String?):Flowable<ResponseData<QuotationDetailEntity>>

    /**
     * 代理配送非本人时保存且确定
     */
    @POST("/delivery/deliverSave")
    fun saveDeliveryOut(@Body params: DeliveryOutSaveParams?) : Flowable<ResponseData<Any>>

    /**
     * 代理配送非本人时直接保存
     */
    @POST("/delivery/deliver")
    fun saveDeliveryOutConfirm(@Body params: DeliveryOutSaveParams?) : Flowable<ResponseData<Any>>
    /**
     * 销售直接提交的接口
     * @param params DeliverySellSaveParams
     */
    @POST("/delivery/deliverSellSave")
    fun saveDeliverySell(@Body params : DeliverySellSaveParams?):Flowable<ResponseData<Any>>
}
