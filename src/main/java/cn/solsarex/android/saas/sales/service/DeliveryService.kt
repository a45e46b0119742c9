/*
 * Wraps the DeliveryApi endpoints for quotations, delivery addresses and methods, delivery orders,
 * outbound batches, charges and sale confirmation as Flowable streams of ResponseData. Every
 * method follows one path: it builds a Retrofit instance for SaasSalesApp.BASE_URL through
 * HttpUtils.retrofit, creates a DeliveryApi implementation from it, calls the endpoint of the same
 * name with its arguments unchanged, and applies RxHelper.ioMainThread() to the result. The object
 * keeps no fields, so its methods share no state here and can be called in any order; any order
 * between the steps of a delivery is up to callers and the server.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.DeliveryApi
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryChargeSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryListEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutSaveParams
import cn.solsarex.android.saas.sales.entity.DeliverySellSaveParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationAddSaveParams
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * Each method makes its own HttpUtils.retrofit and create calls, so a change to the base URL or
 * the transformer has to be repeated in every method.
 */
object DeliveryService {
    /**
     * The params object is sent as given, with no checks here, and the server's reply is typed as
     * a QuotationDetailEntity.
     */
    fun saveQuotationAdd(params: QuotationAddSaveParams) : Flowable<ResponseData<QuotationDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveQuotationAdd(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Arguments are passed to DeliveryApi.getQuotationHistoryList by position in exactly this
     * order, and most are String?, so swapping two still compiles but sends each value under the
     * other's name. start and limit get no range check. custom_id defaults to null, but
     * show_all_product after it has no default, so a caller that skips custom_id must name the
     * last argument, e.g. (..., is_expired = x, show_all_product = y).
     */
    fun getQuotationHistoryList(start: Int, limit: Int, state: String?, create_user_id: String?, quotation_user_id: String?, word: String?, start_date: String?,
    end_date: String?, expiry_start_date: String?, expiry_end_date: String?, is_expired: String?, custom_id: String? = null, show_all_product: String?) : Flowable<ResponseData<ListData<QuotationHistoryEntity>>> {
        // run makes the Retrofit instance the receiver, so this.create is called on it, and the
        // last expression of the block is the Flowable that is returned.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getQuotationHistoryList(start, limit, state, create_user_id, quotation_user_id, word, start_date,
                    end_date, expiry_start_date, expiry_end_date, is_expired, custom_id, show_all_product)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * A null quotation_id is not checked here and reaches the endpoint as null.
     */
    fun getQuotationDetail(quotation_id: String?) : Flowable<ResponseData<QuotationDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getQuotationDetail(quotation_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * The body is typed Any, so callers can rely only on the ResponseData wrapper and not on any
     * field of the payload.
     */
    fun deleteQuotationDetail(quotation_id: String?) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .deleteQuotationDetail(quotation_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Returns the same ShareOwedOrder type as shareDeliveryOrder, so one model serves both share
     * results.
     */
    fun shareQuotationOrder(id: String?) : Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .shareQuotationOrder(id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Yields the same QuotationDetailEntity type as getQuotationDetail, so a customer's default
     * quotation can be handled like any other quotation.
     */
    fun getCustomDefaultQuotation(custom_id: String?) : Flowable<ResponseData<QuotationDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getCustomDefaultQuotation(custom_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Addresses come wrapped in ListData, the same list wrapper that the quotation history uses.
     */
    fun getAddressSelectList(custom_id: String?) : Flowable<ResponseData<ListData<DeliveryAddressSelectEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getAddressSelectList(custom_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Takes the same DeliveryAddressSelectEntity type that getAddressSelectList returns, so an
     * item from that list can be edited and sent back.
     */
    fun saveAddress(params: DeliveryAddressSelectEntity) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveAddress(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Only the id is sent; a null id is passed on unchanged.
     */
    fun delAddress(id: String?) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .delAddress(id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * The only method with no parameters; it returns the method options as
     * CommonFilterSelectEntity items.
     */
    fun getDeliveryMethodList() : Flowable<ResponseData<ListData<CommonFilterSelectEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getDeliveryMethodList()
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Returns a DeliveryDetailEntity, the same type that getDeliveryDetail returns, so the saved
     * delivery can be shown without a second fetch.
     */
    fun saveDeliveryAdd(params: DeliveryAddSaveParams) : Flowable<ResponseData<DeliveryDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliveryAdd(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Fifteen arguments are passed by position in this exact order, and word and keyword are sent
     * as separate values. Each *_ids parameter is a single String?, so more than one id has to be
     * combined into one string before the call.
     */
    fun getDeliveryHistoryList(start: Int, limit: Int, state: String?, custom_ids: String?, audit_user_ids: String?,
                send_user_ids: String?, salesman_ids: String?, out_user_ids: String?, pay_status: String?,
                start_date: String?, end_date: String?, word: String?, keyword: String?,
                receiver: String?, delivery_method: String?) : Flowable<ResponseData<DeliveryHistoryListEntity>> {
        // Unlike the other list calls, the result is a DeliveryHistoryListEntity and not a
        // ListData wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getDeliveryHistoryList(start, limit, state, custom_ids, audit_user_ids, send_user_ids, salesman_ids,
                    out_user_ids, pay_status, start_date, end_date, word, keyword, receiver, delivery_method)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * warehouse_id defaults to null, so two-argument calls compile and send null for it.
     */
    fun getDeliveryDetail(delivery_id: String?, step: String?, warehouse_id: String? = null) : Flowable<ResponseData<DeliveryDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getDeliveryDetail(delivery_id, step, warehouse_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Only the delivery_id is sent, and the reply body is untyped.
     */
    fun revokeDeliveryDetail(delivery_id: String?) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .revokeDeliveryDetail(delivery_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Uses the same result type as shareQuotationOrder.
     */
    fun shareDeliveryOrder(id: String?) : Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .shareDeliveryOrder(id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Reuses DeliveryAddSaveParams, the type that saveDeliveryAdd takes, but returns an untyped
     * body instead of a DeliveryDetailEntity.
     */
    fun approvedDelivery(params: DeliveryAddSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .approvedDelivery(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * saveDeliveryOut and saveDeliveryOutConfirm take the same DeliveryOutSaveParams type, so only
     * the method chosen decides which endpoint receives it.
     */
    fun saveDeliveryOut(params: DeliveryOutSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliveryOut(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Same parameter and result types as saveDeliveryOut; only the endpoint differs.
     */
    fun saveDeliveryOutConfirm(params: DeliveryOutSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliveryOutConfirm(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * All five filters are nullable strings passed by position, and product_ids is a single
     * string.
     */
    fun getDeliveryOutGoodBatchList(product_ids: String?, 
         warehouse_id: String?, word: String?, is_need_stock: String?, filter: String?) : Flowable<ResponseData<ListData<DeliveryOutGoodBatchEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getDeliveryOutGoodBatchList(product_ids, warehouse_id, word, is_need_stock, filter)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * The charges for one delivery come back as a ListData of AgentChargeFeeEntity.
     */
    fun getDeliveryCharge(delivery_id: String?) : Flowable<ResponseData<ListData<AgentChargeFeeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .getDeliveryCharge(delivery_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Sends the whole DeliveryChargeSaveParams object and returns an untyped body.
     */
    fun saveDeliveryCharge(params: DeliveryChargeSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliveryCharge(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * id and delivery_id are both String? and go in this order, so swapping them at a call site
     * compiles without error.
     */
    fun deleteDeliveryCharge(id: String?, delivery_id: String?) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .deleteDeliveryCharge(id, delivery_id)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * saveDeliveryConfirmSell and saveDeliverySell share DeliverySellSaveParams, so only the
     * method chosen decides which endpoint gets the data.
     */
    fun saveDeliveryConfirmSell(params: DeliverySellSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliveryConfirmSell(params)
                .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * Same parameter and result types as saveDeliveryConfirmSell; only the endpoint differs.
     */
    fun saveDeliverySell(params: DeliverySellSaveParams) : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).run {
            this.create(DeliveryApi::class.java)
                .saveDeliverySell(params)
                .compose(RxHelper.ioMainThread())
        }
    }

}
