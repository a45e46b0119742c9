/*
 * Declares two coupon lookups that each POST a request body the caller has already built and
 * decode the reply into SelectCouponData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SelectCouponData

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 优惠券接口类
 */
interface CouponApi {
    /**
     * Sends the body unchanged, so its content type and fields come from the caller. Retrofit
     * rejects a null body when it builds the request.
     */
    @POST("/genericCoupon/orderCouponList")
    fun orderCouponList(@Body requestBody: RequestBody?): Flowable<ResponseData<SelectCouponData>>

    /**
     * 抽水优惠券
     * @param requestBody RequestBody
     */
    @POST("/companyMarket/getCouponForWaterPower")
    fun waterPowerCouponList(@Body requestBody: RequestBody?): Flowable<ResponseData<SelectCouponData>>
}
