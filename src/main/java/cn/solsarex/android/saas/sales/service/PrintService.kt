/*
 * Wraps the print-related endpoints of PrintApi so screens can fetch print content, read and save
 * print settings, manage cloud-printer records, and send documents to a cloud printer. Every
 * method takes the same path: build a Retrofit client for SaasSalesApp.BASE_URL through HttpUtils,
 * create a PrintApi proxy, call one endpoint, and return its Flowable. That Flowable runs the
 * request on the RxJava io scheduler and delivers results and errors on the Android main thread.
 * Most dispatch methods read the target device from the shared preference key sp_cloud_printer_id,
 * while the sell, mergeCash and customCheck families take device_id from the caller. The object
 * holds no state, so calls need no particular order.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.PrintApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PrintCloudAddParams
import cn.solsarex.android.saas.sales.entity.PrintCloudAssignEmployeeEntity
import cn.solsarex.android.saas.sales.entity.PrintCloudSettingEntity
import cn.solsarex.android.saas.sales.entity.PrintSettingConfig
import cn.solsarex.android.saas.sales.entity.PrintSettingEntity
import cn.solsarex.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A Kotlin object, so one instance serves the whole app. It has no fields and keeps no PrintApi
 * proxy, so each method asks HttpUtils for a client on every call; any reuse of that client is up
 * to HttpUtils.
 */
object PrintService {

