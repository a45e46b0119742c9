/*
 * Fetches selectable coupons by posting a small JSON object to CouponApi and returns the parsed
 * SelectCouponData as a Flowable with RxHelper.ioMainThread() applied. Both methods build the body
 * the same way: three string fields are put into a JSONObject, serialized, and wrapped as a UTF-8
 * JSON RequestBody. They differ only in the third key and the endpoint called.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CouponApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SelectCouponData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object  CouponService {

    fun orderCouponList(order_amount:String?,zsy_market_id:String?,use_type:String?): Flowable<ResponseData<SelectCouponData>> {
        val jsonObject = JSONObject()
        // org.json removes a key whose value is null, so a null argument is left out of the body
        // rather than sent as null. For example, amount "120", market null and use_type "1" give
        // {"order_amount":"120","use_type":"1"}. Values stay strings because the parameters are
        // String.
        jsonObject.put("order_amount", order_amount)
        jsonObject.put("zsy_market_id", zsy_market_id)
        jsonObject.put("use_type", use_type)
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )
        val couponApi = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CouponApi::class.java)
        return couponApi.orderCouponList(body).compose(RxHelper.ioMainThread())
    }

    fun waterPowerCouponList(order_amount:String?,zsy_market_id:String?,cost_type:String?): Flowable<ResponseData<SelectCouponData>> {
        val jsonObject = JSONObject()
        jsonObject.put("order_amount", order_amount)
        jsonObject.put("zsy_market_id", zsy_market_id)
        // The body is the same as in orderCouponList, except that cost_type takes the place of
        // use_type.
        jsonObject.put("cost_type", cost_type)
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )
        val couponApi = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CouponApi::class.java)
        return couponApi.waterPowerCouponList(body).compose(RxHelper.ioMainThread())
    }
}
