/*
 * Wraps the consignment-adjustment endpoints of AgentSellAdjustApi as Flowables. Each method
 * builds a Retrofit client for SaasSalesApp.BASE_URL, creates the API proxy, passes its arguments
 * through unchanged, and composes the result with RxHelper.ioMainThread. No state is kept between
 * calls, and no request is sent until a caller subscribes.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AgentSellAdjustApi
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustBody
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustData
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * <p>
 * 寄售调整
 * </p>
 */
object AgentSellAdjustService {

    /**
     * 寄售调整：商品寄售信息列表
     */
    fun getAgentSellList(
        owner_id: String?,
        product_id: String?,
        warehouse_id: String?,
        shop_id: String?
    ): Flowable<ResponseData<AgentSellAdjustData>> {
        // Nullable filters are forwarded as they are, with no checks here, so the API layer and
        // the server decide what a null id means.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
            .getAgentSellList(owner_id, product_id, warehouse_id, shop_id)
            .compose(RxHelper.ioMainThread<ResponseData<AgentSellAdjustData>>())
    }

    /**
     * 寄售调整：商品寄售调整
     */
    fun agentSellAdjust(body: AgentSellAdjustBody): Flowable<ResponseData<AgentSellAdjustHistory>> {
        // The response holds one AgentSellAdjustHistory, the record of this adjustment, rather
        // than a list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
            .agentSellAdjust(body)
            .compose(RxHelper.ioMainThread<ResponseData<AgentSellAdjustHistory>>())
    }

    /**
     * 寄售调整：获取寄售调整历史
     */
    fun getAgentSellHistoryList(start:Int, limit:Int,
                                owner_id: String? = null,
                                product_id: String? = null,
                                begin_date: String? = null,
                                end_date: String? = null,
                                order_no: String? = null
    ): Flowable<ResponseData<ListData<AgentSellAdjustHistory>>> {
        // start and limit come from the caller, and the five filters default to null, so
        // getAgentSellHistoryList(0, 20) passes only the paging values plus nulls. Arguments are
        // positional, so their order must match the API method.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
            .getAgentSellHistoryList(start, limit, owner_id, product_id, begin_date, end_date, order_no)
            .compose(RxHelper.ioMainThread<ResponseData<ListData<AgentSellAdjustHistory>>>())
    }

    /**
     * 寄售调整：获取商品列表
     */
    fun getProductList(
        start: Int, limit: Int, keyword: String? = null,
        warehouse_id: String? = null,
        is_fixed: String? = null,
        owner_id: String? = null,
        shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<AgentProduct>>> {
        // When shop_id is omitted it defaults to SpUtils.getString("sp_shop_id"). Kotlin evaluates
        // default arguments at each call, so a newly stored shop id applies to the next request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
            .getProductList(start, limit, keyword, warehouse_id, is_fixed, owner_id, shop_id)
            .compose(RxHelper.ioMainThread<ResponseData<ListData<AgentProduct>>>())
    }

    /**
     * 寄售调整：获取货主列表
     */
    fun getOwnerList(
        start: Int,
        limit: Int,
        keyword: String?,
        shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OwnerInfo>>> {
        // keyword has no default and must be passed, even as null. shop_id uses the same
        // stored-preference default as getProductList.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
            .getOwnerList(start, limit, keyword, shop_id)
            .compose(RxHelper.ioMainThread<ResponseData<ListData<OwnerInfo>>>())
    }
}
