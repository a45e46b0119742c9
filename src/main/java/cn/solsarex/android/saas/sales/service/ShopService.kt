/*
 * Exposes two shop requests from ShopApi, each built through HttpUtils.retrofit with
 * SaasSalesApp.BASE_URL. getPrintShopInfo handles threading through RxHelper.ioMainThread().
 * getValidShopState sets the io scheduler and the Android main thread explicitly.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ShopApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.entity.ShopValidStateEntity
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

object ShopService {

    /**
     * shop_id comes from the caller, unlike SellSummaryService, which reads the shop id from
     * preferences.
     */
    fun getPrintShopInfo(shop_id: String?): Flowable<ResponseData<ShopDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ShopApi::class.java)
                .getPrintShopInfo(shop_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Results are delivered on the Android main thread, so subscribers can update views directly
     * in their callbacks.
     */
    fun getValidShopState(): Flowable<ResponseData<ShopValidStateEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ShopApi::class.java)
            .getValidShopState()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }
}
