/*
 * Wraps the sales backend's owner, agent order, adjustment, stock log, client and fee endpoints as
 * Flowable calls. Every method takes the same path: it gets a Retrofit instance for
 * SaasSalesApp.BASE_URL from HttpUtils, creates the API proxy, passes its arguments through, and
 * applies the RxHelper.ioMainThread transformer to the result. That proxy is AgentApi everywhere
 * except setOwner, which uses OrderNewApi. The object holds no state. Its only shared inputs are
 * the values stored under the SpUtils keys "sp_shop_id" and "sp_tdate", read at call time by some
 * of the product and log queries. Only importClient reshapes its input, and callers must subscribe
 * to the returned stream for the request to be made.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AgentApi
import cn.solsarex.android.saas.sales.api.OrderNewApi
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AdjustHistoryEntity
import cn.solsarex.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.AdjustInBody
import cn.solsarex.android.saas.sales.entity.AdjustLog
import cn.solsarex.android.saas.sales.entity.AdjustOutBody
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentDetail
import cn.solsarex.android.saas.sales.entity.AgentHistoryOrder
import cn.solsarex.android.saas.sales.entity.AgentInOrderListEntity
import cn.solsarex.android.saas.sales.entity.AgentInitDate
import cn.solsarex.android.saas.sales.entity.AgentItem
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentOrderProduct
import cn.solsarex.android.saas.sales.entity.AgentOwnerAmountSaveParams
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.AgentSearchEntity
import cn.solsarex.android.saas.sales.entity.ClientSetting
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MyContacts
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.entity.ReplenishSetting
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.http.Body

/**
 * A singleton with no fields. SaasSalesApp.BASE_URL and the API proxy are fetched again on every
 * call, so nothing about the endpoint is held between calls at this level.
 */
object AgentService {

