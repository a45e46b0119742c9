/*
 * Wraps WarehouseApi's warehouse list and stock-by-warehouse endpoints in Flowables. Each is
 * created through HttpUtils on SaasSalesApp.BASE_URL with RxHelper.ioMainThread() applied. The
 * string-state list overload only converts its state and delegates to the Int version, so every
 * plain list request goes through one path.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.WarehouseApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * WarehouseService: 每个方法在io线程请求WarehouseApi, 在主线程回调
 */
object WarehouseService {

    /**
     * state defaults to 0 and shopId and filterWarehouse to null, so list(start, limit) is a valid
     * call.
     */
    fun list(
        start: Int,
        limit: Int,
        state: Int = 0,
        shopId: String? = null,
        filterWarehouse: String? = null
    ): Flowable<ResponseData<ListData<Warehouse>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WarehouseApi::class.java)
            .list(start, limit, state, shopId, filterWarehouse).compose(RxHelper.ioMainThread())
    }

    /**
     * state 以字符串给出时 ("1")
     */
    fun list(start: Int, limit: Int, state: String?): Flowable<ResponseData<ListData<Warehouse>>> {
        // A null or non-numeric state becomes 0: "1" gives 1 and "x" gives 0. The Int argument
        // resolves to the overload above, not back to this one, and shopId and filterWarehouse
        // stay null. A call like list(0, 20, null) resolves here, because null does not match the
        // non-null Int state.
        return list(start, limit, state?.toIntOrNull() ?: 0)
    }

    /**
     * Unlike list, every parameter is required, so each filter must be passed explicitly, even as
     * null.
     */
    fun listOfStock(
        start: Int,
        limit: Int,
        state: Int,
        shopId: String?,
        batchNumber: String?,
        productId: String?,
        filterWarehouse: String?
    ): Flowable<ResponseData<ListData<AssemblyWarehouseEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WarehouseApi::class.java)
            .listOfStock(start, limit, state, shopId, batchNumber, productId, filterWarehouse).compose(RxHelper.ioMainThread())
    }
}
