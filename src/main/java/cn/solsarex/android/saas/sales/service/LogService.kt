/*
 * Wraps the LogApi endpoints for owner financial logs, payment orders, agent settlement, other
 * payables and receivables, and share data, returning each as a Flowable of ResponseData. Every
 * method builds a Retrofit instance for SaasSalesApp.BASE_URL through HttpUtils, creates the
 * LogApi proxy, passes its arguments to the matching LogApi method and attaches threading before
 * returning. The object holds no state between calls, so it places no order on them. Any order
 * between steps, such as checking a custom settlement before submitting it, is up to the caller.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LogApi
import cn.solsarex.android.saas.sales.entity.AccountDebt
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OtherPayableDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SellProductHistoryReq
import cn.solsarex.android.saas.sales.entity.SellProductHistoryResult
import cn.solsarex.android.saas.sales.entity.SettleAgentPayResult
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetBody
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList

/**
 * Declared as an object with no fields, so callers use LogService.method(...) directly and no
 * instance needs to be created or passed around.
 */
object LogService {

    /**
     * Loads one page of the owner financial summary. Numeric filters such as owed_amount, min_owed
     * and max_owed travel as strings, so formatting and range checks are the caller's job. A null
     * filter is forwarded as null.
     */
    fun getOwnerFinancialList(start: Int, limit: Int, state: String?, keyword: String?, owed_amount: String?,
                              type_id: String?, filter_owed: String?, min_owed: String?, max_owed: String?): Flowable<ResponseData<OwnerLogHomeAmountEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getOwnerFinancialList(start, limit, state, keyword, owed_amount, type_id, filter_owed, min_owed, max_owed)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Owner financial detail that also sends the type and deal_type_id filters. It returns the
     * same OwnerLogDetailAmountEntity as getOwnerFinancialDetail, so code that reads one result
     * can read the other.
     */
    fun getOwnerFinancialDetailNew(start: Int, limit: Int, owner_id: String?, begin_date: String?, end_date: String?,
                                   type: String?, deal_type_id: String?, order_no: String?, filter_owed: String?, shop_id: String?): Flowable<ResponseData<OwnerLogDetailAmountEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getOwnerFinancialDetailNew(start, Int.MAX_VALUE, owner_id, begin_date, end_date, type, deal_type_id, order_no, filter_owed, shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same owner detail query without the type filters, paged by start and limit as given.
     */
    fun getOwnerFinancialDetail(start: Int, limit: Int, owner_id: String?, begin_date: String?, end_date: String?,
                                order_no: String?, filter_owed: String?, shop_id: String?): Flowable<ResponseData<OwnerLogDetailAmountEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getOwnerFinancialDetail(start, limit, owner_id, begin_date, end_date, order_no, filter_owed, shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Saves an owner payment order built by the caller in OwnerLogPaySaveBody. The payload type is
     * Any, so callers can read only the ResponseData wrapper. Threading here comes from the
     * RxHelper.ioMainThread() transformer rather than from explicit schedulers as above.
     */
    fun savePayOrder(body: OwnerLogPaySaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .savePayOrder(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Fetches one payment order by id. Pair it with revokePayOrder, which takes the same id.
     */
    fun getPayOrderDetail(id: String?): Flowable<ResponseData<OwnerLogPayDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getPayOrderDetail(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Revokes a payment order and returns no typed payload. Callers that show the order must fetch
     * it again to see its new state.
     */
    fun revokePayOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .revokePayOrder(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes page rather than start as its first argument, unlike most list methods here. The value
     * is forwarded as is, so the caller must supply what LogApi expects.
     */
    fun getAgentSettledList(page: Int, limit: Int, start_date: String?, end_date: String?, batch_number: String?,
                            owner_id: String?, word: String?, shop_id: String?): Flowable<ResponseData<ListData<AgentSettledListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentSettledList(page, limit, start_date, end_date, batch_number, owner_id, word, shop_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a plain List rather than ListData, so this call carries no paging wrapper. Every
     * settlement record for the agent_sell_id comes back in one response.
     */
    fun getAgentSettledRecord(agent_sell_id: String?): Flowable<ResponseData<List<AgentSettledRecordEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentSettledRecord(agent_sell_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The settle_id selects one settlement of the agent. The is_show_sell_detail flag is a string,
     * not a Boolean, and is sent unchanged.
     */
    fun getAgentSettledDetail(agent_sell_id: String?, settle_id: String?, type: String?, start_date: String?, end_date: String?, is_show_sell_detail: String?): Flowable<ResponseData<AgentSettledDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentSettledDetail(agent_sell_id, settle_id, type, start_date, end_date, is_show_sell_detail)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Revokes an agent settlement by id. Lists from getAgentSettledList or getAgentSettledRecord
     * must be reloaded to reflect it.
     */
    fun revokeAgentSettledOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .revokeAgentSettledOrder(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * All ten filters are String? and are passed by position. Swapping two of them still compiles,
     * so keep the order that LogApi declares.
     */
    fun getAgentSettledProductDetail(agent_sell_id: String?, word: String?, product_id: String?, board_id: String?, start_date: String?, end_date: String?,
                                     type: String?, is_show_customer: String?, settle_id: String?, is_settle: String?): Flowable<ResponseData<AgentSettledProductDetailsEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentSettledProductDetail(agent_sell_id, word, product_id, board_id, start_date, end_date, type, is_show_customer, settle_id, is_settle)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sets the conversion settle amount. It takes the same AgentSettledSetPriceBody as
     * setClientSettleAmount, so the method chosen, not the body type, decides which endpoint is
     * hit.
     */
    fun setConversionSettleAmount(body: AgentSettledSetPriceBody?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .setConversionSettleAmount(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Client-side counterpart of setConversionSettleAmount with an identical signature.
     */
    fun setClientSettleAmount(body: AgentSettledSetPriceBody?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .setClientSettleAmount(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Submits an agent settlement and returns AgentSettledSetReusltEntity. The entity name is used
     * exactly as declared.
     */
    fun setAgentSettled(body: AgentSettledSetBody?): Flowable<ResponseData<AgentSettledSetReusltEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .setAgentSettled(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Looks up an other-payment record by other_payment_id. Use revokeOtherPayment with the same
     * id to undo it.
     */
    fun getOtherPaymentDetail(other_payment_id: String?): Flowable<ResponseData<OtherPayableDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getOtherPaymentDetail(other_payment_id)
            .compose(RxHelper.ioMainThread())
    }

    fun revokeOtherPayment(other_payment_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .revokeOtherPayment(other_payment_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Receivable lookup that returns an AccountDebt rather than an entity from the log package.
     */
    fun getOtherReceivable(other_receivable_id: String?): Flowable<ResponseData<AccountDebt>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getOtherReceivable(other_receivable_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Revokes an other-receivable record and returns no typed payload.
     */
    fun revokeOtherReceivable(other_receivable_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .revokeOtherReceivable(other_receivable_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Lists unsettled data for a custom-defined settlement. Several product ids must be joined
     * into the single product_ids string by the caller, in whatever format the server expects.
     */
    fun getAgentUnsettleDataByDefined(agent_sell_id: String?, start_date: String?, end_date: String?, product_ids: String?, keyword: String?): Flowable<ResponseData<ListData<AgentCustomSettledEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentUnsettleDataByDefined(agent_sell_id, start_date, end_date, product_ids, keyword)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Other unsettled items for the agent in the date range, filtered by payment_type.
     */
    fun getUnsettleOtherList(agent_sell_id: String?, start_date: String?, end_date: String?, payment_type: String?): Flowable<ResponseData<AgentCustomSettleOtherListEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getUnsettleOtherList(agent_sell_id, start_date, end_date, payment_type)
            .compose(RxHelper.ioMainThread())
    }

    fun getUnsettlePaymentType(agent_sell_id: String?): Flowable<ResponseData<ListData<AgentCustomSettledPaymentTypeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getUnsettlePaymentType(agent_sell_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Checks one product and board of the agent and returns AgentCustomSettledCheckOrderEntity.
     */
    fun checkAgentHaveClientOrConvert(agent_sell_id: String?, product_id: String?, board_id: String?): Flowable<ResponseData<AgentCustomSettledCheckOrderEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .checkAgentHaveClientOrConvert(agent_sell_id, product_id, board_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sale-order list for custom settlement, filtered by custom_ids, shop_id, product_level_name
     * and sell_order_no. It returns the same entity type as the client and convert order lists
     * below.
     */
    fun getSettleSaleOrderList(start: Int, limit: Int, agent_sell_id: String?, product_id: String?, board_id: String?, custom_ids: String?,
                               shop_id: String?, product_level_name: String?, sell_order_no: String?, type: String?): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getSettleSaleOrderList(start, limit, agent_sell_id, product_id, board_id, custom_ids, shop_id, product_level_name, sell_order_no, type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Client-order variant that filters by client_ids, client_batchs and client_order_no. Multiple
     * ids or batches are passed as one string each.
     */
    fun getSettleClientOrderList(start: Int, limit: Int, agent_sell_id: String?, product_id: String?, board_id: String?, client_ids: String?,
                                 client_batchs: String?, client_order_no: String?, type: String?): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getSettleClientOrderList(start, limit, agent_sell_id, product_id, board_id, client_ids, client_batchs, client_order_no, type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Convert-order variant that filters by convert_batchs and convert_order_no and has no
     * customer or client id filter.
     */
    fun getSettleConvertOrderList(start: Int, limit: Int, agent_sell_id: String?, product_id: String?, board_id: String?, convert_batchs: String?,
                                  convert_order_no: String?, type: String?): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getSettleConvertOrderList(start, limit, agent_sell_id, product_id, board_id, convert_batchs, convert_order_no, type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Pages convert batches by type and a search word. Results come back as ClientSellBatchEntity.
     */
    fun getConvertBatchList(start: Int, limit: Int, type: String?, word: String?): Flowable<ResponseData<ListData<ClientSellBatchEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getConvertBatchList(start, limit, type, word)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Pages the products that can be chosen for an agent's settlement, with an optional search
     * word.
     */
    fun getChooseProductList(start: Int, limit: Int, agent_sell_id: String?, word: String?): Flowable<ResponseData<ListData<AgentSettledProductEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getChooseProductList(start, limit, agent_sell_id, word)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the custom settlement check body and returns AgentCustomSettledCheckResultEntity.
     */
    fun setAgentCustomSettledCheck(body: AgentCustomSettledCheckBody?): Flowable<ResponseData<AgentCustomSettledCheckResultEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .setAgentCustomSettledCheck(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Requests share data for a settlement detail. It returns ShareOwedOrder, the same type as
     * shareSellProductDetail.
     */
    fun shareSettledDetail(agent_sell_id: String?, settle_id: String?, start_date: String?, end_date: String?): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .shareSettledDetail(agent_sell_id, settle_id, start_date, end_date)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Product-level share request that adds product_id to the settlement share arguments.
     */
    fun shareSellProductDetail(agent_sell_id: String?, settle_id: String?, product_id: String?, start_date: String?, end_date: String?): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .shareSellProductDetail(agent_sell_id, settle_id, product_id, start_date, end_date)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes a single SellProductHistoryReq instead of separate arguments, so new filters are added
     * to that class rather than to this signature. The result is an ArrayList.
     */
    fun getSellProductHistory(params: SellProductHistoryReq): Flowable<ResponseData<ArrayList<SellProductHistoryResult>>> {
         return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getSellProductHistory(params)
             .compose(RxHelper.ioMainThread())
    }

    /**
     * Fetches the agent pay result for one settle_id.
     */
    fun getAgentPay(settle_id: String?): Flowable<ResponseData<SettleAgentPayResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LogApi::class.java)
            .getAgentPay(settle_id)
            .compose(RxHelper.ioMainThread())
    }
}
