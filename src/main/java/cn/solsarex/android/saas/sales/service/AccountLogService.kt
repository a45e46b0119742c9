/*
 * Thin request layer over AccountLogApi. Every method asks HttpUtils.retrofit for a client at
 * SaasSalesApp.BASE_URL, creates the AccountLogApi proxy, forwards its arguments unchanged and in
 * the same order, and returns the resulting Flowable after RxHelper.ioMainThread. Nothing is
 * validated or cached here, and no state is kept between calls. A caller can pass the result to
 * the observe extension, which unwraps ResponseData, ties the request to an activity and hands the
 * payload on as a nullable value.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AccountLogApi
import cn.solsarex.android.saas.sales.entity.AccountLog
import cn.solsarex.android.saas.sales.entity.AccountLogAddParams
import cn.solsarex.android.saas.sales.entity.AccountLogDetail
import cn.solsarex.android.saas.sales.entity.AccountLogListData
import cn.solsarex.android.saas.sales.entity.AccountLogSaveBody
import cn.solsarex.android.saas.sales.entity.AccountType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.PaymentListBaseEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.accountlog.ContainerNo
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * AccountLogService: 每个方法在io线程请求AccountLogApi, 在主线程回调
 */
object AccountLogService {

    /**
     * Sends the AccountLogAddParams body to agentAddOtherSave. The payload is typed Any, so it
     * carries no typed result.
     */
    fun agentAddOtherSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .agentAddOtherSave(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes the same body type as agentAddOtherSave and buyAddSave, but calls the agentAddSave
     * method of AccountLogApi.
     */
    fun agentAddSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .agentAddSave(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards id and then type; a null in either is passed on as it is.
     */
    fun blockHangOrder(id: String?,
        type: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .blockHangOrder(id, type).compose(RxHelper.ioMainThread())
    }

    /**
     * Posts an AccountLogAddParams body via buyAddSave. Compare saveByBuy, which takes an
     * AccountLogSaveBody instead.
     */
    fun buyAddSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .buyAddSave(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Removes by id through AccountLogApi.delete. A null id is handed on unchanged, because
     * nothing here checks it.
     */
    fun delete(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .delete(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Counterpart of deleteAccountOutDraft. Both take one nullable id and differ only in the
     * AccountLogApi method they call.
     */
    fun deleteAccountInDraft(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .deleteAccountInDraft(id).compose(RxHelper.ioMainThread())
    }

    fun deleteAccountOutDraft(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .deleteAccountOutDraft(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes receipt_id rather than id, and passes it through as the only argument.
     */
    fun deleteForReceive(receipt_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .deleteForReceive(receipt_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Fetched by id, and yields the same AccountLogDetail payload type as getAccountLogOutDetail.
     */
    fun getAccountLogInDetail(id: String?): Flowable<ResponseData<AccountLogDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getAccountLogInDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards twelve arguments in order. shop_id defaults to the value SpUtils holds under
     * sp_shop_id, read at each call; passing null explicitly sends null instead. Because shop_id
     * sits mid-list, Kotlin callers that omit it must name account_id and the arguments after it.
     * Java callers must pass all twelve, since no overloads are generated.
     */
    fun getAccountLogList(
        start: Int,
        limit: Int,
        begin_date: String?,
        end_date: String?,
        type: String?,
        deal_user_type: String?,
        deal_user_id: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        account_id: String?,
        create_user_id: String?,
        payment_type: String?,
        account_type_id: String?
    ): Flowable<ResponseData<AccountLogListData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getAccountLogList(start, limit, begin_date, end_date, type, deal_user_type, deal_user_id, shop_id, account_id, create_user_id, payment_type, account_type_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Same AccountLogDetail payload as getAccountLogInDetail, but fetched from the
     * getAccountLogOutDetail endpoint.
     */
    fun getAccountLogOutDetail(id: String?): Flowable<ResponseData<AccountLogDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getAccountLogOutDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the two detail calls around it, the payload here is an AccountLog, not an
     * AccountLogDetail.
     */
    fun getAccountSellDetail(id: String?): Flowable<ResponseData<AccountLog>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getAccountSellDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments and yields a List<AccountType>, which observe hands on as a nullable
     * value.
     */
    fun getAccountTypeList(): Flowable<ResponseData<List<AccountType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getAccountTypeList().compose(RxHelper.ioMainThread())
    }

    /**
     * start and limit are nullable here, unlike in the other paged calls. shop_id again defaults
     * to the stored sp_shop_id, so is_settled and keyword must be named when shop_id is skipped.
     */
    fun getContainerList(
        start: Int?,
        limit: Int?,
        warehouse_id: String?,
        owner_id: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        is_settled: String?,
        keyword: String?
    ): Flowable<ResponseData<List<ContainerNo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getContainerList(start, limit, warehouse_id, owner_id, shop_id, is_settled, keyword).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes eight arguments with shop_id last, so it can be dropped positionally and the stored
     * sp_shop_id is used instead. The payload is a PaymentListBaseEntity.
     */
    fun getPaymentList(
        start: Int,
        limit: Int,
        begin_date: String?,
        end_date: String?,
        payment_type_id: String?,
        batch_number: String?,
        type: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<PaymentListBaseEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .getPaymentList(start, limit, begin_date, end_date, payment_type_id, batch_number, type, shop_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards a single nullable id to handDelMore.
     */
    fun handDelMore(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .handDelMore(id).compose(RxHelper.ioMainThread())
    }

    /**
     * ids is a single string, not a list, and is forwarded with account_id, is_open and tdate in
     * that order.
     */
    fun hangHandle(
        ids: String?,
        account_id: String?,
        is_open: String?,
        tdate: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .hangHandle(ids, account_id, is_open, tdate).compose(RxHelper.ioMainThread())
    }

    /**
     * Overloaded by body type: this save takes an AccountLogSaveBody and the next takes an
     * AccountLogAddParams. Both pass the body unchanged to AccountLogApi.save, and the
     * compile-time type of the argument decides which overload runs.
     */
    fun save(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .save(body).compose(RxHelper.ioMainThread())
    }

    /**
     * The AccountLogAddParams variant of save; its reply is typed Any as well.
     */
    fun save(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .save(body).compose(RxHelper.ioMainThread())
    }

    /**
     * One of three AccountLogSaveBody savers, with saveByBuy and saveByOther, that differ only in
     * the AccountLogApi method they call.
     */
    fun saveByAgentFee(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .saveByAgentFee(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Same body type as saveByAgentFee, routed to saveByBuy.
     */
    fun saveByBuy(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .saveByBuy(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Same body type again, routed to saveByOther.
     */
    fun saveByOther(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
            .saveByOther(body).compose(RxHelper.ioMainThread())
    }
}
