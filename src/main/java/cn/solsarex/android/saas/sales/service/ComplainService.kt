/*
 * Turns complaint screen actions into ComplainApi calls, each returning a Flowable of ResponseData
 * after RxHelper.ioMainThread() is applied. The list query is the only one that reshapes its
 * input: it spreads a ComplainSearchEntity into separate arguments and converts the paging numbers
 * to strings. The detail, close, revoke and return-data calls forward their ids unchanged, and the
 * object holds no state.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ComplainApi
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ComplainDetailEntity
import cn.solsarex.android.saas.sales.entity.ComplainListEntity
import cn.solsarex.android.saas.sales.entity.ComplainSearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

object ComplainService {

    /**
     * The argument order is positional and must match ComplainApi. state comes from the parameter,
     * not the search object, and sits between buyOrderNo and dealState. start and limit go near
     * the end as strings, so start 30 and limit 15 become "30" and "15", followed by word.
     * Swapping two arguments here sends a value in the wrong slot without any compile error when
     * both are strings.
     */
    fun getComplainList(start: Int, limit: Int, state: String?, search: ComplainSearchEntity, word: String?)
            : Flowable<ResponseData<ListData<ComplainListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java)
                .getComplainList(search.orderNo, search.buyOrderNo, state, search.dealState, search.complainUserId
                        , search.supplierId, search.batchNumberId, search.product_id, search.beginDate, search.endDate,
                        "" + start, "" + limit, word)
                .compose(RxHelper.ioMainThread())
    }

    fun getComplainDetail(complain_id: String?)
            : Flowable<ResponseData<ComplainDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java)
                .getComplainDetail(complain_id)
                .compose(RxHelper.ioMainThread())
    }

    fun close(complain_id: String?, reason: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java)
                .close(complain_id, reason)
                .compose(RxHelper.ioMainThread())
    }

    fun revoke(complain_id: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java)
                .revoke(complain_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Needs both the buy order id and the complaint id, and yields a BuyOrderDetail rather than a
     * complaint type.
     */
    fun getComplainReturnData(buy_id: String?, complain_id: String?)
            : Flowable<ResponseData<BuyOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java)
                .getComplainReturnData(buy_id, complain_id)
                .compose(RxHelper.ioMainThread())
    }

}
