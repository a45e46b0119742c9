/*
 * Wraps the supplier account endpoints of SupplierLogApi: the supplier list with owed-amount
 * filters, supplier categories, a supplier's order detail list, order types, a supplier's owed
 * amount and a shareable detail. Each method builds a Retrofit client for SaasSalesApp.BASE_URL
 * through HttpUtils.retrofit and creates the SupplierLogApi proxy. The call runs on the io
 * scheduler, and results are delivered on the Android main thread. getSupplierLogList and
 * getSupplierDetailList unpack a search object into separate query arguments instead of sending it
 * whole. getSupplierDetailList also decides per call whether to forward one of those fields.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SupplierLogApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OrderType
import cn.solsarex.android.saas.sales.entity.OwedAmount
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.SupplierCate
import cn.solsarex.android.saas.sales.entity.SupplierDetailSearch
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEntity
import cn.solsarex.android.saas.sales.entity.SupplierLogEntity
import cn.solsarex.android.saas.sales.entity.SupplierLogSearch
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object SupplierLogService {

    // 获取供应商列表
    fun getSupplierLogList(start: Int, limit: Int, word: String?, filter_owed: Int, search: SupplierLogSearch): Flowable<ResponseData<SupplierLogEntity>> {
        // Only shop_id, min_owed, max_owed and cat_id are taken from search. They follow the
        // explicit start, limit, word and filter_owed arguments.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getSupplierLogList(start, limit, word, filter_owed, search.shop_id, search.min_owed, search.max_owed, search.cat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 获取供应商分类列表
    fun getSupplierCategoryList(start: Int, limit: Int, word: String?): Flowable<ResponseData<ListData<SupplierCate>>> {
        // Pages categories by start and limit, with word as the only filter.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getSupplierCategoryList(start, limit, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 供应商详情
    fun getSupplierDetailList(
        start: Int,
        limit: Int,
        supplierId: String?,
        filter_pay: String?,
        filter_owed: String?,
        order_no: String?,
        search: SupplierDetailSearch
    ): Flowable<ResponseData<SupplierLogDetailEntity>> {
        // The API takes supplierId before start and limit, so its argument order differs from this
        // signature. deal_type_id from search is forwarded only when filter_owed equals "1"; for
        // null or any other string, null is sent in its place. For example, filter_owed "1" sends
        // search.deal_type_id, while filter_owed "0" drops it. filter_pay and filter_owed are
        // still sent last, whatever their values.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getSupplierDetailList(supplierId, start, limit, search.start_date, search.end_date, order_no, search.shop_id, if (filter_owed == "1") search.deal_type_id else null, filter_pay, filter_owed)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no arguments and returns a plain List of OrderType rather than the paged ListData
     * wrapper used by the other list methods.
     */
    fun getTypeList(): Flowable<ResponseData<List<OrderType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getTypeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * supplierId and shopId are forwarded in that order, and either may be null.
     */
    fun getOwed(supplierId: String?, shopId: String?): Flowable<ResponseData<OwedAmount>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getOwed(supplierId, shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getShareSupplierDetail(
        supplier_id: String?,
        start_date: String?,
        end_date: String?,
        shop_id: String?,
        ids: String?
    ): Flowable<ResponseData<ShareOwedOrder>> {
        // ids is a single nullable string passed as given, after the date range and shop_id. No
        // splitting or validation happens here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierLogApi::class.java)
            .getShareSupplierDetail(supplier_id, start_date, end_date, shop_id, ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
