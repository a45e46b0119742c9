/*
 * Declares the Retrofit endpoints behind service renewal: expiry information, company shops,
 * renewal details, the list and detail of service orders, placing an order and checking its
 * payment. addOrder posts a ServiceOrderConfirmParams body and returns a PayInfoBean, and queryPay
 * looks up a payment by pay_id and order_id and returns a RechargeRecordBean.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.BuyRecordDetailEntity
import cn.solsarex.android.saas.sales.entity.BuyRecordEntity
import cn.solsarex.android.saas.sales.entity.CompanyShopEntity
import cn.solsarex.android.saas.sales.entity.ExpiringInfoEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.RenewalDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getOrderList takes nullable start and limit, so passing null leaves paging out of the URL, and
 * order_type is dropped the same way.
 */
interface RenewalApi {

    @GET("/company/getExpiringInfo")
    fun getExpiringInfo(): Flowable<ResponseData<ExpiringInfoEntity>>

    /**
     * 获取店铺列表
     * @param type 店铺类型
     */
    @GET("/company/getCompanyShopList")
    fun getShopList(@Query("type") type: String?): Flowable<ResponseData<CompanyShopEntity>>

    /**
     * is_qualify is sent as a string and omitted when null. The reply is one RenewalDetailEntity.
     */
    @GET("/service/getRenewalInfo")
    fun getRenewalInfo(@Query("is_qualify") is_qualify: String?): Flowable<ResponseData<RenewalDetailEntity>>

    /**
     * 获取版本订购列表
     */
    @GET("/service/getOrderList")
    fun getOrderList(@Query("start") start: Int?, @Query("limit") limit: Int?, @Query("order_type") order_type: String?): Flowable<ResponseData<ListData<BuyRecordEntity>>>

    /**
     * The Kotlin name is getOrderDetail, but the request goes to the getOrderDetailNew path with
     * order_id as its only parameter.
     */
    @GET("/service/getOrderDetailNew")
    fun getOrderDetail(@Query("order_id") order_id: String?): Flowable<ResponseData<BuyRecordDetailEntity>>

    /**
     * 添加订单
     */
    @POST("/service/addOrder")
    fun addOrder(@Body params: ServiceOrderConfirmParams?): Flowable<ResponseData<PayInfoBean>>

    /**
     * 查询支付结果
     *
     * @param order_id 订单编号
     */
    @GET("/service/queryPay")
    fun queryPay(@Query("pay_id") pay_id: String?, @Query("order_id") order_id: String?): Flowable<ResponseData<RechargeRecordBean>>
}
