/*
 * Declares two shop reads, each returning a Flowable of ResponseData: the company details used for
 * printing, chosen by shop_id, and the current shop's expiry state.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.entity.ShopValidStateEntity
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * getValidShopState sends no parameters at all.
 */
interface ShopApi {

    /** 获取打印使用的公司信息 */
    @GET("/shop/getPrintShopInfo")
    fun getPrintShopInfo(@Query("shop_id") shopId: String?): Flowable<ResponseData<ShopDetail>>


    /**
     * 获取当前商铺过期状态
     **/
    @GET("/shop/getValidShopState")
    fun getValidShopState(): Flowable<ResponseData<ShopValidStateEntity>>
}
