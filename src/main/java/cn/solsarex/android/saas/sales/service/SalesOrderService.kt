/*
 * Wraps each SalesOrderApi endpoint for sales orders, give orders, trace lists, accounts, merged
 * collection and sharing in a Flowable for the UI. Every method asks HttpUtils for a Retrofit
 * client on SaasSalesApp.BASE_URL, creates a SalesOrderApi proxy, calls one endpoint and applies
 * RxHelper.ioMainThread(). Most methods forward their arguments unchanged. A few reshape them
 * first: list joins the chosen products' ids, mergeCashPrintDetail and sellDetailList join id
 * lists with commas, and mergeSellSave builds a JSON body by hand. Several shop-scoped calls
 * default shop_id to the value stored under "sp_shop_id" in SpUtils. No state is kept between
 * calls, and nothing is sent until the Flowable is subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SalesOrderApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CollectMoneyMergeShareParams
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.GiveOrder
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MergeTraceList
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.SalesOrderReceipt
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.TraceList
import cn.solsarex.android.saas.sales.entity.sales.SalesOrderListData
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * SalesOrderService: 每个方法在io线程请求SalesOrderApi, 在主线程回调
 */
object SalesOrderService {

    /**
     * Cancels a give order by sellGiveId. It shares the SalesOrder result type with
     * detailGiveOrder and saveGiveOrder.
     */
    fun cancelGiveOrder(sellGiveId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .cancelGiveOrder(sellGiveId).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns the receipt records for one sale as a ListData of SalesOrderReceipt.
     */
    fun chargeLog(sell_id: String?): Flowable<ResponseData<ListData<SalesOrderReceipt>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .chargeLog(sell_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Deletes by sell_id; the result carries no typed data.
     */
    fun delete(sell_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .delete(sell_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Single-id form of detail. The print overload below takes five arguments with no defaults, so
     * a one-argument call always resolves here.
     */
    fun detail(sellId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detail(sellId).compose(RxHelper.ioMainThread())
    }

    /**
     * 打印用的详情: 是否合并商品、是否打印批次/等级/产地
     */
    fun detail(
        sellId: String?,
        isMergeGoods: String?,
        printBatchSet: String?,
        printLevelSet: String?,
        printSourceSet: String?
    ): Flowable<ResponseData<SalesOrder>> {
        // After sellId, the four print flags are forwarded as nullable strings in the order
        // isMergeGoods, printBatchSet, printLevelSet, printSourceSet.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet).compose(RxHelper.ioMainThread())
    }

    /**
     * Reads a give order by its own sellGiveId rather than a sale id.
     */
    fun detailGiveOrder(sellGiveId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detailGiveOrder(sellGiveId).compose(RxHelper.ioMainThread())
    }

    /**
     * Kotlin evaluates default arguments at each call. An omitted shop_id therefore reads the
     * current "sp_shop_id" value from SpUtils at that moment, not once. Pass an explicit value to
     * override it.
     */
    fun getAccountList(
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        word: String? = null,
        need_online: String? = null
    ): Flowable<ResponseData<ArrayList<Account>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getAccountList(shop_id, word, need_online).compose(RxHelper.ioMainThread())
    }

    /**
     * tdate defaults to null and shop_id to the stored "sp_shop_id", so getDetail(traceNo) looks
     * up a trace number for the current shop.
     */
    fun getDetail(
        trace_no: String?,
        tdate: String? = null,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<SalesOrder>> {
        // The argument order changes here: the signature takes tdate before shop_id, but
        // SalesOrderApi.getDetail receives trace_no, shop_id, tdate. Both are nullable strings, so
        // a swap would still compile; keep this mapping aligned when either side changes.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getDetail(trace_no, shop_id, tdate).compose(RxHelper.ioMainThread())
    }

    fun getGiveAuth(): Flowable<ResponseData<DataAuthEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getGiveAuth().compose(RxHelper.ioMainThread())
    }

    /**
     * Both filters are nullable and forwarded as given; there is no paging here, unlike
     * getTraceList.
     */
    fun getMergeTraceList(word: String?,
        state: String?): Flowable<ResponseData<ListData<MergeTraceList>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getMergeTraceList(word, state).compose(RxHelper.ioMainThread())
    }

    /**
     * Paged variant: start and limit are non-null, and state is the only filter.
     */
    fun getTraceList(
        start: Int,
        limit: Int,
        state: String?
    ): Flowable<ResponseData<ListData<TraceList>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getTraceList(start, limit, state).compose(RxHelper.ioMainThread())
    }

    /**
     * No parameters and the same ArrayList<Account> result as getAccountList, but with no shop or
     * keyword filtering passed.
     */
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getUsuallyAccountList().compose(RxHelper.ioMainThread())
    }

