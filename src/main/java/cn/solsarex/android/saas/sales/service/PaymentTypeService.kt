/*
 * Wraps PaymentTypeApi as RxJava Flowables for managing payment types and reading payment reports:
 * paged lists, save, detail, delete, block, a shop's often-used set, and summary and detail lists.
 * Each method asks HttpUtils for a Retrofit instance on SaasSalesApp.BASE_URL and creates a
 * PaymentTypeApi proxy. It forwards its arguments, subscribes on the IO scheduler and delivers on
 * the Android main thread. Only getShopOftenSet changes its input, filling a missing shop id from
 * SpUtils storage. The object holds no state, and nothing runs until the caller subscribes.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.PaymentTypeApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentDetail
import cn.solsarex.android.saas.sales.entity.PaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.PaymentSummary
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PaymentTypeListBean
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaveOtherBean
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 支付方式
 */
object PaymentTypeService {
    /**
     * start, limit, state and type go through as plain Ints with no range check, so zero or
     * negative values reach the API unchanged.
     */
    fun list(
            start: Int,
            limit: Int,
            state: Int,
            type: Int
    ): Flowable<ResponseData<ListData<PaymentType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
                .list(start, limit, state, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The whole PaymentType object is sent, and a PaymentType comes back in the response.
     */
    fun save(
            paymentType: PaymentType
    ): Flowable<ResponseData<PaymentType>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
                .save(paymentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * payment_type_id is nullable and is forwarded without a null check, while block requires a
     * non-null id.
     */
    fun detail(
            payment_type_id: String?
    ): Flowable<ResponseData<PaymentType>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
                .detail(payment_type_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload is typed Any, so callers can read only the ResponseData envelope.
     */
    fun delete(
            payment_type_id: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
                .delete(payment_type_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun block(payment_type_id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
                .block(payment_type_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获得常用支付类目列表 （类型类型）
     *
     * @param shopId 门店id
     */
    fun getShopOftenSet(shopId: String? = null): Flowable<ResponseData<PaymentTypeListBean>> {
        // Kotlin parameters are read-only, so a var shadows the parameter to let the fallback
        // below replace it.
        var shopId: String? = shopId
        if (StringUtils.isBlank(shopId)) {
            // Reached only when the given id is blank. It falls back to the value stored under
            // "sp_shop_id", or to an empty string when nothing is stored.
            shopId = SpUtils.getString("sp_shop_id", "")
            // A stored "0" becomes an empty string before sending. For example, with null passed
            // and "0" stored, "" is sent; with "15" stored, "15" is sent; with "7" passed, storage
            // is not read and "7" is sent.
            if (shopId == "0") {
                shopId = ""
            }
        }
        // The second argument is always the fixed string "2", and callers cannot change it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .getShopOftenSet(shopId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存常用支付列表（现在只展示批发客户）
     *
     * @param saveOther
     */
    fun saveOften(saveOther: SaveOtherBean): Flowable<ResponseData<Any>> {
        // Schedulers is written fully qualified here, but it is the same RxJava class imported
        // above, so the threading matches the other methods.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .saveOften(saveOther)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // 支付方式列表
    fun getSellList(
            start: Int,
            limit: Int,
            keyword: String?,
            shop_id: String?,
            type: Int): Flowable<ResponseData<ListData<PaymentType>>> {
        // keyword and shop_id may be null and are forwarded as is. Unlike getShopOftenSet, no
        // stored shop id is substituted.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .getSellList(start, limit, keyword, shop_id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支付方式汇总列表
     */
    fun getPaymentSummaryList(
            start_date: String?,
            end_date: String?,
            shop_id: String?): Flowable<ResponseData<ListData<PaymentSummary>>> {
        // Dates are passed exactly as given, with no format check here. A null shop_id also goes
        // through unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .getPaymentSummaryList(start_date, end_date, shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支付方式详情列表
     */
    fun getPaymentDetailList(
            start: Int,
            limit: Int,
            begin_date: String?,
            end_date: String?,
            pay_type: String?,
            shop_id: String?,
            type: String?,
            create_user_id: String?): Flowable<ResponseData<PaymentDetailEntity>> {
        // The eight arguments are forwarded in declaration order. If parameters are reordered
        // here, the call must be changed to match, or values land in the wrong API slots.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .getPaymentDetailList(start, limit, begin_date, end_date, pay_type,shop_id,type,create_user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支付信息详情
     */
    fun getPayInfoDetail(
            pay_id: String?): Flowable<ResponseData<PaymentDetail>> {
        // pay_id may be null and reaches the API unchanged. The payload is a single PaymentDetail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PaymentTypeApi::class.java)
                .getPayInfoDetail(pay_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
