/*
 * Wraps the loan endpoints of LoanApi, built against SaasSalesApp.BASE_URL, as Flowables that make
 * the network call on the IO scheduler and deliver results on the Android main thread. Arguments
 * go to LoanApi unchanged, and save forwards a ready LoanSaveBody, so how each value is encoded is
 * decided by LoanApi's declarations. No state is held between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LoanApi
import cn.solsarex.android.saas.sales.entity.LoanAddReturnEntity
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity
import cn.solsarex.android.saas.sales.entity.LoanListDataEntity
import cn.solsarex.android.saas.sales.entity.LoanSaveBody
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object LoanService {

    fun save(body: LoanSaveBody): Flowable<ResponseData<LoanAddReturnEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LoanApi::class.java)
            .save(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only start, limit, shop_id and state must be given. The other filters default to null, so
     * callers can name just the ones they use, and all are forwarded in the order LoanApi.list
     * takes them.
     */
    fun list(
        start: Int,
        limit: Int,
        shop_id: String?,
        state: String?,
        order_no: String? = null,
        deal_user_type: String? = null,
        start_date: String? = null,
        end_date: String? = null,
        start_amount: String? = null,
        end_amount: String? = null,
        borrow_user_id: String? = null,
        account_id: String? = null
    ): Flowable<ResponseData<LoanListDataEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LoanApi::class.java)
            .list(
                start,
                limit,
                shop_id,
                state,
                order_no,
                deal_user_type,
                start_date,
                end_date,
                start_amount,
                end_amount,
                borrow_user_id,
                account_id
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * borrow_id defaults to null and is forwarded without a check, so the call is made even when
     * no id is given.
     */
    fun getLoanDetail(
        borrow_id: String? = null
    ): Flowable<ResponseData<LoanDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LoanApi::class.java)
            .getLoanDetail(borrow_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload type is Any, so callers get the response status with an untyped data field. As
     * in getLoanDetail, borrow_id is sent without a check.
     */
    fun loanRevoke(
        borrow_id: String? = null
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LoanApi::class.java)
            .loanRevoke(borrow_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
