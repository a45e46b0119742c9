/*
 * Wraps each client sale endpoint of ClientSellApi in a Kotlin function that returns a Flowable of
 * ResponseData. Every method follows the same path: it asks HttpUtils for a client bound to
 * SaasSalesApp.BASE_URL, creates the ClientSellApi proxy, passes its arguments through unchanged
 * in the order the API declares them, and applies RxHelper.ioMainThread() to the resulting stream.
 * The object keeps no state of its own, so the methods may be called in any order. Sequencing,
 * such as saving an order and then reloading its detail, is left to the caller subscribing in
 * turn.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ClientSellApi
import cn.solsarex.android.saas.sales.entity.ClientSaleInputBody
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellOrderListEntity
import cn.solsarex.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.solsarex.android.saas.sales.entity.ClientSellSaveBody
import cn.solsarex.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.solsarex.android.saas.sales.entity.ListBean
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * The API proxy is created inside each method rather than held in a field, so nothing here has to
 * be set up before first use.
 */
object ClientSellService {

    /**
     * Returns the saved order as a ClientSellDetailEntity, the same type getClientSellDetail
     * yields, so the result can be shown without a second fetch.
     */
    fun saveClientSell(body: ClientSellSaveBody): Flowable<ResponseData<ClientSellDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .saveClientSell(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Every filter defaults to null so callers name only the ones they need. Page size is not a
     * parameter here.
     */
    fun getClientSellList(start: Int, word: String? = null, show_product: String? = null, product_word: String? = null,
                          state: String? = null, warehouse_id: String? = null, client_id: String? = null,
                          client_type_id: String? = null, product_batch_number: String? = null,
                          batch_number: String? = null, is_settled: String? = null,
                          start_date: String? = null, end_date: String? = null)
            : Flowable<ResponseData<ListData<ClientSellOrderListEntity>>> {
        // The literal 15 is passed as the limit argument, so every page of this list asks for 15
        // rows. To change the page size, edit this call; getClientSellBatchList, by contrast,
        // takes its limit from the caller.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellList(start, 15, word, show_product, product_word, state, warehouse_id, client_id,
                        client_type_id, product_batch_number, batch_number, is_settled, start_date, end_date)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Both start and limit come from the caller, while word, client_id and is_settled default to
     * null.
     */
    fun getClientSellBatchList(start: Int, limit: Int, word: String? = null
                               , client_id: String? = null, is_settled: String? = null): Flowable<ResponseData<ListData<ClientSellBatchEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellBatchList(start, limit, word, client_id, is_settled)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Both arguments are nullable and are forwarded exactly as given, including a null order id.
     */
    fun getClientSellDetail(client_order_id: String?, show_product: String?)
            : Flowable<ResponseData<ClientSellDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellDetail(client_order_id, show_product)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The result type is ResponseData<Any>, so only the response envelope means anything to
     * callers. The same holds for the other save, delete and update methods below.
     */
    fun revokeClientSell(client_order_id: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .revokeClientSell(client_order_id)
                .compose(RxHelper.ioMainThread())
    }

    fun getClientSellSettleList(client_order_id: String?)
            : Flowable<ResponseData<ListData<ClientSellSettledRecordEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellSettleList(client_order_id)
                .compose(RxHelper.ioMainThread())
    }

    fun getClientSellOtherAmountList(client_order_id: String?)
            : Flowable<ResponseData<ListData<ClientSellExtraChargeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellOtherAmountList(client_order_id)
                .compose(RxHelper.ioMainThread())
    }

    fun saveClientSellExtraCharge(body: ClientSellExtraChargeSaveBody)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .saveClientSellExtraCharge(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * client_order_id has no default even though it follows the defaulted word. A caller who
     * leaves out word must therefore pass client_order_id by name.
     */
    fun getClientSellOtherConsumptionGoodList(start: Int, limit: Int, word: String? = null, client_order_id: String?)
            : Flowable<ResponseData<ListData<ClientSellGoodEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellOtherConsumptionGoodList(start, limit, word, client_order_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the other list calls, this one returns ListBean rather than ListData, so the caller
     * has a different shape to read.
     */
    fun getClientSellOtherConsumptionList(start: Int, limit: Int, client_order_id: String?)
            : Flowable<ResponseData<ListBean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSellOtherConsumptionList(start, limit, client_order_id)
                .compose(RxHelper.ioMainThread())
    }

    fun saveClientSellOtherConsumption(body: ClientSellOtherConsumptionBody)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .saveClientSellOtherConsumption(body)
                .compose(RxHelper.ioMainThread())
    }

    fun saveClientSellInput(body: ClientSaleInputBody)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .saveClientSellInput(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * None of these eleven parameters has a default, so every filter must be passed, using null
     * where it is unused. They are forwarded to getClientSaleInputDetail in the same order.
     */
    fun getClientSaleInputDetail(start: Int, limit: Int, word: String?, client_order_id: String?, client_id: String?,
                                 buy_batch_number: String?, client_batchs: String?, start_date: String?, end_date: String?,
                                 order_tdate: String?, order_create: String?)
            : Flowable<ResponseData<ListData<ClientSellGoodEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .getClientSaleInputDetail(start, limit, word, client_order_id, client_id, buy_batch_number,
                        client_batchs, start_date, end_date, order_tdate, order_create)
                .compose(RxHelper.ioMainThread())
    }

    fun deleteClientSale(id: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .deleteClientSale(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes a nullable ClientSellGoodEntity as the request body. This is the same type the
     * input-detail and good lists return, so an edited row can be sent back directly.
     */
    fun updateClientSellInput(body: ClientSellGoodEntity?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
                .updateClientSellInput(body)
                .compose(RxHelper.ioMainThread())
    }

}
