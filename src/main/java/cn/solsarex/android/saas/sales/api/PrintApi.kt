/*
 * Declares the Retrofit endpoints the app uses to read printer settings, fetch printable document
 * text and ask the server to print documents. Each method only describes an HTTP request and
 * returns an RxJava3 Flowable that the configured call adapter turns into the actual call. Many
 * document types have a KM-named method and an Xp-named method with the same parameters, usually a
 * document id plus device_id, so the caller chooses the route by choosing the method. Endpoints
 * typed Flowable<String> return the response body as text instead of a ResponseData envelope.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PrintCloudAddParams
import cn.solsarex.android.saas.sales.entity.PrintCloudAssignEmployeeEntity
import cn.solsarex.android.saas.sales.entity.PrintCloudSettingEntity
import cn.solsarex.android.saas.sales.entity.PrintSettingConfig
import cn.solsarex.android.saas.sales.entity.PrintSettingEntity
import cn.solsarex.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PrintApi {

    @GET("/print/getPrinterList")
    fun getPrinterList(@Query("mode_types") mode_types: String?): Flowable<ResponseData<ListData<PrintSettingConfig>>>

    /**
     * No query parameters are sent, and the reply holds one PrintSettingEntity rather than a list.
     */
    @GET("/system/getPrinterSet")
    fun getPrintSetting(): Flowable<ResponseData<PrintSettingEntity>>

    @GET("/system/printerConfig")
    fun getPrinterConfig(): Flowable<ResponseData<List<PrintSettingConfig>>>

    @GET("/sell/getTemplate")
    fun getPrintTemplateType(): Flowable<ResponseData<Boolean>>

    /**
     * All five arguments are sent as strings, and any one that is null is omitted from the query.
     * The result is the raw response text, so no ResponseData code or message is parsed for this
     * call.
     */
    @GET("/sell/sellDetail")
    fun printSell(@Query("sell_id") sell_id: String?, @Query("is_merge_goods") is_merge_goods: String?, @Query("print_batch_set") print_batch_set: String?, @Query("print_level_set") print_level_set: String?, @Query("print_source_set") print_source_set: String?): Flowable<String>

    /**
     * sell_ids carries several sale ids in one query value, joined by the caller. mergeCashXpPrint
     * further down sends the same two values to /sell/mergeCashXpPrint. The Kotlin parameter is
     * named device but is sent as device_id.
     */
    @GET("/xpPrint/mergeCashDsPrint")
    fun mergeCashDsPrint(@Query("sell_ids")sell_ids: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * sellDsPrint, sellKMPrint and sellXpPrint send the same sell_id and device_id pair and differ
     * only in path.
     */
    @GET("/xpPrint/sellDsPrint")
    fun sellDsPrint(@Query("sell_id")sell_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * customCheckKMPrint below takes the same three values, ids, device_id and custom_id, under
     * /kmPrint.
     */
    @GET("/xpPrint/customCheckXpPrint")
    fun customCheckXpPrint(@Query("ids")ids: String?, @Query("device_id") device: String?, @Query("custom_id") custom_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/customCheckPrint")
    fun customCheckKMPrint(@Query("ids")ids: String?, @Query("device_id") device: String?, @Query("custom_id") custom_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/sellPrint")
    fun sellKMPrint(@Query("sell_id") sell_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/sellGivePrint")
    fun sellGiveKMPrint(@Query("sell_give_id") sell_give_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * return_id is the query name here and in the buyReturn, metarialReturn and getPrintBoxReturn
     * methods, so the path, not the parameter, tells the server which kind of return the id
     * belongs to.
     */
    @GET("/kmPrint/sellReturnPrint")
    fun sellReturnKMPrint(@Query("return_id") return_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * The result is raw text.
     */
    @GET(" /buy/printDetail")
    fun printBuy(@Query("buy_id") buy_id: String?): Flowable<String>

    /**
     * tdate is sent as given, with no format check here, and the summary list comes back as raw
     * text.
     */
    @GET("/sellSummary/statisticsListH5")
    fun printStatisticsList(@Query("tdate") tdate: String?): Flowable<String>

    /**
     * 代卖单打印
     */
    @GET("/kmPrint/agentSellAgentPrint")
    fun agentSellAgentKMPrint(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * Takes the same two values as agentSellAgentKMPrint. printSellAgent further down fetches the
     * same agent_sell_id as raw text instead.
     */
    @GET("/xpPrint/agentSellAgentXpPrint")
    fun agentSellAgentXpPrint(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 打印凭条
     */
    @GET("/receipt/printDetail")
    fun printReceipt(@Query("receipt_id") receipt_id: String?): Flowable<String>

    /**
     * One receipt_id can be fetched as text through printReceipt or sent to either print route,
     * because all three use the same query name.
     */
    @GET("/kmPrint/receiptPrint")
    fun receiptKMPrint(@Query("receipt_id") receipt_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/receiptXpPrint")
    fun receiptXpPrint(@Query("receipt_id") receipt_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 对账打印(按日期)
     */
    @GET("/kmPrint/agentCheckPrint")
    fun agentCheckKMPrint(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?,
                          @Query("start_date") start_date: String?, @Query("end_date") end_date: String?,
                          @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"): Flowable<ResponseData<Any>>

    /**
     * 对账打印(按结算单)
     */
    @GET("/kmPrint/agentCheckPrint")
    fun agentCheckKMPrint2(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?,
                          @Query("settle_id") settle_id: String?,
                          @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"): Flowable<ResponseData<Any>>

    /**
     * 对账打印(按日期)
     */
    @GET("/xpPrint/agentCheckXpPrint")
    fun agentCheckXpPrint(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?,
                          @Query("start_date") start_date: String?, @Query("end_date") end_date: String?,
                          @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"): Flowable<ResponseData<Any>>

    /**
     * 对账打印(按结算单)
     */
    @GET("/xpPrint/agentCheckXpPrint")
    fun agentCheckXpPrint2(@Query("agent_sell_id") agent_sell_id: String?, @Query("device_id") device_id: String?,
                           @Query("settle_id") settle_id: String?,
                           @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"): Flowable<ResponseData<Any>>

    // 付款单打印
    @GET("/kmPrint/payOrderPrint")
    fun payOrderKMPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * Sends the same id and device_id as payOrderKMPrint. Unlike most print calls, the document
     * key here is named plain id.
     */
    @GET("/xpPrint/payOrderXpPrint")
    fun payOrderXpPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 日结单打印
     */
    @GET("/kmPrint/daySummaryPrint")
    fun daySummaryKMPrint(@Query("last") last: String?, @Query("user_id") user_id: String?, @Query("tdate") tdate: String?,
                          @Query("duty_id") duty_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * This Xp day summary lives under /sellSummary rather than /xpPrint, but it takes the same
     * five values as daySummaryKMPrint. Any null among last, user_id, tdate, duty_id or device_id
     * is dropped from the query.
     */
    @GET("/sellSummary/daySummaryXpPrint")
    fun daySummaryXpPrint(@Query("last") last: String?, @Query("user_id") user_id: String?, @Query("tdate") tdate: String?,
                          @Query("duty_id") duty_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 供应商打印
     */
    @GET("/kmPrint/buyPrint")
    fun buyKMPrint(@Query("buy_id") buy_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * /buy/buyXpPrint, /buyReturn/buyReturnXpPrint, the /stockCheck and /stockAllot routes,
     * /sellSummary/daySummaryXpPrint and /sell/mergeCashXpPrint are Xp routes outside the /xpPrint
     * prefix, so a search on that prefix alone misses them.
     */
    @GET("/buy/buyXpPrint")
    fun buyXpPrint(@Query("buy_id") buy_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/buyReturnPrint")
    fun buyReturnKMPrint(@Query("return_id") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/buyReturn/buyReturnXpPrint")
    fun buyReturnXpPrint(@Query("return_id") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 原料打印
     */
    @GET("/kmPrint/borrowPrint")
    fun borrowKMPrint(@Query("borrow_id") borrow_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/borrowXpPrint")
    fun borrowXpPrint(@Query("borrow_id") borrow_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/metarialReturnPrint")
    fun metarialReturnKMPrint(@Query("return_id") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/metarialReturnXpPrint")
    fun metarialReturnXpPrint(@Query("return_id") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/assemblePrint")
    fun assembleKMPrint(@Query("assemble_id") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/assembleXpPrint")
    fun assembleXpPrint(@Query("assemble_id") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * The Merge variants take the same assemble_id as assembleKMPrint and assembleXpPrint and
     * differ only in path.
     */
    @GET("/kmPrint/assembleMergePrint")
    fun assembleMergeKMPrint(@Query("assemble_id") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/assembleMergeXpPrint")
    fun assembleMergeXpPrint(@Query("assemble_id") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * Raw-text fetch keyed by return_id; it sends no device_id.
     */
    @GET("/metarialReturn/toPrint")
    fun getPrintBoxReturn(@Query("return_id") return_id: String?): Flowable<String>

    /**
     * getPrintOtherIn and getPrintOtherOut name their Kotlin parameter print_id but send it under
     * the query name id, and both return raw text.
     */
    @GET("/otherIn/toPrint")
    fun getPrintOtherIn(@Query("id") print_id: String?): Flowable<String>

    @GET("/otherOut/toPrint")
    fun getPrintOtherOut(@Query("id") print_id: String?): Flowable<String>

    /**
     * 其它出库
     */
    @GET("/kmPrint/otherOutPrint")
    fun otherOutKMPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/otherOutXpPrint")
    fun otherOutXpPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 其它进货
     */
    @GET("/kmPrint/otherInPrint")
    fun otherInKMPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * otherIn and stockOtherIn are separate routes with different key names: id here, rid in the
     * stockOtherIn methods.
     */
    @GET("/xpPrint/otherInXpPrint")
    fun otherInXpPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 盘点
     */
    @GET("/kmPrint/stockAllCheckPrint")
    fun stockAllCheckKMPrint(@Query("warehouse_id") warehouse_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * The stockAllCheck methods are keyed by warehouse_id, while the stockPartialCheck methods
     * below take a check_id.
     */
    @GET("/stockCheck/stockAllCheckXpPrint")
    fun stockAllCheckXpPrint(@Query("warehouse_id") warehouse_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/stockPartialCheckPrint")
    fun stockPartialCheckKMPrint(@Query("check_id") check_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/stockCheck/stockPartialCheckXpPrint")
    fun stockPartialCheckXpPrint(@Query("check_id") check_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 报损打印
     */
    @GET("/kmPrint/stockLossPrint")
    fun stockLossKMPrint(@Query("loss_id") loss_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/stockLossXpPrint")
    fun stockLossXpPrint(@Query("loss_id") loss_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 调拨打印
     */
    @GET("/kmPrint/stockAllotPrint")
    fun stockAllotKMPrint(@Query("allot_id") allot_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/stockAllot/stockAllotXpPrint")
    fun stockAllotXpPrint(@Query("allot_id") allot_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 店铺订单打印 店铺用户订单
     */
    @GET("/kmPrint/storeUserOrderPrint")
    fun storeUserOrderKMPrint(@Query("order_id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * The order_id query value comes from a Kotlin parameter named id, and the relay-order methods
     * use the same mapping.
     */
    @GET("/xpPrint/storeUserOrderXpPrint")
    fun storeUserOrderXpPrint(@Query("order_id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 店铺中继订单打印
     */
    @GET("/kmPrint/storeUserRelayOrderPrint")
    fun storeUserRelayOrderKMPrint(@Query("order_id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/storeUserRelayOrderXpPrint")
    fun storeUserRelayOrderXpPrint(@Query("order_id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 客户订单详情打印
     */
    @GET("/kmPrint/customOrderDetailPrint")
    fun printStoreOrderKM(@Query("order_id") order_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * This Xp counterpart of printStoreOrderKM uses a path that does not follow the ...XpPrint
     * naming, so a search by that suffix does not find it.
     */
    @GET("/xpPrint/printCustomOrderDetail")
    fun printStoreOrder(@Query("order_id") order_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * 发货单打印
     */
    @GET("/delivery/kmPrintDelivery")
    fun deliveryOrderKMPrint(@Query("delivery_id") delivery_id: String?, @Query("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * Unlike the other print pairs, the delivery pair sends delivery_id and id and no device_id.
     * Either value is dropped from the query when null.
     */
    @GET("/delivery/printDelivery")
    fun deliveryOrderXpPrint(@Query("delivery_id") delivery_id: String?, @Query("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 合并打印
     */
    @GET("/sell/mergeCashXpPrint")
    fun mergeCashXpPrint(@Query("sell_ids")sell_ids: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * 打印云平台
     */
    @FormUrlEncoded
    @POST("/print/yunPrint")
    fun uploadCloudPrint(@Field("content")content: String?): Flowable<ResponseData<Any>>

    /** 云打印机测试打印 */
    @GET("/printerSet/printDemo")
    fun printCloudDemo(@Query("id") id: String?): Flowable<ResponseData<Any>>

    // 凭条共享设置
    @GET("/receipt/getReceiptShareSet")
    fun getReceiptShareSet(): Flowable<ResponseData<ReconcileShareSettingEntity>>

    @POST("/receipt/saveReceiptShareSet")
    fun saveReceiptShareSet(@Body params:  ReconcileShareSettingEntity?): Flowable<ResponseData<Any>>

    // 云打印设置
    @GET("/printerSet/getPrintCloudList")
    fun getPrintCloudList(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<PrintCloudSettingEntity>>>

    /**
     * The reply carries the saved PrintCloudSettingEntity, so the stored record is available
     * without calling getPrintCloudList again.
     */
    @POST("/printerSet/saveShopConfig")
    fun savePrintCloud(@Body params: PrintCloudAddParams?): Flowable<ResponseData<PrintCloudSettingEntity>>

    @FormUrlEncoded
    @POST("/printerSet/deleteShopConfig")
    fun deletePrintCloud(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * start and limit page the list.
     */
    @GET("/printerSet/getUserList")
    fun getPrintCloudAssignEmployeeList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("word") word: String?, @Query("shop_id") shop_id: String?, @Query("id") id: String?): Flowable<ResponseData<ListData<PrintCloudAssignEmployeeEntity>>>

    /**
     * ids holds one or more ids in a single form field, sent together with printer_config_id. The
     * candidates come from getPrintCloudAssignEmployeeList, which pages with the non-null start
     * and limit.
     */
    @FormUrlEncoded
    @POST("/printerSet/addPrintUser")
    fun addPrinterCloudUser(@Field("ids") ids: String?, @Field("printer_config_id") printer_config_id: String?): Flowable<ResponseData<Any>>

    /**
     * Returns the agent sell document as raw text, keyed by the same agent_sell_id as the agent
     * sell print methods.
     */
    @GET("/agentSellAgent/printH5")
    fun printSellAgent(@Query("agent_sell_id") agent_sell_id: String?): Flowable<String>

    /**
     * The Xp sell prints for sales, gifts and returns send device_id from a Kotlin parameter named
     * device, as the Ds and KM sell methods do.
     */
    @GET("/xpPrint/sellXpPrint")
    fun sellXpPrint(@Query("sell_id") sell_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/sellGiveXpPrint")
    fun sellGiveXpPrint(@Query("sell_give_id") sell_give_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    @GET("/xpPrint/sellReturnXpPrint")
    fun sellReturnXpPrint(@Query("return_id") return_id: String?, @Query("device_id") device: String?): Flowable<ResponseData<Any>>

    /**
     * This pair keys the document by rid, which differs from the id used by otherInKMPrint and
     * otherInXpPrint.
     */
    @GET("/xpPrint/stockOtherInXpPrint")
    fun stockOtherInXpPrint(@Query("rid") rid: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/stockOtherInPrint")
    fun stockOtherInKMPrint(@Query("rid") rid: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**
     * The stockOther pair uses other_id, which differs from the id of the otherOut methods.
     */
    @GET("/xpPrint/stockOtherXpPrint")
    fun stockOtherXpPrint(@Query("other_id") other_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    @GET("/kmPrint/stockOtherPrint")
    fun stockOtherKMPrint(@Query("other_id") other_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>
}
