/*
 * Forwards three PosApi calls, each composed with RxHelper.ioMainThread() rather than the explicit
 * subscribeOn/observeOn chain that PlasticBoxService uses. The object keeps no state, and requests
 * start only when subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.PosApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.pos.PosHistoryListData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

object PosService {
    /**
     * The map is passed as given; this method adds no fields, so the caller supplies the whole
     * request.
     */
    fun pos(map: MutableMap<String, String>): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PosApi::class.java)
            .pos(map)
            .compose(RxHelper.ioMainThread())
    }

    fun checkPermission(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PosApi::class.java)
            .checkPermission()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Only start and limit are required. The six filters default to null, and all eight values are
     * passed by position in the API's order.
     */
    fun getHistoryList(
        start: Int,
        limit: Int,
        order_no: String?= null,
        deal_type: String?= null,
        pay_type: String?= null,
        create_user_id: String?= null,
        begin_date: String?= null,
        end_date: String?= null
    ): Flowable<ResponseData<PosHistoryListData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PosApi::class.java)
            .getHistoryList(start, limit, order_no, deal_type, pay_type, create_user_id, begin_date, end_date)
            .compose(RxHelper.ioMainThread())
    }
}
