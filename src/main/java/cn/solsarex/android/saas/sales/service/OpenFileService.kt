/*
 * Calls the OpenFileApi endpoints changeOpen, checkWork, open and close. All except changeOpen
 * default the shop to the sp_shop_id value from SpUtils, read at call time.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.OpenFileApi
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * OpenFileService: 每个方法在io线程请求OpenFileApi, 在主线程回调
 */
object OpenFileService {

    fun changeOpen(open_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OpenFileApi::class.java)
            .changeOpen(open_id).compose(RxHelper.ioMainThread())
    }

    /**
     * checkWork and close send the stored shop when called with no argument, and an explicit null
     * is sent as is.
     */
    fun checkWork(shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<OpenFileWork>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OpenFileApi::class.java)
            .checkWork(shop_id).compose(RxHelper.ioMainThread())
    }

    fun close(shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OpenFileApi::class.java)
            .close(shop_id).compose(RxHelper.ioMainThread())
    }

    /**
     * 开档: date 为开档日期 (Y-m-d)
     */
    fun open(date: String?, shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<String>> {
        // The arguments are swapped on the way out. The API takes shop_id before date, while this
        // method puts date first so callers can pass only the date and use the stored shop.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OpenFileApi::class.java)
            .open(shop_id, date).compose(RxHelper.ioMainThread())
    }
}
