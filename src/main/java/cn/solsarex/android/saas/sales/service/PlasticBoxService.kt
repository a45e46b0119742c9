/*
 * Wraps the material-box endpoints of PlasticBoxApi as Flowables. Each method gets the API from
 * HttpUtils.retrofit with SaasSalesApp.BASE_URL and forwards its arguments to the call of the same
 * name. It then sets the request to run on the RxJava io scheduler and delivers results on the
 * Android main thread, so subscribers may update views directly. Nothing is sent until a caller
 * subscribes. The object holds no state; the only outside value it reads is the stored shop id
 * that returnList adds.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.PlasticBoxApi
import cn.solsarex.android.saas.sales.entity.BoxReportDetailEntity
import cn.solsarex.android.saas.sales.entity.BoxReportEntity
import cn.solsarex.android.saas.sales.entity.BoxReturnShareResult
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturn
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturnSales
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Stateless singleton, so its methods can be called in any order, and each returns its own request
 * stream.
 */
object PlasticBoxService {
    /**
     * 物料箱列表
     */
    fun list(start: Int, limit: Int, state: Int?, word: String? = null): Flowable<ResponseData<ListData<PlasticBox>>> {
        // state and word pass through unchanged, and word defaults to null, so callers that only
        // page by start and limit can leave it out.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .list(start, limit, state, word)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 回收物料箱
     */
    fun returnPlasticBox(plasticBoxReturn: PlasticBoxReturn): Flowable<ResponseData<PlasticBoxReturn>> {
        // The response payload is declared as the same PlasticBoxReturn type as the body that is
        // sent.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .returnPlasticBox(plasticBoxReturn)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料单列表
     */
    fun returnList(
        start: Int,
        limit: Int,
        state: String?,
        start_date: String?,
        end_date: String?,
        custom_ids: String?,
        keyword: String?
    ): Flowable<ResponseData<ListData<PlasticBoxReturnSales>>> {
        // Two of the nine values sent do not come from the caller: the shop id, read from SpUtils
        // under "sp_shop_id" on every call, and the fixed value 2. Because the shop id is read at
        // call time, a shop change saved in preferences takes effect on the next request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .returnList(
                start,
                limit,
                state,
                start_date,
                end_date,
                custom_ids,
                SpUtils.getString("sp_shop_id"),
                2,
                keyword
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料报表概要
     */
    fun getMetarialSummary(
        start: Int,
        limit: Int,
        metarial_id: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<BoxReportEntity>> {
        // Arguments are passed by position in the order start, limit, metarial_id, start_date,
        // end_date. The PlasticBoxApi method must declare its parameters in this same order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .getMetarialSummary(
                start,
                limit,
                metarial_id,
                start_date,
                end_date
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料报表详情
     */
    fun getMetarialSummaryDetail(
        start: Int,
        limit: Int,
        metarial_id: String?,
        keyword: String?,
        deal_type: String?,
        deal_user_id: String?,
        type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<BoxReportDetailEntity>> {
        // All nine values are nullable or Int and are passed by position. Swapping two neighbours
        // such as deal_type and deal_user_id would still compile, so this order must track
        // PlasticBoxApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .getMetarialSummaryDetail(
                start,
                limit,
                metarial_id,
                keyword,
                deal_type,
                deal_user_id,
                type,
                start_date,
                end_date
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料箱详情
     */
    fun detail(metarial_id: String?): Flowable<ResponseData<PlasticBox>> {
        // metarial_id may be null and is forwarded as given; no check happens before the request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .detail(metarial_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料箱保存
     */
    fun save(body: PlasticBox?): Flowable<ResponseData<Any>> {
        // save and delete return ResponseData<Any>, so callers can rely only on the response
        // envelope and get no typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .save(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料箱删除
     */
    fun delete(metarial_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .delete(metarial_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 物料单详情
     */
    fun getReturnBoxDetail(return_id: String?): Flowable<ResponseData<ReturnBoxDetail>> {
        // Looks up a single return order by return_id; a null id is forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .getReturnBoxDetail(return_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤回物料单
     */
    fun revoke(return_id: String?): Flowable<ResponseData<Any>> {
        // Revoke is keyed only by return_id and, like save and delete, yields an untyped payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .revoke(return_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shares a return order by return_id, with the result typed as BoxReturnShareResult.
     */
    fun shareOrder(return_id: String?): Flowable<ResponseData<BoxReturnShareResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PlasticBoxApi::class.java)
            .shareOrder(return_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
