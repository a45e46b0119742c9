/*
 * Declares Retrofit endpoints for account log records and related lookups: listing, detail, saving
 * through several endpoints, blocking and revoking, plus owner, container, account type and
 * pending-payment queries. Each method returns a Flowable wrapping ResponseData, so a request goes
 * out only when a caller subscribes, and the Retrofit instance must carry an RxJava 3 call
 * adapter. Paths that start with a slash resolve against the base URL's host root. Nullable @Query
 * and @Field arguments are dropped from the request when null, while non-null Int paging arguments
 * are always sent.
 */
package cn.solsarex.android.saas.sales.api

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
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountLogApi {
  /**
   * start and limit are non-null Int and always sent; each of the ten String filters is omitted
   * when null, so passing null means no filter at all rather than an empty one.
   */
  @GET("/accountLog/index")
  fun getAccountLogList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?,
    @Query("type") type: String?,
    @Query("deal_user_type") deal_user_type: String?,
    @Query("deal_user_id") deal_user_id: String?,
    @Query("shop_id") shop_id: String?,
    @Query("account_id") account_id: String?,
    @Query("create_user_id") create_user_id: String?,
    @Query("payment_type") payment_type: String?,
    @Query("account_type_id") account_type_id: String?
  ): Flowable<ResponseData<AccountLogListData>>

  @GET("/accountLog/accountSellDetail")
  fun getAccountSellDetail(
    @Query("id") id: String?
  ): Flowable<ResponseData<AccountLog>>

  /**
   * Both save overloads post to the same path; Kotlin picks one by the static type of the
   * argument, and what goes into the JSON body depends on which class gets serialized.
   */
  @POST("/accountLog/save")
  fun save(@Body body: AccountLogSaveBody?): Flowable<ResponseData<Any>>

  @POST("/accountLog/save")
  fun save(@Body body: AccountLogAddParams?): Flowable<ResponseData<Any>>

  /**
   * Named delete, but it posts a form-encoded id to the block path.
   */
  @FormUrlEncoded
  @POST("/accountLog/block")
  fun delete(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @GET("/accountLog/accountType")
  fun getAccountTypeList(): Flowable<ResponseData<List<AccountType>>>

  @GET("/owner/index")
  fun getOwnerList(
    @Query("start") start: Int?,
    @Query("limit") limit: Int?,
    @Query("keyword") keyword: String?,
    @Query("state") state: String?,
    @Query("advance_paid_owner") advance_paid_owner: String?
  ): Flowable<ResponseData<ListData<OwnerInfo>>>

  @GET("/agentSellAgent/getContainerList")
  fun getContainerList(
    @Query("start") start: Int?,
    @Query("limit") limit: Int?,
    @Query("warehouse_id") warehouse_id: String?,
    @Query("owner_id") owner_id: String?,
    @Query("shop_id") shop_id: String?,
    @Query("is_settled") is_settled: String?,
    @Query("keyword") keyword: String?
  ): Flowable<ResponseData<List<ContainerNo>>>

  @GET("/accountLog/hangList")
  fun getPaymentList(
    @Query("start") start: Int,
    @Query("limit") limit: Int,
    @Query("begin_date") begin_date: String?,
    @Query("end_date") end_date: String?,
    @Query("payment_type_id") payment_type_id: String?,
    @Query("batch_number") batch_number: String?,
    @Query("type") type: String?,
    @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<PaymentListBaseEntity>>

  /**
   * is_open defaults to "0" and tdate to null, so a Kotlin call hangHandle(ids, accountId) sends
   * is_open=0 and no tdate key at all. ids is sent as one query value, so any joining of several
   * ids must happen before the call.
   */
  @GET("/accountLog/hangHandle")
  fun hangHandle(
    @Query("ids") ids: String?,
    @Query("account_id") account_id: String?,
    @Query("is_open") is_open: String? = "0",
    @Query("tdate") tdate: String? = null
  ): Flowable<ResponseData<Any>>

  @GET("/receipt/shareOwedOrderDetail")
  fun shareOrder(@Query("other_receivable_id") other_receivable_id: String?): Flowable<ResponseData<ShareOwedOrder>>

  @GET("/otherIn/detail")
  fun getAccountLogInDetail(@Query("id") id: String?): Flowable<ResponseData<AccountLogDetail>>

  @FormUrlEncoded
  @POST("/otherIn/revoke")
  fun revokeAccountLogIn(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @FormUrlEncoded
  @POST("/otherIn/delete")
  fun deleteAccountInDraft(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @GET("/otherOut/detail")
  fun getAccountLogOutDetail(@Query("id") id: String?): Flowable<ResponseData<AccountLogDetail>>

  @FormUrlEncoded
  @POST("/otherOut/revoke")
  fun revokeAccountLogOut(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @FormUrlEncoded
  @POST("/otherOut/delete")
  fun deleteAccountOutDraft(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @FormUrlEncoded
  @POST("/accountLog/blockHangOrder")
  fun blockHangOrder(
    @Field("id") id: String?,
    @Field("type") type: String?
  ): Flowable<ResponseData<Any>>

  @POST("/accountLog/handAdd")
  fun saveByOther(@Body body: AccountLogSaveBody?): Flowable<ResponseData<Any>>

  @POST("/accountLog/buyAdd")
  fun saveByBuy(@Body body: AccountLogSaveBody?): Flowable<ResponseData<Any>>

  /**
   * This path has no leading slash, so Retrofit resolves it against the base URL's path instead of
   * the host root; the two agree only when the base URL has no path beyond the host.
   */
  @POST("accountLog/agentOtherAdd")
  fun saveByAgentFee(@Body body: AccountLogSaveBody?): Flowable<ResponseData<Any>>

  @POST("/accountLog/handAddMore")
  fun agentAddSave(@Body body: AccountLogAddParams?): Flowable<ResponseData<Any>>

  @FormUrlEncoded
  @POST("/accountLog/handDelMore")
  fun handDelMore(@Field("id") id: String?): Flowable<ResponseData<Any>>

  @POST("/accountLog/addAgentOtherMore")
  fun agentAddOtherSave(@Body body: AccountLogAddParams?): Flowable<ResponseData<Any>>

  @POST("/accountLog/buyAddMore")
  fun buyAddSave(@Body body: AccountLogAddParams?): Flowable<ResponseData<Any>>

  /**
   * The form key is receipt_id, and the path sits under financialLog rather than accountLog.
   */
  @FormUrlEncoded
  @POST("/financialLog/revokeReceive")
  fun deleteForReceive(@Field("receipt_id") receipt_id: String?): Flowable<ResponseData<Any>>

}