    /**
     * 销售单列表. goods: 按商品筛选, 以商品id逗号分隔传给接口
     */
    fun list(
        start: Int,
        limit: Int,
        state: String?,
        custom_id: String?,
        shop_id: String?,
        warehouse_id: String?,
        create_user_id: String?,
        order_no: String?,
        delivery_status: String?,
        begin_date: String?,
        end_date: String?,
        account_id: String? = null,
        min_owed: String? = null,
        max_owed: String? = null,
        received_state: String? = null,
        order_type: String? = null,
        sell_user_id: String? = null,
        trace_no: String? = null,
        note: String? = null,
        goods: List<ProductManager>? = null,
        keyword: String? = null,
        batchs: String? = null,
        container_nos: String? = null,
        show_product: String? = null
    ): Flowable<ResponseData<SalesOrderListData>> {
        // Builds the product filter from goods. A null list gives null, an empty list gives an
        // empty string, and a product with no product_id leaves an empty slot. For example, ids
        // "3", null and "7" join to "3,,7".
        val products = goods?.joinToString(",") { it.product_id ?: "" }
        // SalesOrderApi.list takes arguments in a different order from this signature: products
        // sits between trace_no and note, and show_product comes before batchs and container_nos.
        // Nearly all arguments are nullable strings, so a misplaced one still compiles. Adding or
        // moving a parameter must keep both positional lists aligned.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .list(start, limit, state, custom_id, shop_id, warehouse_id, create_user_id, order_no, delivery_status, begin_date, end_date, account_id, min_owed, max_owed, received_state, order_type, sell_user_id, trace_no, products, note, keyword, show_product, batchs, container_nos).compose(RxHelper.ioMainThread())
    }

