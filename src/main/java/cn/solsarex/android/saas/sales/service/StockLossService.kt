/*
 * Exposes the stock loss endpoints of StockLossApi as Flowables for saving, listing, loading
 * detail, revoking and deleting, plus a check of the stock price permission. Every method follows
 * the same chain. It gets a Retrofit client for SaasSalesApp.BASE_URL from HttpUtils.retrofit,
 * builds a StockLossApi proxy and makes the matching API call with its arguments passed through.
 * The call is subscribed on the io scheduler and observed on the Android main thread. The object
 * keeps no state, so these methods do not depend on each other.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StockLossApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockLoss
import cn.solsarex.android.saas.sales.entity.StockLossDetail
import cn.solsarex.android.saas.sales.entity.StockLossSaveBody
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object StockLossService {

    fun save(body: StockLossSaveBody): Flowable<ResponseData<StockLossDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .save(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike getStockCheckList, state has no default here, so callers must pass it explicitly even
     * when it is null. shop_id falls back to the value stored under sp_shop_id, which is read
     * again each time the default is used.
     */
    fun getStockLossList(
        start: Int,
        limit: Int,
        state: Int?,
        warehouse_id: String? = null,
        order_no: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        create_user_id: String? = null,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<StockLoss>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .getStockLossList(start, limit, state, warehouse_id, order_no, begin_date, end_date, create_user_id, shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStockLossDetailData(loss_id: String?): Flowable<ResponseData<StockLossDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .getStockLossDetailData(loss_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * revoke and delete both forward loss_id as given, including null. Both return
     * ResponseData<Any?>, whose payload this class never reads.
     */
    fun revoke(loss_id: String?): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .revoke(loss_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(loss_id: String?): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .delete(loss_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no arguments. The answer comes back as a String payload inside ResponseData, and this
     * class does not interpret it.
     */
    fun checkShowStockPriceAuth(): Flowable<ResponseData<String>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockLossApi::class.java)
            .checkShowStockPriceAuth()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
