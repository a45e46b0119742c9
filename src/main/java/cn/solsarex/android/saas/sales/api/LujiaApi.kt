/*
 * Declares the Retrofit calls for store-user orders, both placed by the customer and placed on
 * their behalf, for relayed orders, and for two return flows: relay return orders and store return
 * or pick-up orders. Orders go through list, then detail, then an action such as shipping,
 * cancelling, deleting or confirming the order into a sale. Each return flow has the same list,
 * detail, batch search, reject and confirm steps under its own path prefix. Every method returns a
 * cold Flowable of ResponseData, so nothing is requested until subscription. Confirm and reject
 * calls take a raw okhttp RequestBody, so its content and media type are left to the caller.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.entity.lujia.OrderDetailResult
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderData
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderDetailResult
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo
import io.reactivex.rxjava3.core.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LujiaApi {

    /**
     * 综合订单
     * @param limit:每页大小
     * @param start:页码
     * @param word:模糊关键字
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param pay_status:付款状态：1待支付2待发货3待收货4售完待收货5已完成
     * @param pay_type:支付方式：1微信支付2支付宝支付3网站支付4线上余额支付5组合支付6微信支付01.indexgetPayType
     * @param order_status:1待发货2部分发货3已发货4发货中5无效订单
     * @param custom_ids:客户id逗号分隔
     * @param shop_ids:商铺id
     */
    @GET("/storeUserOrder/getMergeSelfOrderList")
    fun getMergeSelfOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("pay_status") pay_status: String?,
        @Query("pay_type") pay_type: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shop_ids") shop_ids: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OrderData>>>

    /**
     * 自下单列表
     * @param limit:每页大小
     * @param start:页码
     * @param word:模糊关键字
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param pay_status:付款状态
     * @param pay_type:支付方式
     * @param order_status:订单状态
     * @param custom_ids:客户id逗号分隔
     * @param shop_ids:商铺id
     */
    @GET("/StoreUserOrder/getUserSelfOrderList")
    fun getUserSelfOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("pay_status") pay_status: String?,
        @Query("pay_type") pay_type: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shop_ids") shop_ids: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OrderData>>>

    /**
     * 批量发货
     * @param order_id:订单id
     */
    @FormUrlEncoded
    @POST("/StoreUserOrder/sendProduct")
    fun sendProduct(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 取消订单
     * @param order_id:订单id
     */
    @FormUrlEncoded
    @POST("/StoreUserOrder/cancelOrder")
    fun cancelOrder(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 删除无效订单
     * @param order_id:订单id
     */
    @FormUrlEncoded
    @POST("/StoreUserOrder/deleteOrder")
    fun deleteOrder(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 订单详情
     * @param order_id:订单id
     * @param remind_id:待开单提醒的提醒id
     */
    @GET("/StoreUserOrder/orderDetail")
    fun getOrderDetail(
        @Query("order_id") order_id: String?,
        @Query("remind_id") remind_id: String?
    ): Flowable<ResponseData<OrderDetailResult>>

    /**
     * 代下单列表
     * @param limit:每页大小
     * @param start:页码
     * @param word:模糊关键字商店名称
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param pay_status:付款状态： 1待支付2待发货3代收货4售无待收货5已完成
     * @param order_status:订单状态：1待接单2待发货3部分发货4已发货5无效订单
     * @param custom_ids:客户id逗号分隔
     */
    @GET("/StoreUserOrder/getUserPushOrderList")
    fun getUserPushOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("pay_status") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shop_ids") shop_ids: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OrderData>>>

    /**
     * 经营者代下单列表
     * @param limit:每页数
     * @param start:分页
     * @param word:模糊关键字商店名称
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param pay_status:付款状态：1待支付2待发货3待收货4售完待收货5已完成
     * @param pay_type:支付方式：1微信支付2支付宝支付3网站支付4线上余额支付5组合支付[6微信支付01]
     * @param order_status:1待发货2部分发货3已发货5无效8草稿
     * @param custom_ids:客户id逗号分隔
     */
    @GET("/storeUserRelayOrder/getUserSelfOrderList")
    fun getUserSelfRelayOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("pay_type") pay_type: String?,
        @Query("pay_status") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?
    ): Flowable<ResponseData<ListData<OrderData>>>

    /**
     * 综合订单
     * @param limit:每页数
     * @param start:分页
     * @param word:模糊关键字商店名称
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param pay_status:付款状态：1待支付2待发货3待收货4售完待收货5已完成
     * @param order_status:订单状态：1待接单2待发货3部分发货4已发货5无效订单
     */
    @GET("/storeUserRelayOrder/getUserPushOrderList")
    fun getUserPushRelayOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("pay_status") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?
    ): Flowable<ResponseData<ListData<OrderData>>>

    /**
     *
     * 取消代下单订单
     * @param order_id：订单id
     */
    @FormUrlEncoded
    @POST("/StoreUserRelayOrder/cancelOrder")
    fun cancelStoreUserRelayOrder(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 代下单订单发货
     * @param order_id：订单id
     */
    @FormUrlEncoded
    @POST("/StoreUserRelayOrder/sendProduct")
    fun sendStoreUserRelayOrderProduct(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 确认转单
     * @param  body:body
     */
    @POST("/StoreUserRelayOrder/saveOrderAndBuildSell")
    fun saveStoreUserRelayOrderAndBuildSell(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     *
     * 经营者订单详情
     * @param order_id：订单id
     */
    @GET("/StoreUserRelayOrder/orderDetail")
    fun getStoreUserRelayOrderDetail(@Query("order_id") order_id: String?): Flowable<ResponseData<OrderDetailResult>>

    /**
     * 确认转单
     * @param  body:body
     */
    @POST("/StoreUserOrder/saveOrderAndBuildSell")
    fun saveOrderAndBuildSell(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 退货单列表
     * @param limit:每页大小
     * @param start:页码
     * @param word:模糊关键字商店名称
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param audit_user_id:审核状态0待审核1已拒绝2已通过3不需审核9草稿
     */
    @GET("/StoreRelayReturnOrder/getReturnOrderList")
    fun getSolitaireReturnOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_status") order_status: String?,
        @Query("audit_user_id") audit_user_id: String?
    ): Flowable<ResponseData<ListData<ServiceOrderData>>>

    /**
     * 退货单详情
     * @param return_id:退货单id
     */
    @GET("/StoreRelayReturnOrder/orderDetail")
    fun getSolitaireReturnOrderDetail(@Query("return_id") return_id: String?): Flowable<ResponseData<ServiceOrderDetailResult>>

    /**
     * 拒绝退货单
     * @param  body:body
     */
    @POST("/StoreRelayReturnOrder/rejectReturn")
    fun saveSolitaireReturnOrderReject(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 确认退货
     * @param  body:body
     */
    @POST("/StoreRelayReturnOrder/saveAndBuildReturnOrder")
    fun saveSolitaireReturnOrderAndBuildSell(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 退货商品批次号列表(搜索)
     * @param word:搜索词
     * @param product_type:厂商结算类型(0：低货高结，1：月结，2：周结，3：分柜结算，4：一口价)
     * @param order_id:订单id
     * @param store_product_id:商品id
     */
    @GET("/StoreRelayReturnOrder/getBatchList")
    fun getSolitaireReturnProductBatchList(
        @Query("word") word: String?,
        @Query("product_type") product_type: String?,
        @Query("order_id") order_id: String?,
        @Query("store_product_id") store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>>

    /**
     * 取货单列表
     * @param limit:每页大小
     * @param start:页码
     * @param word:模糊关键字商店名称
     * @param start_date:开始时间
     * @param end_date:结束时间
     * @param audit_user_id:审核状态0待审核1已拒绝2已通过3不需审核9草稿
     */
    @GET("/StoreReturnOrder/getReturnOrderList")
    fun getStoreReturnOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_status") order_status: String?,
        @Query("audit_user_id") audit_user_id: String?
    ): Flowable<ResponseData<ListData<ServiceOrderData>>>

    /**
     * 取货单详情
     * @param return_id:取货单id
     */
    @GET("/StoreReturnOrder/orderDetail")
    fun getStoreReturnOrderDetail(@Query("return_id") return_id: String?): Flowable<ResponseData<ServiceOrderDetailResult>>

    /**
     * 拒绝取货单
     * @param  body:body
     */
    @POST("/StoreReturnOrder/rejectReturn")
    fun saveReturnOrderReject(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 确认取货
     * @param  body:body
     */
    @POST("/StoreReturnOrder/saveAndBuildReturnOrder")
    fun saveReturnOrderAndBuildSell(@Body body: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 取货商品批次号列表(搜索)
     * @param word:搜索词
     * @param product_type:厂商结算类型(0：低货高结，1：月结，2：周结，3：分柜结算，4：一口价)
     * @param order_id:订单id
     * @param store_product_id:商品id
     */
    @GET("/StoreReturnOrder/getBatchList")
    fun getMallReturnProductBatchList(
        @Query("word") word: String?,
        @Query("product_type") product_type: String?,
        @Query("order_id") order_id: String?,
        @Query("store_product_id") store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>>

}
