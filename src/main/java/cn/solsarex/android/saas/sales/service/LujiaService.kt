/*
 * Builds the filtered return order list request to LujiaApi by merging a tab status with the
 * OrderFilterParam fields, and composes RxHelper.ioMainThread onto the result.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LujiaApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.lujia.OrderFilterParam
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderData
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * LujiaService: 每个方法在io线程请求LujiaApi, 在主线程回调
 */
object LujiaService {

    /**
     * 接龙退货单列表: orderStatus 为所在tab的状态(为空时用筛选里的状态), 关键字和日期取自筛选条件
     */
    fun getSolitaireReturnOrderList(
        start: Int,
        limit: Int,
        orderStatus: String?,
        search: OrderFilterParam?
    ): Flowable<ResponseData<ListData<ServiceOrderData>>> {
        // With search null, word, beginDate and endDate are all sent as null. Only a null
        // orderStatus falls back: orderStatus null with search.order_status "2" sends "2", and any
        // non-null orderStatus wins. The last argument is always null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getSolitaireReturnOrderList(
                start, limit, search?.word, search?.beginDate, search?.endDate,
                orderStatus ?: search?.order_status, null
            ).compose(RxHelper.ioMainThread())
    }
}