    /**
     * Pages owners within one warehouse. start and limit are the paging window, and a null
     * warehouse_id is passed through unchanged. The last argument is always the literal "0", so
     * callers cannot set it.
     */
    fun getOwnerListCommon(start: Int, limit: Int, warehouse_id: String?): Flowable<ResponseData<ListData<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(AgentApi::class.java)
            .getOwnerListCommon(start, limit, warehouse_id,"0")
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The only method routed through OrderNewApi rather than AgentApi. It sends the params object
     * as it is, and the ResponseData<Any> result carries no typed payload.
     */
    fun setOwner(req: OwnerSettingSetParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(OrderNewApi::class.java)
            .setOwner(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The same owner listing as getOwnerListCommon, but filtered by keyword instead of warehouse.
     * It also hard-codes "0" as the final argument.
     */
    fun getOwnerList(start: Int,
                     limit: Int,
                     keyword: String?): Flowable<ResponseData<ListData<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getOwnerList(start, limit, keyword,"0")
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Creates an agent order from the assembled body and returns the server's AgentOrderDetail.
     * modify takes the same body type but calls its own endpoint.
     */
    fun save(@Body body: AgentOrderBody): Flowable<ResponseData<AgentOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .save(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Most filters are optional, so getSellProductList(0, 20, owner_id = "7") sends only paging,
     * owner and the stored shop id. The other filters stay null, and begin_date is sent as the
     * API's start_date argument.
     */
    fun getSellProductList(start: Int,
                           limit: Int,
                           owner_id: String? = null,
                           product_id: String? = null,
                           keyword: String? = null,
                           warehouseId: String? = null,
                           begin_date: String? = null,
                           end_date: String? = null): Flowable<ResponseData<ListData<AgentOrderProduct>>> {
        // Unlike getProductList, the shop id here cannot be supplied by the caller. It is read
        // from SpUtils on every call, so it must already be stored under "sp_shop_id".
        val shop_id = SpUtils.getString("sp_shop_id")
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getSellProductList(start, limit,warehouseId,shop_id, owner_id = owner_id, product_id = product_id, start_date = begin_date, end_date = end_date, keyword = keyword)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * shop_id's default is a Kotlin default expression, so SpUtils is read each time a caller
     * leaves it out, and an explicit value bypasses the stored shop. All six values go across by
     * position, so their order must match the API method.
     */
    fun getProductList(start: Int,
                       limit: Int,
                       keyword: String? = null,
                       warehouse_id: String? = null,
                       is_fixed: String? = null,
                       shop_id: String = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ListData<AgentProduct>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getProductList(start,limit,keyword,warehouse_id,is_fixed,shop_id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * Stock log query. product_id, agent_sell_id and container_no are non-null and must be
     * supplied. Warehouse, type, board and both dates may be null. All ten values are passed by
     * position in this exact order.
     */
    fun getAgentLogList(start: Int,
                        limit: Int,
                        warehouse_id: String?,
                        product_id: String,
                        agent_sell_id: String,
                        container_no: String,
                        type_id: String?,
                        board_id: String?,
                        begin_date: String?,
                        end_date: String?): Flowable<ResponseData<ListData<StockLog>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentLogList(start,limit,warehouse_id,product_id,agent_sell_id,container_no,type_id,board_id,begin_date,end_date)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Lists adjustable products. begin_date is renamed to the API's start_date here too, and
     * shop_id defaults to the stored "sp_shop_id" read at call time. Only the first four values
     * are positional; the rest are matched by name.
     */
    fun getAdjustProductList(start: Int,
                        limit: Int,
                        owner_id: String? = null,
                        product_id: String? = null,
                        warehouse_id: String? = null,
                        begin_date: String? = null,
                        end_date: String? = null,
                        keyword: String? = null,
                        shop_id: String = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ListData<AgentAdjustProduct>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustProductList(start,limit,owner_id,product_id, start_date = begin_date, end_date = end_date,warehouse_id = warehouse_id, keyword = keyword, shop_id = shop_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * end_date defaults to the value stored under "sp_tdate", read when the argument is omitted.
     * Passing end_date = null explicitly replaces that default with null. Because begin_date
     * defaults to null, a call with only start and limit carries just the stored end date.
     */
    fun getAdjustLogList(start: Int,
                         limit: Int,
                         warehouse_id: String? = null,
                         product_id: String? = null,
                         agent_sell_id: String? = null,
                         container_no: String? = null,
                         begin_date: String? = null,
                         end_date: String? = SpUtils.getString("sp_tdate")): Flowable<ResponseData<ListData<AdjustLog>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustLogList(start, limit,warehouse_id,product_id,agent_sell_id,container_no,begin_date,end_date)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Posts an inbound adjustment and returns its AdjustDetail. adjustOut mirrors it with
     * AdjustOutBody, and each direction has its own detail and revoke calls.
     */
    fun adjustIn(body: AdjustInBody): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .adjustIn(body)
                .compose(RxHelper.ioMainThread())
    }

    fun adjustOut(body: AdjustOutBody): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .adjustOut(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Loads an inbound adjustment by rid. The outbound lookup that follows takes other_id instead.
     */
    fun getAdjustInDetail(rid: String?): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustInDetail(rid)
                .compose(RxHelper.ioMainThread())
    }

    fun getAdjustOutDetail(other_id: String?): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustOutDetail(other_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Revokes an inbound adjustment. Every revoke and delete call in this object returns the
     * untyped ResponseData<Any>.
     */
    fun revokeAdjustIn(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .revokeAdjustIn(id)
                .compose(RxHelper.ioMainThread())
    }

    fun revokeAdjustOut(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .revokeAdjustOut(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Loads one agent order into the same AgentOrderDetail type that save, modify and
     * getAgentRecentDetail return.
     */
    fun getAgentOrderDetail(id: String?): Flowable<ResponseData<AgentOrderDetail>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentOrderDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Revoking goes to its own endpoint, separate from deleteAgentOrder, even though both take
     * just the order id.
     */
    fun revokeAgentOrder(id: String?): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(AgentApi::class.java)
            .revokeAgentOrder(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * state has no default, so every caller must pass it, even if only as null. The nine filters
     * after it default to null. All eleven values are passed by position, so adding a filter means
     * keeping this order in step with the API method.
     */
    fun getAgentHistoryList(start: Int,
                            limit: Int,
                            state:String?,
                            warehouse_id:String? = null,
                            container_no:String? = null,
                            owner_id:String? = null,
                            order_no:String? = null,
                            begin_date:String? = null,
                            end_date:String? = null,
                            word:String? = null,
                            is_settled: String? = null
    ): Flowable<ResponseData<ListData<AgentHistoryOrder>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentHistoryList(start, limit,state,warehouse_id,container_no,owner_id,order_no,begin_date,end_date,word,is_settled)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Deletes an agent order by id through a different endpoint from revokeAgentOrder.
     */
    fun deleteAgentOrder(id: String?): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .deleteAgentOrder(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends an edited AgentOrderBody, the same type save uses, and returns the updated
     * AgentOrderDetail.
     */
    fun modify(body: AgentOrderBody): Flowable<ResponseData<AgentOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .modify(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no paging arguments: it always requests start 0 with limit Int.MAX_VALUE, so the whole
     * filtered list comes back in one response. Only word, state and type_id are read from
     * searchEntity, and is_batch_number defaults to null.
     */
    fun getAgentList(searchEntity: AgentSearchEntity,is_batch_number: String? = null): Flowable<ResponseData<ListData<AgentItem>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentList(0, Int.MAX_VALUE, word = searchEntity.word, state = searchEntity.state,type_id = searchEntity.type_id,is_batch_number = is_batch_number)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Loads one agent by client_id. saveAgent posts the same AgentDetail type back.
     */
    fun getAgentDetail(client_id: String?): Flowable<ResponseData<AgentDetail>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentDetail(client_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The ids string goes through unchanged; no splitting or joining happens here.
     */
    fun deleteAgent(ids: String?): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .deleteAgent(ids)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * client_id comes before the paging pair here, unlike the other list calls in this object,
     * where start and limit lead.
     */
    fun getAgentInitList(client_id: String?, start: Int, limit: Int): Flowable<ResponseData<ListData<AgentInitDate>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentInitList(client_id,start,limit)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * init_amount, tdate and note are non-null strings, so callers must format the amount and date
     * as text before calling. Only client_id may be null.
     */
    fun adjustAgentInit(client_id: String?,init_amount: String,tdate: String,note: String): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .adjustAgentInit(client_id,init_amount,tdate,note)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Like getAgentList, it fetches every customer category in one request, using start 0 and
     * limit Int.MAX_VALUE.
     */
    fun getTypeList(): Flowable<ResponseData<ListData<CustomerCategory>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getTypeList(0, Int.MAX_VALUE)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Saves an agent from a full AgentDetail. The response is untyped, so callers learn only the
     * outcome, not the saved record.
     */
    fun saveAgent(body: AgentDetail): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .saveAgent(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the request body by hand instead of passing an entity. Each contact becomes an object
     * with name and phone, kept in list order inside a "clients" array. For example, two contacts
     * give {"clients":[{...},{...}]}, and an empty list still sends {"clients":[]}.
     */
    fun importClient(list: MutableList<MyContacts>):Flowable<ResponseData<Any>> {
        val json = JSONObject()
        val array = JSONArray()
        for (contacts in list){
            val jsonSub = JSONObject()
            // org.json's put removes the key when the value is null. A contact with a null name or
            // phone is therefore sent without that field, not with a JSON null.
            jsonSub.put("name",contacts.name)
            jsonSub.put("phone",contacts.phone)
            array.put(jsonSub)
        }
        json.put("clients",array)
        // The JSON is serialized once and labelled UTF-8 through the media type. This body is
        // built eagerly, before anything subscribes to the returned Flowable.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(AgentApi::class.java)
            .importClient(requestBody)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Reads the client settings; the endpoint takes no arguments.
     */
    fun getClientSet(): Flowable<ResponseData<ClientSetting>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getClientSet()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Reads the replenish settings; the endpoint takes no arguments.
     */
    fun getReplenishSet():Flowable<ResponseData<ReplenishSetting>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getReplenishSet()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Spreads the search entity across fourteen positional arguments. Unlike getAdjustInLog, it
     * sends type_id, batch_number and agent_sell_id but no container_no. The entity's beginDate
     * and endDate fill the API's date slots.
     */
    fun getAdjustOutLog(start: Int,
                        limit: Int,
                        state: String?,
                        keyword: String?,
                        searchEntity: AdjustHistorySearchEntity):Flowable<ResponseData<ListData<AdjustHistoryEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustOutLog(start,limit,state,searchEntity.warehouse_id,searchEntity.deal_user_type,searchEntity.deal_user_id,searchEntity.type_id,searchEntity.beginDate,searchEntity.endDate,searchEntity.create_user_ids,searchEntity.products,keyword,searchEntity.batch_number,searchEntity.agent_sell_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Twelve positional arguments. container_no goes where getAdjustOutLog sends type_id, and the
     * entity's type_id, batch_number and agent_sell_id are not sent at all.
     */
    fun getAdjustInLog(start: Int,
                        limit: Int,
                        state: String?,
                        keyword: String?,
                        searchEntity: AdjustHistorySearchEntity):Flowable<ResponseData<ListData<AdjustHistoryEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustInLog(start,limit,state,searchEntity.warehouse_id,searchEntity.deal_user_type,searchEntity.deal_user_id,searchEntity.container_no,searchEntity.beginDate,searchEntity.endDate,searchEntity.create_user_ids,searchEntity.products,keyword)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The payload is a bare String rather than an entity, so callers read it straight from the
     * ResponseData.
     */
    fun getAgentRulesBatch():Flowable<ResponseData<String>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentRulesBatch()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Saves owner charges and returns the resulting fee list. saveAgentOtherAmount takes the same
     * params type but posts to its own endpoint.
     */
    fun saveAgentOwnerAmount(body: AgentOwnerAmountSaveParams):Flowable<ResponseData<MutableList<AgentChargeFeeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .saveAgentOwnerAmount(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Deletes an owner charge by a single id.
     */
    fun delAgentOwnerAmount(id:String?):Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .delAgentOwnerAmount(id)
                .compose(RxHelper.ioMainThread())
    }

    fun saveAgentOtherAmount(body: AgentOwnerAmountSaveParams):Flowable<ResponseData<MutableList<AgentChargeFeeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .saveAgentOtherAmount(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Deleting an other charge needs both id and other_id, unlike delAgentOwnerAmount, which needs
     * only one.
     */
    fun delAgentOtherAmount(id:String?,other_id:String?):Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .delAgentOtherAmount(id,other_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Both filters are optional strings passed through unchanged. The result uses the same
     * AgentOrderDetail type as a saved order.
     */
    fun getAgentRecentDetail(owner_id: String?, is_agent_and_self: String?):Flowable<ResponseData<AgentOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAgentRecentDetail(owner_id,is_agent_and_self)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 销售出库
     */
    fun getAgentDeliverList(start: Int, limit: Int, state: String?, start_date: String?,end_date:String?, keyword: String?): Flowable<ResponseData<ListData<AgentInOrderListEntity>>> {
        // Dates are already called start_date and end_date here, so they pass through without the
        // renaming the product queries do.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java)
                .getAgentDeliverList(start, limit, state, start_date,end_date, keyword)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The detail call reuses the list item type AgentInOrderListEntity instead of a separate
     * detail entity.
     */
    fun getAgentDeliverDetail(id: String?): Flowable<ResponseData<AgentInOrderListEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java)
            .getAgentDeliverDetail(id)
            .compose(RxHelper.ioMainThread())
    }
}
