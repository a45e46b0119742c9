package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LujiaApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.entity.lujia.OrderDetailResult
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderData
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderDetailResult
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo
import io.reactivex.rxjava3.core.Flowable

/**
 * LujiaService: 每个方法在io线程请求LujiaApi, 在主线程回调
 */
object LujiaService {

    fun getSolitaireReturnOrderList(
        start: Int,
        limit: Int,
        word: String?,
        start_date: String?,
        end_date: String? = null,
        order_status: String? = null,
        audit_user_id: String? = null
    ): Flowable<ResponseData<ListData<ServiceOrderData>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getSolitaireReturnOrderList(start, limit, word, start_date, end_date, order_status, audit_user_id).compose(RxHelper.ioMainThread())
    }
}
