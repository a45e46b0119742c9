/*
 * Wraps each endpoint of the SignApi Retrofit interface in a method that returns a Flowable,
 * covering calls such as getPayCenterData, saveOrder, sign and getSignList. Every method follows
 * the same path: ask HttpUtils for a Retrofit bound to SaasSalesApp.BASE_URL, create a SignApi
 * proxy, call the endpoint with its arguments unchanged, and apply RxHelper.ioMainThread(). The
 * object holds no state, so the methods can be called in any order. Each request runs only once
 * its Flowable is subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SignApi
import cn.solsarex.android.saas.sales.entity.CustomerCertBean
import cn.solsarex.android.saas.sales.entity.GetCertAddressParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.recharges.CenterDataEntity
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.entity.recharges.PackageUseRecordBean
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * As a Kotlin object there is one shared instance with no fields, so callers use the methods
 * directly and need no setup.
 */
object SignService {

    /**
     * Takes no arguments, so the request is defined entirely by the SignApi declaration. The body
     * comes back as a ResponseData wrapping a CenterDataEntity.
     */
    fun getPayCenterData(): Flowable<ResponseData<CenterDataEntity>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getPayCenterData()
                .compose(RxHelper.ioMainThread())
    }
    /**
     * All three arguments are nullable and are passed to SignApi.saveOrder in the same order.
     * Nothing is checked here, so a null reaches the API layer as it is.
     */
    fun saveOrder(service_id: String?,pay_type: String?,invite_code: String?): Flowable<ResponseData<PayInfoBean>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .saveOrder(service_id,pay_type,invite_code)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * Needs both pay_id and order_id and returns a RechargeRecordBean, the same element type that
     * getBuyServiceList returns in its list.
     */
    fun queryPay(pay_id: String?,order_id: String?): Flowable<ResponseData<RechargeRecordBean>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .queryPay(pay_id,order_id)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * Every filter defaults to null, so getBuyServiceList() with no arguments is a valid call.
     * Because the parameters are positional, passing only the last one needs a named argument,
     * e.g. getBuyServiceList(create_user_id = id).
     */
    fun getBuyServiceList(pay_type: String? = null, pay_status: String? = null, start_date: String? = null, end_date: String? = null,create_user_id:String? = null): Flowable<ResponseData<ListData<RechargeRecordBean>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getBuyServiceList(pay_type,pay_status,start_date,end_date,create_user_id)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * Unlike most methods here, this takes a single GetCertAddressParams object and forwards it
     * unchanged.
     */
    fun getCertAddress(params: GetCertAddressParams): Flowable<ResponseData<CertAddressBean>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getCertAddress(params)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * Returns a CustomerCertBean, the same response type as sign and signOwedOrder.
     */
    fun checkCustomCert(custom_id: String?):Flowable<ResponseData<CustomerCertBean>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .checkCustomCert(custom_id)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * sign and signOwedOrder share file_id, key and the CustomerCertBean result. They differ only
     * in the first id (sell_id here, id there) and in the SignApi endpoint they call.
     */
    fun sign(sell_id: String?, file_id: String?, key: String?):Flowable<ResponseData<CustomerCertBean>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sign(sell_id,file_id,key)
                .compose(RxHelper.ioMainThread())
    }
    fun signOwedOrder(id: String?, file_id: String?, key: String?):Flowable<ResponseData<CustomerCertBean>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .signOwedOrder(id,file_id,key)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * send3rdCode and customSign both take a sign_id, and customSign adds a code. Both return
     * ResponseData<Any>, so callers get no typed payload.
     */
    fun send3rdCode(sign_id: String?, phone: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .send3rdCode(sign_id,phone)
                .compose(RxHelper.ioMainThread())
    }
    fun customSign(sign_id: String?, code: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .customSign(sign_id,code)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * start is nullable but limit is not, so a page size must always be given. getCertList takes
     * the identical parameter list and result type but calls a different endpoint.
     */
    fun getSignList(word: String?, start_date: String?, end_date: String?, start: Int?, limit: Int, custom_id: String?):Flowable<ResponseData<ListData<PackageUseRecordBean>>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getSignList(word,start_date,end_date,start,limit,custom_id)
                .compose(RxHelper.ioMainThread())
    }
    fun getCertList(word: String?, start_date: String?, end_date: String?,
                                start: Int?, limit: Int, custom_id: String?):
            Flowable<ResponseData<ListData<PackageUseRecordBean>>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getCertList(word,start_date,end_date,start,limit,custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * sendSignUrl and sendOwedSignUrl follow the same pattern as sign and signOwedOrder: one is
     * keyed by sell_id, the other by id.
     */
    fun sendSignUrl(sell_id: String?):Flowable<ResponseData<Any>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sendSignUrl(sell_id)
                .compose(RxHelper.ioMainThread())
    }
    fun sendOwedSignUrl(id: String?):Flowable<ResponseData<Any>>{
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sendOwedSignUrl(id)
                .compose(RxHelper.ioMainThread())
    }
}