    /**
     * Passes the sell id, is_merge_goods and the three print_*_set values to PrintApi.printSell in
     * that order. All five are nullable, and nothing here checks or defaults them, so a null
     * reaches the API call as is. Since all five are String?, swapping two of them would still
     * compile.
     */
    fun printSell(
            sellId: String?,
            is_merge_goods: String?,
            print_batch_set: String?,
            print_level_set: String?,
            print_source_set: String?
    ): Flowable<String> {
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // hands onNext and onError back to it. Subscribers may touch views directly, but slow work
        // in their callbacks blocks the UI. Every method in this object ends with the same pair.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printSell(sellId, is_merge_goods, print_batch_set, print_level_set, print_source_set)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * tdate is non-null here, unlike the nullable ids elsewhere, so Kotlin callers can't pass
     * null. Its format is whatever PrintApi.printStatisticsList expects; nothing here checks it.
     */
    fun printStatisticsList(tdate: String): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printStatisticsList(tdate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the agent-sell result as a plain String and takes no device id, unlike
     * agentSellAgentXpPrint and agentSellAgentKMPrint further down.
     */
    fun printSellAgent(agent_sell_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printSellAgent(agent_sell_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same String-returning shape as printSell, with only a buy_id; a null id is forwarded
     * unchanged.
     */
    fun printBuy(buy_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printBuy(buy_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The public name is printReceipts, but it calls PrintApi.printReceipt in the singular, so
     * search for both names when tracing it.
     */
    fun printReceipts(receipt_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printReceipt(receipt_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The settings arrive wrapped in ResponseData. Like every Retrofit-backed Flowable here, the
     * request runs when it is subscribed, not when this method returns.
     */
    fun getPrintSetting(): Flowable<ResponseData<PrintSettingEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintSetting().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a plain List of PrintSettingConfig. getPrinterList below returns the same element
     * type inside ListData and takes a mode_types filter, so pick the one whose shape the caller
     * expects.
     */
    fun getPrinterConfig(): Flowable<ResponseData<List<PrintSettingConfig>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrinterConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a String for the given return_id; the id is forwarded unchanged and may be null.
     */
    fun getPrintBoxReturn(return_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintBoxReturn(return_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * getPrintOtherOut and getPrintOtherIn take the same print_id parameter but call different
     * PrintApi methods, so pass the id that matches the direction.
     */
    fun getPrintOtherOut(print_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintOtherOut(print_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getPrintOtherIn(print_id: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintOtherIn(print_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The answer comes back as ResponseData<Boolean>; callers decide what true or false selects.
     */
    fun getPrintTemplateType(): Flowable<ResponseData<Boolean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintTemplateType()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the share setting that saveReceiptShareSet below writes back. A caller that edits it
     * should save the same entity type it read.
     */
    fun getReceiptShareSet(): Flowable<ResponseData<ReconcileShareSettingEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getReceiptShareSet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The entity is forwarded as given; a null entity isn't rejected here, and the reply carries
     * only ResponseData<Any>.
     */
    fun saveReceiptShareSet(entity: ReconcileShareSettingEntity?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .saveReceiptShareSet(entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * content goes through as a single nullable String, so any formatting or encoding must be done
     * by the caller before this call.
     */
    fun uploadCloudPrint(content: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .uploadCloudPrint(content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * mode_types is a nullable filter passed straight through; the reply is a ListData page of
     * PrintSettingConfig rather than the plain List from getPrinterConfig.
     */
    fun getPrinterList(mode_types: String?): Flowable<ResponseData<ListData<PrintSettingConfig>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrinterList(mode_types).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * sellXpPrint, sellKMPrint and sellDsPrint share one signature and differ only in the PrintApi
     * method they call. The caller picks the variant and supplies device_id, instead of the stored
     * sp_cloud_printer_id that most dispatch methods below use.
     */
    fun sellXpPrint(sell_id: String?, device_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .sellXpPrint(sell_id, device_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Same arguments as sellXpPrint; only the PrintApi endpoint differs.
     */
    fun sellKMPrint(sell_id: String?, device_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .sellKMPrint(sell_id, device_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Third variant of the sell dispatch, also taking device_id from the caller.
     */
    fun sellDsPrint(sell_id: String?, device_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .sellDsPrint(sell_id, device_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Joins a non-null list of sell ids into one string before the request; order and duplicates
     * are kept exactly as given.
     */
    fun mergeCashXpPrint(sellIds: List<String>, device_id: String?): Flowable<ResponseData<Any>> {
        // comma-separated list of the sell ids
        var ids = ""
        // Worked example: for ["a","b","c"], ids is "a," after index 0, "a,b," after index 1 and
        // "a,b,c" after index 2. One element gives just that element, and an empty list leaves ids
        // at its initial value.
        sellIds.forEachIndexed { index, it ->
            ids += it
            // The comma goes only between elements: index < size-1 is false for the last index, so
            // there is no trailing comma. The result matches joinToString(",").
            if (index < sellIds.size-1) {
                ids += ","
            }
        }
        // All the joined ids go out in one request, together with the caller's device_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .mergeCashXpPrint(ids, device_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same join as mergeCashXpPrint but ends in PrintApi.mergeCashDsPrint. If the separator ever
     * changes, change both loops so the two variants send the same format.
     */
    fun mergeCashDsPrint(sellIds: List<String>, device_id: String?): Flowable<ResponseData<Any>> {
        // comma-separated list of the sell ids
        var ids = ""
        sellIds.forEachIndexed { index, it ->
            ids += it
            // As above, the last element gets no comma after it; for two ids x and y the result is
            // "x,y".
            if (index < sellIds.size-1) {
                ids += ","
            }
        }
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .mergeCashDsPrint(ids, device_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Unlike the mergeCash pair, ids arrives as one nullable String and is forwarded untouched, so
     * the caller must already have joined it in the form PrintApi.customCheckXpPrint expects.
     * device_id and custom_id also pass through as given.
     */
    fun customCheckXpPrint(ids: String?, device_id: String?, custom_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .customCheckXpPrint(ids, device_id, custom_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Same three arguments and order as customCheckXpPrint; only the endpoint differs.
     */
    fun customCheckKMPrint(ids: String?, device_id: String?, custom_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .customCheckKMPrint(ids, device_id, custom_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Expression body with no declared type, so the return type is inferred from
     * PrintApi.receiptXpPrint and changes if that signature changes. The device id is read from
     * SpUtils under sp_cloud_printer_id.
     */
    fun receiptXpPrint(receipt_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .receiptXpPrint(receipt_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The printer id is read when this method is called, as an argument evaluated before the
     * Flowable exists, not when it is subscribed. A Flowable built now and subscribed later still
     * sends the id stored when it was built.
     */
    fun receiptKMPrint(receipt_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .receiptKMPrint(receipt_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Sends the agent sell to the stored cloud printer; compare printSellAgent above, which takes
     * no device id.
     */
    fun agentSellAgentXpPrint(agent_sell_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentSellAgentXpPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun agentSellAgentKMPrint(agent_sell_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentSellAgentKMPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * This three-argument form sends start_date and end_date to PrintApi.agentCheckXpPrint. The
     * two-argument overload below sends a settle_id to agentCheckXpPrint2 instead. Kotlin picks
     * the overload by argument count, so a positional call with two Strings always reaches the
     * settle_id form.
     */
    fun agentCheckXpPrint(agent_sell_id: String?, start_date: String?, end_date: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentCheckXpPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), start_date, end_date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Date-range counterpart for the KM endpoint; the same overload rule applies to the
     * two-argument agentCheckKMPrint below.
     */
    fun agentCheckKMPrint(agent_sell_id: String?, start_date: String?, end_date: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentCheckKMPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), start_date, end_date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * The stored printer id goes between agent_sell_id and settle_id in the call to
     * PrintApi.agentCheckXpPrint2, so the argument order differs from this method's own parameter
     * list.
     */
    fun agentCheckXpPrint(agent_sell_id: String?, settle_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentCheckXpPrint2(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), settle_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Settle-id overload for the KM endpoint; it calls agentCheckKMPrint2, not agentCheckKMPrint.
     */
    fun agentCheckKMPrint(agent_sell_id: String?, settle_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .agentCheckKMPrint2(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), settle_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * The four nullable arguments go through in the order last, user_id, tdate, duty_id, followed
     * by the stored printer id. All are String?, so the compiler won't catch two of them swapped.
     */
    fun daySummaryXpPrint(last: String?, user_id: String?, tdate: String?, duty_id: String?)= HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .daySummaryXpPrint(last, user_id, tdate, duty_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same argument order as daySummaryXpPrint, with the printer id last.
     */
    fun daySummaryKMPrint(last: String?, user_id: String?, tdate: String?, duty_id: String?)= HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .daySummaryKMPrint(last, user_id, tdate, duty_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Sends a sell return to the stored printer. getPrintBoxReturn above also takes a return_id
     * but only fetches a String.
     */
    fun sellReturnXpPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .sellReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun sellReturnKMPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .sellReturnKMPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Sends a buy to the stored printer, as opposed to printBuy, which returns a String.
     */
    fun buyXpPrint(buy_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .buyXpPrint(buy_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun buyKMPrint(buy_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .buyKMPrint(buy_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * The buyReturn pair also takes a return_id; make sure it is a buy return id and not a sell
     * return id.
     */
    fun buyReturnXpPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .buyReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun buyReturnKMPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .buyReturnKMPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Each stock dispatch pair takes one document id plus the stored printer id and differs only
     * in the endpoint.
     */
    fun stockAllotXpPrint(allot_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockAllotXpPrint(allot_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockAllotKMPrint(allot_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockAllotKMPrint(allot_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Partial check is keyed by check_id.
     */
    fun stockPartialCheckXpPrint(check_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockPartialCheckXpPrint(check_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockPartialCheckKMPrint(check_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockPartialCheckKMPrint(check_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * The full check is keyed by warehouse_id rather than a document id.
     */
    fun stockAllCheckXpPrint(warehouse_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockAllCheckXpPrint(warehouse_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockAllCheckKMPrint(warehouse_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockAllCheckKMPrint(warehouse_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Loss documents go through the same single-id pattern.
     */
    fun stockLossXpPrint(loss_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockLossXpPrint(loss_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockLossKMPrint(loss_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockLossKMPrint(loss_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Borrow documents use borrow_id with the stored printer.
     */
    fun borrowXpPrint(borrow_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .borrowXpPrint(borrow_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun borrowKMPrint(borrow_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .borrowKMPrint(borrow_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Sell-give documents use sell_give_id with the stored printer.
     */
    fun sellGiveXpPrint(sell_give_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .sellGiveXpPrint(sell_give_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun sellGiveKMPrint(sell_give_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .sellGiveKMPrint(sell_give_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * assembleXpPrint and assembleMergeXpPrint below take the same assemble_id but call separate
     * PrintApi endpoints.
     */
    fun assembleXpPrint(assemble_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .assembleXpPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun assembleKMPrint(assemble_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .assembleKMPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Merge variant of the assemble dispatch; same arguments, different endpoint.
     */
    fun assembleMergeXpPrint(assemble_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .assembleMergeXpPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun assembleMergeKMPrint(assemble_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .assembleMergeKMPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * The method name keeps the spelling metarial, and so does the PrintApi method it calls, so
     * rename both together or neither.
     */
    fun metarialReturnXpPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .metarialReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun metarialReturnKMPrint(return_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .metarialReturnKMPrint(return_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * otherIn and stockOtherIn below are separate PrintApi endpoints; pick the one that matches
     * the document.
     */
    fun otherInXpPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .otherInXpPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun otherInKMPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .otherInKMPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Outbound counterpart of otherInXpPrint; same single id plus the stored printer id.
     */
    fun otherOutXpPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .otherOutXpPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun otherOutKMPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .otherOutKMPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Sends a store user order. printStoreOrder at the end of this object takes the same kind of
     * order_id and the same stored printer id but calls a different endpoint.
     */
    fun storeUserOrderXpPrint(order_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .storeUserOrderXpPrint(order_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun storeUserOrderKMPrint(order_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .storeUserOrderKMPrint(order_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Relay-order variant with the same order_id parameter.
     */
    fun storeUserRelayOrderXpPrint(order_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .storeUserRelayOrderXpPrint(order_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun storeUserRelayOrderKMPrint(order_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .storeUserRelayOrderKMPrint(order_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Delivery orders use delivery_id with the stored printer.
     */
    fun deliveryOrderXpPrint(delivery_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .deliveryOrderXpPrint(delivery_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun deliveryOrderKMPrint(delivery_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .deliveryOrderKMPrint(delivery_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Takes an id named rid and sends it as given.
     */
    fun stockOtherInXpPrint(rid: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockOtherInXpPrint(rid, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockOtherInKMPrint(rid: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockOtherInKMPrint(rid, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * stockOther uses other_id, separate from the stockOtherIn pair above.
     */
    fun stockOtherXpPrint(other_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockOtherXpPrint(other_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun stockOtherKMPrint(other_id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .stockOtherKMPrint(other_id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    /**
     * Pay orders use the generic id parameter; it is forwarded unchanged.
     */
    fun payOrderXpPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .payOrderXpPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun payOrderKMPrint(id: String?) = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
            .payOrderKMPrint(id, SpUtils.getString("sp_cloud_printer_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * start and limit page the cloud-printer list and pass through as given; nothing here checks
     * for negative or zero values.
     */
    fun getPrintCloudList(start: Int, limit: Int): Flowable<ResponseData<ListData<PrintCloudSettingEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintCloudList(start, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the saved record as a PrintCloudSettingEntity, while deletePrintCloud and
     * printCloudDemo return only ResponseData<Any>.
     */
    fun savePrintCloud(params: PrintCloudAddParams): Flowable<ResponseData<PrintCloudSettingEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .savePrintCloud(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletes by id; a null id is forwarded, not rejected here.
     */
    fun deletePrintCloud(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .deletePrintCloud(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes the cloud-printer record id, not the stored sp_cloud_printer_id, so the caller chooses
     * which printer to use.
     */
    fun printCloudDemo(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .printCloudDemo(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * start and limit page the employee list; word, shop_id and id are nullable filters passed
     * straight through in that order.
     */
    fun getPrintCloudAssignEmployeeList(start: Int, limit: Int, word: String?, shop_id: String?, id: String?): Flowable<ResponseData<ListData<PrintCloudAssignEmployeeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .getPrintCloudAssignEmployeeList(start, limit, word, shop_id, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * ids is one String, so several employees must already be joined by the caller; nothing here
     * builds it from a list, unlike the mergeCash methods.
     */
    fun addPrinterCloudUser(ids: String?, printer_config_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .addPrinterCloudUser(ids, printer_config_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Declares ResponseData<Any> as its return type, unlike the expression-bodied dispatch methods
     * above, and likewise reads sp_cloud_printer_id when called.
     */
    fun printStoreOrder(order_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .printStoreOrder(order_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * KM counterpart of printStoreOrder with the same order_id and stored printer id.
     */
    fun printStoreOrderKM(order_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PrintApi::class.java)
                .printStoreOrderKM(order_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
