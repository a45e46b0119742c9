/*
 * Wraps each supplier endpoint of SupplierApi in a Flowable that a screen can subscribe to. Every
 * method builds a fresh API proxy from HttpUtils.retrofit on SaasSalesApp.BASE_URL, calls one
 * endpoint, then sets threading, either with explicit io and main-thread schedulers or through
 * RxHelper.ioMainThread. The object holds no state, so the methods can be called in any order, and
 * nothing is sent until the returned Flowable is subscribed. Most methods forward their arguments
 * unchanged; importSupplier alone assembles its own JSON request body.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SupplierApi
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MyContacts
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEvent
import cn.solsarex.android.saas.sales.entity.SupplierOwed
import cn.solsarex.android.saas.sales.entity.SupplierReceiptsBody
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

object SupplierService {

    /**
     * Paging is by start offset and limit, and cat_id defaults to null so callers without a
     * category filter can leave it out. The request runs on the io scheduler and the result
     * arrives on the Android main thread, so subscribers can update views directly.
     */
    fun list(start: Int, limit: Int, keyword: String?, state: String?, cat_id: String? = null): Flowable<ResponseData<ListData<Supplier>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierApi::class.java)
                .getList(start, limit, keyword, state, cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun save(supplierBody: SupplierDetail?): Flowable<ResponseData<Supplier>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierApi::class.java)
            .save(supplierBody)
            .compose(RxHelper.ioMainThread())
    }

    fun getDetail(supplier_id: String?): Flowable<ResponseData<SupplierDetail>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierApi::class.java)
            .getDetail(supplier_id)
            .compose(RxHelper.ioMainThread())
    }

    fun deleteSupplier(supplier_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierApi::class.java)
            .deleteSupplier(supplier_id)
            .compose(RxHelper.ioMainThread())
    }

    fun getInitAmountList(start: Int, limit: Int, supplier_id: String?): Flowable<ResponseData<ListData<InitAmountRecord>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierApi::class.java)
                .getInitAmountList(start, limit, supplier_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Only supplier_id, start and limit are required, and every filter defaults to null. The
     * arguments reach SupplierApi by position, so adding or reordering a filter means changing
     * both parameter lists in the same order.
     */
    fun getCustomDocList(
        supplier_id: String,
        start: Int,
        limit: Int,
        beginDate: String? = null,
        endDate: String? = null,
        filterPay: String? = null,
        filterOwed: String? = null,
        filterReturn: String? = null,
        paymentType: String? = null,
        orderNo: String? = null,
        createUserId: String?= null,
        shopId: String?=null,
        payStateId: String?=null,
        accountId: String?=null
    ): Flowable<ResponseData<SupplierLogDetailEvent>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierApi::class.java)
                .getCustomDocList(supplier_id, start, limit, beginDate, endDate, filterPay
                            ,filterOwed,filterReturn,paymentType,orderNo
                            ,createUserId,shopId,payStateId,accountId)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The id is forwarded unchanged and the result is a SupplierOwed, scheduled on io and observed
     * on the main thread in the same way as list.
     */
    fun getCustomerOwedAmount(id: String): Flowable<ResponseData<SupplierOwed>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierApi::class.java)
                .getCustomerOwedAmount(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun customerReceipts(body: SupplierReceiptsBody): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierApi::class.java)
                .customerReceipts(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends all given contacts as one batch with a body shaped like
     * {"suppliers":[{"name":...,"phone":...}]}, one item per contact in list order. An empty list
     * still sends {"suppliers":[]}, and a null name or phone leaves that key out of its item,
     * since org.json drops a key put with a null value.
     */
    fun importSupplier(list: MutableList<MyContacts>): Flowable<ResponseData<Any>> {
        val body = JSONObject()
        val params = JSONArray()
        for (entity in list) {
            val item = JSONObject()
            item.put("name", entity.name)
            item.put("phone", entity.phone)
            params.put(item)
        }
        body.put("suppliers", params)
        // The JSON text is fixed here as a RequestBody with a UTF-8 JSON media type, so what
        // importSupplier receives is already serialized.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),body.toString())
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierApi::class.java)
            .importSupplier(requestBody)
            .compose(RxHelper.ioMainThread())
    }

}
