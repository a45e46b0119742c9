/*
 * Declares Retrofit endpoints for clients, agent deliveries, agent sell orders and their fee
 * lines, stock adjustments in and out, owner and product lookups, and client import. Every method
 * returns Flowable<ResponseData<...>>, so nothing is sent until subscription. List endpoints share
 * start/limit paging as non-null Ints that are always sent, while nullable filters drop out of the
 * query when null. Several Kotlin parameter names differ from the wire keys in the annotations,
 * and only the annotation value reaches the server. One method reads a default shop id from
 * SpUtils at call time.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AdjustHistoryEntity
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
import cn.solsarex.android.saas.sales.entity.ClientSetting
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ReplenishSetting
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockLog
import io.reactivex.rxjava3.core.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AgentApi {
  /**
   * The search text goes out under the key word, as in the adjust in and out log lists; the
   * deliver and history lists send theirs as keyword.
   */
  @GET("/client/getList")
  fun getAgentList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("word") word: String?,
    @Query("state") state: String?,
    @Query("type_id") type_id: String?,
    @Query("is_batch_number") is_batch_number: String?
  ): Flowable<ResponseData<ListData<AgentItem>>>

  @GET("/client/getTypeList")
  fun getTypeList(
    @Query("start") start: Int,
    @Query("limit") limit: Int
  ): Flowable<ResponseData<ListData<CustomerCategory>>>

  /**
   * Details come from a GET on the edit path, and saveAgent posts the same AgentDetail type back.
   */
  @GET("/client/edit")
  fun getAgentDetail(@Query("client_id") client_id: String?): Flowable<ResponseData<AgentDetail>>

  @POST("/client/save")
  fun saveAgent(@Body body: AgentDetail?): Flowable<ResponseData<Any>>

  /**
   * ids goes out as a single form field value; no splitting or joining happens here.
   */
  @FormUrlEncoded
  @POST("/client/delete")
  fun deleteAgent(@Field("ids") ids: String?): Flowable<ResponseData<Any>>

  /**
   * The Kotlin parameter word is sent as keyword.
   */
  @GET("/agentDeliver/index")
  fun getAgentDeliverList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("state") state: String?,
    @Query("start_date") start_date: String?,
    @Query("end_date") end_date: String?,
    @Query("keyword") word: String?
  ): Flowable<ResponseData<ListData<AgentInOrderListEntity>>>

  @GET("/agentDeliver/detail")
  fun getAgentDeliverDetail(@Query("id") id: String?): Flowable<ResponseData<AgentInOrderListEntity>>

  @GET("/ownerFinancial/ownerList")
  fun getOwnerList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("keyword") keyword: String?,
    @Query("state") state: String?
  ): Flowable<ResponseData<ListData<OwnerInfo>>>

  @GET("/owner/usualList")
  fun getOwnerListCommon(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("show_all") show_all: String?
  ): Flowable<ResponseData<ListData<OwnerInfo>>>

  @GET("/agentSellAgent/getProductList")
  fun getProductList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("keyword") keyword: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("is_fixed") is_fixed: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<ListData<AgentProduct>>>

  /**
   * save and modify take the same AgentOrderBody and both return an AgentOrderDetail; they differ
   * only in the path.
   */
  @POST("/agentSellAgent/save")
  fun save(@Body body: AgentOrderBody?): Flowable<ResponseData<AgentOrderDetail>>

  @POST("/agentSellAgent/modify")
  fun modify(@Body body: AgentOrderBody?): Flowable<ResponseData<AgentOrderDetail>>

  @FormUrlEncoded
  @POST("/agentSellAgent/revoke")
  fun revokeAgentOrder(@Field("agent_sell_id") agent_sell_id: String?): Flowable<ResponseData<Any>>

  /**
   * The parameter is named id, but the form key is agent_sell_id, matching revokeAgentOrder.
   */
  @FormUrlEncoded
  @POST("/agentSellAgent/delete")
  fun deleteAgentOrder(@Field("agent_sell_id") id: String?): Flowable<ResponseData<Any>>

  /**
   * shop_id defaults to SpUtils.getString("sp_shop_id"), which is evaluated on each Kotlin call
   * that leaves the argument out. A caller who passes null explicitly sends no shop_id, because
   * the default applies only to an omitted argument. word is sent as keyword.
   */
  @GET("/agentSellAgent/index")
  fun getAgentHistoryList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("state") state: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("container_no") container_no: String?,
    @Query("owner_id") owner_id: String?,
    @Query("order_no") order_no: String?,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?,
    @Query("keyword") word: String?,
    @Query("is_settled") is_settled: String?,
    @Query("shop_id") shop_id: String? = SpUtils.getString("sp_shop_id")
  ): Flowable<ResponseData<ListData<AgentHistoryOrder>>>

  @GET("/agentSellAgent/detail")
  fun getAgentOrderDetail(@Query("agent_sell_id") agent_sell_id: String?): Flowable<ResponseData<AgentOrderDetail>>

  @GET("/system/isOpenSet")
  fun getReplenishSet(): Flowable<ResponseData<ReplenishSetting>>

  @GET("/system/isOpenClientSet")
  fun getClientSet(): Flowable<ResponseData<ClientSetting>>

  /**
   * Both arguments are optional filters; with both null the request carries no query string at
   * all.
   */
  @GET("/agentSellAgent/recentDetail")
  fun getAgentRecentDetail(
    @Query("owner_id") owner_id: String?,
    @Query("is_agent_and_self") is_agent_and_self: String? ): Flowable<ResponseData<AgentOrderDetail>>

  @GET("/agentSellAgent/agentRulesBatch")
  fun getAgentRulesBatch(): Flowable<ResponseData<String>>

  /**
   * Returns a MutableList of AgentChargeFeeEntity rather than a single saved item;
   * saveAgentOtherAmount takes the same body type and returns the same list type on a different
   * path.
   */
  @POST("/agentSellAgent/saveAgentOwnerAmount")
  fun saveAgentOwnerAmount(@Body body: AgentOwnerAmountSaveParams?): Flowable<ResponseData<MutableList<AgentChargeFeeEntity>>>

  @FormUrlEncoded
  @POST("/agentSellAgent/delAgentOwnerAmount")
  fun delAgentOwnerAmount(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @POST("/agentSellAgent/saveAgentOtherAmount")
  fun saveAgentOtherAmount(@Body body: AgentOwnerAmountSaveParams?): Flowable<ResponseData<MutableList<AgentChargeFeeEntity>>>

  /**
   * Unlike delAgentOwnerAmount, this removal sends other_id as well as id; either one is dropped
   * from the form when null.
   */
  @FormUrlEncoded
  @POST("/agentSellAgent/delAgentOtherAmount")
  fun delAgentOtherAmount(@Field("id") id: String?,
                          @Field("other_id") other_id: String?
  ): Flowable<ResponseData<Any>>

  /**
   * start_date goes out under begin_date, whereas the adjust in and out logs send start_date under
   * its own name.
   */
  @GET("/agentSellAgent/adjustProductList")
  fun getAdjustProductList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("owner_id") owner_id: String?,
    @Query("product_id") product_id: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("begin_date") start_date: String?,
    @Query("end_date") end_date: String?,
    @Query("keyword") keyword: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<ListData<AgentAdjustProduct>>>

  /**
   * adjustIn posts under stockOtherIn and adjustOut under stockOther. Both return an AdjustDetail,
   * the same type that getAdjustInDetail and getAdjustOutDetail return, keyed by rid and other_id
   * respectively.
   */
  @POST("/stockOtherIn/save")
  fun adjustIn(@Body body: AdjustInBody?): Flowable<ResponseData<AdjustDetail>>

  @POST("/stockOther/save")
  fun adjustOut(@Body body: AdjustOutBody?): Flowable<ResponseData<AdjustDetail>>

  @GET("/stockOtherIn/detail")
  fun getAdjustInDetail(@Query("rid") rid: String?): Flowable<ResponseData<AdjustDetail>>

  @FormUrlEncoded
  @POST("/stockOtherIn/revoke")
  fun revokeAdjustIn(@Field("rid") rid: String?): Flowable<ResponseData<Any>>

  /**
   * getAdjustInLog and getAdjustOutLog both page ListData<AdjustHistoryEntity>. The in log filters
   * by container_no, while the out log adds type_id, batchs and container_nos.
   */
  @GET("/stockOtherIn/indexNew")
  fun getAdjustInLog(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("state") state: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("deal_user_type") deal_user_type: String?,
    @Query("deal_user_id") deal_user_id: String?,
    @Query("container_no") container_no: String?,
    @Query("start_date") start_date: String?,
    @Query("end_date") end_date: String?,
    @Query("create_user_ids") create_user_ids: String?,
    @Query("products") products: String?,
    @Query("word") word: String?
  ):  Flowable<ResponseData<ListData<AdjustHistoryEntity>>>

  @GET("/stockLog/getAgentLog")
  fun getAgentLogList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("product_id") product_id: String?,
    @Query("agent_sell_id") agent_sell_id: String?,
    @Query("container_no") container_no: String?,
    @Query("type_id") type_id: String?,
    @Query("board_id") board_id: String?,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?
  ): Flowable<ResponseData<ListData<StockLog>>>

  @GET("/stockOther/detail")
  fun getAdjustOutDetail(@Query("other_id") other_id: String?): Flowable<ResponseData<AdjustDetail>>

  @FormUrlEncoded
  @POST("/stockOther/revoke")
  fun revokeAdjustOut(@Field("other_id") other_id: String?): Flowable<ResponseData<Any>>

  /**
   * batch_number and container_no are sent under the plural keys batchs and container_nos.
   */
  @GET("/stockOther/indexNew")
  fun getAdjustOutLog(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("state") state: String?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("deal_user_type") deal_user_type: String?,
    @Query("deal_user_id") deal_user_id: String?,
    @Query("type_id") type_id: String?,
    @Query("start_date") start_date: String?,
    @Query("end_date") end_date: String?,
    @Query("create_user_ids") create_user_ids: String?,
    @Query("products") products: String?,
    @Query("word") word: String?,
    @Query("batchs") batch_number: String?,
    @Query("container_nos") container_no: String?
  ):  Flowable<ResponseData<ListData<AdjustHistoryEntity>>>

  /**
   * Shares most filters with getAgentLogList but leaves out type_id and board_id and returns
   * AdjustLog entries instead of StockLog.
   */
  @GET("/stockLog/getAgentAdjustLog")
  fun getAdjustLogList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("product_id") product_id: String?,
    @Query("agent_sell_id") agent_sell_id: String?,
    @Query("container_no") container_no: String?,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?
  ): Flowable<ResponseData<ListData<AdjustLog>>>

  /**
   * start_date is sent as begin_date.
   */
  @GET("/agentSellAgent/sellProductList")
  fun getSellProductList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("shop_id") shop_id: String?,
    @Query("owner_id") owner_id: String?,
    @Query("product_id") product_id: String?,
    @Query("keyword") keyword: String?,
    @Query("begin_date") start_date: String?,
    @Query("end_date") end_date: String?
  ): Flowable<ResponseData<ListData<AgentOrderProduct>>>

  /**
   * The Kotlin parameter note is sent as remark; init_amount is a String, so any number formatting
   * is left to the caller.
   */
  @FormUrlEncoded
  @POST("/client/changeInitAmount")
  fun adjustAgentInit(@Field("client_id") client_id: String?,
                       @Field("init_amount") init_amount: String?,
                       @Field("tdate") tdate: String?,
                       @Field("remark") note: String?
      ): Flowable<ResponseData<Any>>

  /**
   * client_id comes first here, unlike the other list calls, which begin with start and limit.
   */
  @GET("/client/getInitLog")
  fun getAgentInitList(@Query("client_id") client_id: String?,
                   @Query("start") start: Int,
                   @Query("limit") limit: Int
  ): Flowable<ResponseData<ListData<AgentInitDate>>>

  @POST("/client/importClient")
  fun importClient(@Body requestBody: RequestBody?): Flowable<ResponseData<Any>>

}
