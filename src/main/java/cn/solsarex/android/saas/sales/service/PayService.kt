/*
 * Wraps the payment endpoints of PayApi as RxJava Flowables: micropay, pay and charge, querying
 * and confirming results, updatePayForIcbc, the online state and pay type lookups, and the
 * scan-pay calls that take ScanPayParams. Every method follows one path: it asks HttpUtils for a
 * Retrofit instance on SaasSalesApp.BASE_URL, creates a PayApi proxy and calls one endpoint. It
 * then subscribes on the IO scheduler and delivers on the Android main thread. The object keeps no
 * state, so calls may come in any order, and any sequence such as paying, then querying, then
 * confirming is left to the caller.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.PayApi
import cn.solsarex.android.saas.sales.entity.OnlinePayTypeEntity
import cn.solsarex.android.saas.sales.entity.PayInfo
import cn.solsarex.android.saas.sales.entity.PayResult
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckParams
import cn.solsarex.android.saas.sales.entity.ScanPayEntity
import cn.solsarex.android.saas.sales.entity.ScanPayOpenEntity
import cn.solsarex.android.saas.sales.entity.ScanPayParams
import cn.solsarex.android.saas.sales.entity.UpdatePayBody
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Stateless singleton that holds no Retrofit instance or proxy, so every method asks HttpUtils
 * again and each returned Flowable is independent of the others.
 */
object PayService {
    /**
     * Sends the four arguments to PayApi.micropay in the order received. The payload is typed as
     * Any, so callers get only the ResponseData envelope with no typed result.
     */
    fun micropay(
        order_id: String, order_type: String, term_id: String, auth_code: String
    ): Flowable<ResponseData<Any>> {
        // subscribeOn(Schedulers.io()) moves the subscription, and the request with it, off the
        // main thread. observeOn(AndroidSchedulers.mainThread()) hands results and errors back on
        // the main thread so subscribers may touch views. Nothing here subscribes, so no request
        // starts until the caller does.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .micropay(order_id, order_type, term_id, auth_code).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
    * *在线支付
    * @sell_id  订单ID
    * */
    fun pay(
        sell_id: String, pay_type: String, term_id: String, fuiou_order_type: String, auth_code: String
    ): Flowable<ResponseData<PayInfo>> {
        // All five arguments go through unchanged and in the same order. Unlike charge, there is
        // no default, so the caller must supply fuiou_order_type and auth_code.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .pay(sell_id, pay_type, term_id, fuiou_order_type, auth_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 支付扣款
     */
    fun charge(
        sell_id: String, pay_type: String, term_id: String, scanCode: String = "", amount: String, accountId: String?
    ): Flowable<ResponseData<PayInfo>> {
        // The API receives seven values. The fourth is always an empty string that callers cannot
        // set, and scanCode follows it, empty when omitted. accountId may be null and is forwarded
        // as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .charge(sell_id, pay_type, term_id, "", scanCode, amount, accountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
        *查询在线支付结果
        * @pay_id  支付记录ID
        * @sell_id 订单ID
        * @charge_type 操作类型
        * @times  请求次数
        * */
    fun queryPayResult(
        sell_id: String, pay_id: String, charge_type: String, times: String
    ): Flowable<ResponseData<PayResult>> {
        // times is forwarded as a String, so a caller that polls must format its own counter, e.g.
        // "3" on the third attempt. This method does not loop or retry.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .queryPayResult(sell_id, pay_id, charge_type, times)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
        *确定已支付
        * @pay_id  支付记录ID
        * @sell_id 订单ID
        * */
    fun updatePay(
        sell_id: String, pay_id: String
    ): Flowable<ResponseData<PayResult>> {
        // Takes only the order id and the payment record id, and yields a PayResult, the same
        // payload type as queryPayResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .updatePay(sell_id, pay_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike updatePay, this takes one UpdatePayBody object instead of separate id strings, and
     * the reply carries no typed payload.
     */
    fun updatePayForIcbc(
        updatePayBody: UpdatePayBody
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .updatePayForIcbc(updatePayBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取公司国通哨兵是否开通
     */
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>> {
        // Takes no arguments, so what it reports depends only on what PayApi and HttpUtils send
        // with the request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .getCompanyOnlineState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取在线支付方式列表
     */
    fun getOnlinePayTypeList(): Flowable<ResponseData<List<OnlinePayTypeEntity>>> {
        // The payload is a List of OnlinePayTypeEntity inside ResponseData; nothing here filters
        // or sorts it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .getOnlinePayTypeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * sellOnlinePay, sellOnlineReceipt, sellMergeOnlinePay and receiptOnlinePay all take
     * ScanPayParams and return ScanPayEntity. They differ only in the PayApi endpoint they call,
     * so the caller picks the flow by picking the method.
     */
    fun sellOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .sellOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 检测在线支付是否已支付
     */
    fun checkOnlinePayResult(params: ScanPayCheckParams): Flowable<ResponseData<ScanPayCheckEntity>> {
        // Takes its own ScanPayCheckParams instead of ScanPayParams. This method does not repeat
        // the check, so any polling is left to the caller.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
                .checkOnlinePayResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销售单收款
     */
    fun sellOnlineReceipt(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        // Same request and reply shape as sellOnlinePay, sent to the sellOnlineReceipt endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .sellOnlineReceipt(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 合并结算
     */
    fun sellMergeOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        // Same request and reply shape as sellOnlinePay, sent to the sellMergeOnlinePay endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .sellMergeOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 单独收款
     */
    fun receiptOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>> {
        // Same request and reply shape as sellOnlinePay, sent to the receiptOnlinePay endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
            .receiptOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