    /**
     * Filters are passed positionally; only shop_id has a default, again read from SpUtils at call
     * time.
     */
    fun listGiveOrder(
        start: Int,
        limit: Int,
        state: String?,
        custom_id: String?,
        warehouse_id: String?,
        start_date: String?,
        end_date: String?,
        order_no: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<SalesOrder>>> {
        // shop_id is declared last but passed fourth, after state and before custom_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .listGiveOrder(start, limit, state, shop_id, custom_id, warehouse_id, start_date, end_date, order_no).compose(RxHelper.ioMainThread())
    }

    /**
     * 合单打印: 多个销售单id以逗号分隔传给接口
     */
    fun mergeCashPrintDetail(sellIds: List<String>): Flowable<ResponseData<SalesOrder>> {
        // The ids are sent as one comma-joined string. For example, ["11","12"] becomes "11,12",
        // and an empty list sends an empty string.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .mergeCashPrintDetail(sellIds.joinToString(",")).compose(RxHelper.ioMainThread())
    }

    /**
     * 合单收款: 销售单id、收款账户(账户id、金额、手续费)、地台费、手续费合计、是否线上收款、使用的预收款,
     * 以json提交
     */
    fun mergeSellSave(
        sellIds: List<String>,
        accounts: List<Account>?,
        floorAmount: Double,
        serviceAmount: Double,
        isOnlineOrder: Boolean,
        advancePaymentAmount: String?
    ): Flowable<ResponseData<ScanPayCheckEntity>> {
        // The body is built with org.json rather than a converter, so the keys written below are
        // exactly the field names the server receives.
        val body = JSONObject()
        // JSONArray built from the collection keeps sellIds in list order.
        body.put("sell_ids", JSONArray(sellIds))
        val accountArray = JSONArray()
        // A null accounts list still sends an empty "accounts" array. Each Account adds an object
        // with account_id, amount taken from price, and service_amount.
        accounts?.forEach {
            accountArray.put(JSONObject().put("account_id", it.accountId).put("amount", it.price).put("service_amount", it.service_amount))
        }
        body.put("accounts", accountArray)
        // org.json's put(String, double) throws JSONException for NaN or infinite values. That
        // exception is thrown from this method itself, before any Flowable exists; the same
        // applies to serviceAmount on the next line.
        body.put("floor_amount", floorAmount)
        body.put("service_amount", serviceAmount)
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        body.put("is_online_order", if (isOnlineOrder) "1" else "0")
        // In org.json, putting a null value removes the key. A null advancePaymentAmount therefore
        // leaves advance_payment_amount out of the body entirely, and any null account field above
        // is dropped the same way.
        body.put("advance_payment_amount", advancePaymentAmount)
        // The JSON text is wrapped in an OkHttp RequestBody with an application/json, UTF-8 media
        // type.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .mergeSellSave(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * modify and save are each overloaded on SalesOrderParams? and SalesOrder?. Because both
     * accept null, a bare null argument is ambiguous and will not compile without a typed value or
     * cast.
     */
    fun modify(salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .modify(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Same endpoint name as the overload above, but the whole SalesOrder entity is passed.
     */
    fun modify(salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .modify(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Revokes by sellId and returns the resulting SalesOrder.
     */
    fun revoke(sellId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .revoke(sellId).compose(RxHelper.ioMainThread())
    }

    fun save(salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .save(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * SalesOrder overload of save; see the note on modify about null arguments.
     */
    fun save(salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .save(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Records a share click by share_type; the result is untyped.
     */
    fun saveClickShare(share_type: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveClickShare(share_type).compose(RxHelper.ioMainThread())
    }

    /**
     * Both values are nullable strings forwarded in the order sell_id, delivery_status.
     */
    fun saveDeliveryStatus(sell_id: String?,
        delivery_status: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveDeliveryStatus(sell_id, delivery_status).compose(RxHelper.ioMainThread())
    }

    /**
     * Saves a GiveOrder and returns it as a SalesOrder, the type used by the other give-order
     * methods.
     */
    fun saveGiveOrder(giveOrder: GiveOrder?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveGiveOrder(giveOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends a SettlePriceSaveReq; the result carries no typed data.
     */
    fun saveSettlePrice(req: SettlePriceSaveReq?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveSettlePrice(req).compose(RxHelper.ioMainThread())
    }

    /**
     * Confirms a share by share_id, which is separate from the sell_id used by shareOrder.
     */
    fun saveShareSucceed(share_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveShareSucceed(share_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a SalesOrder, unlike sellSave below, which requires a non-null SalesOrder and
     * returns untyped ResponseData<Any>.
     */
    fun sellCashSave(salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellCashSave(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Uses the same comma joining as mergeCashPrintDetail, but returns each order in a ListData
     * instead of one merged SalesOrder.
     */
    fun sellDetailList(sellIds: List<String>): Flowable<ResponseData<ListData<SalesOrder>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellDetailList(sellIds.joinToString(",")).compose(RxHelper.ioMainThread())
    }

    fun sellSave(salesOrder: SalesOrder): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellSave(salesOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * The merged share takes a params object, while shareOrder takes a single sell_id; both return
     * ShareOwedOrder.
     */
    fun shareMergeOrder(params: CollectMoneyMergeShareParams?): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .shareMergeOrder(params).compose(RxHelper.ioMainThread())
    }

    /**
     * share_type defaults to null, so shareOrder(sellId) forwards only the sale id with a null
     * type.
     */
    fun shareOrder(sell_id: String?,
        share_type: String? = null): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .shareOrder(sell_id, share_type).compose(RxHelper.ioMainThread())
    }

    /**
     * ids is one string forwarded as is; joining several ids is left to the caller.
     */
    fun shareShareExtension(
        share_type: String?,
        ids: String?,
        order_id: String?
    ): Flowable<ResponseData<ShareExtensionEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .shareShareExtension(share_type, ids, order_id).compose(RxHelper.ioMainThread())
    }
}
