/*
 * Forwards split-order requests to the SplitApi Retrofit interface, with one method per endpoint:
 * save, list, detail, revoke and the agent variants. Each method builds a SplitApi proxy from the
 * Retrofit that HttpUtils returns for SaasSalesApp.BASE_URL, passes its arguments through
 * unchanged and applies RxHelper.ioMainThread(). No state is kept between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SplitApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.split.SplitOrder
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

object SplitService {

    /**
     * save and addAgentSplit take the same SplitOrderSaveBody and return the same
     * SplitOrderDetail. Only the endpoint differs.
     */
    fun save(body: SplitOrderSaveBody): Flowable<ResponseData<SplitOrderDetail>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .save(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * start and length are required. shopId has no default even though it sits among defaulted
     * parameters, so callers must either pass it by name, e.g. getList(0, 20, shopId = id), or
     * fill in every earlier argument. type is sent as 2 when omitted.
     */
    fun getList(start: Int,
                length: Int,
                state: String? = null,
                type: Int = 2,
                no: String? = null,
                employeeId: String? = null,
                startDate: String? = null,
                endDate: String? = null,
                word: String? = null,
                shopId: String?,
                order_type: String? = null): Flowable<ResponseData<ListData<SplitOrder>>> {

        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .getList(start, length, state, type, no, employeeId, startDate, endDate, word, shopId, order_type)
                .compose(RxHelper.ioMainThread())

    }

    /**
     * getDetail and getSplitAgentDetail both take an assemble_id and return SplitOrderDetail,
     * which matches the result of save and addAgentSplit.
     */
    fun getDetail(assemble_id: String?): Flowable<ResponseData<SplitOrderDetail>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .getDetail(assemble_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * revoke yields ResponseData<Any>, so callers can use only the response wrapper and get no
     * typed data.
     */
    fun revoke(assemble_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .revoke(assemble_id)
                .compose(RxHelper.ioMainThread())
    }

    fun addAgentSplit(body: SplitOrderSaveBody): Flowable<ResponseData<SplitOrderDetail>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .addAgentSplit(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getSplitAgentDetail(assemble_id: String?): Flowable<ResponseData<SplitOrderDetail>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .getSplitAgentDetail(assemble_id)
                .compose(RxHelper.ioMainThread())
    }

}
