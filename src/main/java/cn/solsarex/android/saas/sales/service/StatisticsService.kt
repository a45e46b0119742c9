/*
 * Exposes the StatisticsApi endpoints as Flowables, covering statistics summary and detail,
 * sign-out, account check, cash deposit, and duty lists and changes. Each method creates a
 * StatisticsApi proxy from the Retrofit that HttpUtils returns for SaasSalesApp.BASE_URL. Unlike
 * the other two services, it sets threading inline: subscribeOn(Schedulers.io()) runs the request
 * on the IO scheduler, and observeOn(AndroidSchedulers.mainThread()) delivers results on the
 * Android main thread, so subscribers can update views. The object keeps no state, and nothing is
 * sent until a Flowable is subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StatisticsApi
import cn.solsarex.android.saas.sales.entity.AccountCheckBody
import cn.solsarex.android.saas.sales.entity.CashDepositBody
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShiftAccountEntity
import cn.solsarex.android.saas.sales.entity.ShiftFilterEntity
import cn.solsarex.android.saas.sales.entity.ShiftSubmitBody
import cn.solsarex.android.saas.sales.entity.Statistics
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object StatisticsService {

    fun getStatisticsData(shop_id: String?)
            : Flowable<ResponseData<Statistics>> {
        // subscribeOn must stay on this chain. Without it, the network call would run on whichever
        // thread subscribes, and Android rejects network access on the main thread.
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .getStatisticsData(shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStatisticsDetailData(user_id: String? = null, duty_id: String? = null, last: String? = null,
                                tdate: String?)
            : Flowable<ResponseData<StatisticsDetail>> {
        // Arguments reach StatisticsApi in the order user_id, tdate, last, duty_id, which is not
        // this method's own order. tdate has no default yet comes last, so callers must either
        // give every earlier argument or use names, e.g. getStatisticsDetailData(tdate = day).
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .getStatisticsDetailData(user_id, tdate, last, duty_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun signOut(): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * accountCheck, cashDeposit and changeDuty each send a request body and return
     * ResponseData<Any>, which carries no typed payload.
     */
    fun accountCheck(body: AccountCheckBody): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .accountCheck(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun cashDeposit(body: CashDepositBody): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .cashDeposit(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * getDutyList and getDutyCrashAccountList take the same open_id and tdate pair but return
     * lists of different entity types, ShiftFilterEntity here and ShiftAccountEntity there.
     */
    fun getDutyList(open_id: String?, tdate: String?): Flowable<ResponseData<List<ShiftFilterEntity>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .getDutyList(open_id, tdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changeDuty(body: ShiftSubmitBody): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .changeDuty(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDutyCrashAccountList(open_id: String?, tdate: String?): Flowable<ResponseData<List<ShiftAccountEntity>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(StatisticsApi::class.java)
                .getDutyCrashAccountList(open_id, tdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
