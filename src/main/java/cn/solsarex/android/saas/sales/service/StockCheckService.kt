/*
 * Wraps the stock check endpoints of StockCheckApi as RxJava Flowables for listing, saving,
 * loading one record's detail and deleting. Each method builds a Retrofit client for
 * SaasSalesApp.BASE_URL through HttpUtils.retrofit, creates the StockCheckApi proxy and forwards
 * its arguments unchanged. The request runs on the io scheduler and the ResponseData arrives on
 * the Android main thread, so subscribers can update views directly. The object holds no state
 * between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StockCheckApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockCheck
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckSaveBody
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object StockCheckService {

    /**
     * Pages by start and limit, and each filter left null is sent as null. The shop_id default
     * reads sp_shop_id from SpUtils each time a call omits it, while an explicit null replaces it
     * with null.
     */
    fun getStockCheckList(
        start: Int,
        limit: Int,
        state: Int? = null,
        warehouse_id: String? = null,
        order_no: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        create_user_id: String? = null,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<StockCheck>>> {

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockCheckApi::class.java)
            .getStockCheckList(start, limit, state, warehouse_id, order_no, begin_date, end_date, create_user_id, shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun save(body: StockCheckSaveBody): Flowable<ResponseData<StockCheckDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockCheckApi::class.java)
            .save(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * check_id may be null and is forwarded as given. This call and save both yield a
     * StockCheckDetail payload.
     */
    fun getDetailData(check_id: String?): Flowable<ResponseData<StockCheckDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockCheckApi::class.java)
            .getDetailData(check_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(check_id: String?): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockCheckApi::class.java)
            .delete(check_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
