/*
 * Declares the Retrofit endpoints for assembly orders, their templates and drafts, the default and
 * usual payment accounts, owner and material favourites, and a vehicle-entry lookup. Each method
 * only describes an HTTP request; the request is sent when the returned Flowable is subscribed to,
 * and the reply is parsed into the ResponseData envelope. Form methods send their arguments as
 * url-encoded fields. The @Body methods hand one params object to the configured converter, and
 * the GET methods put their arguments in the query string. The methods share no state and need no
 * call order.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AssemblyOrder
import cn.solsarex.android.saas.sales.entity.AssemblyOrderParams
import cn.solsarex.android.saas.sales.entity.CarNumberEntity
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingEntity
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSortParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerSettingListEntity
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.ui.module.assembly.AssmblyOrderModel

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path here begins with a slash, so Retrofit resolves it against the host root of the base
 * URL and does not append it to any base path.
 */
interface OrderNewApi {

    @FormUrlEncoded
    @POST("/assemble/checkSellOutAjax")
    fun checkSellOutAjax(@Field("assemble_id") assembleId: String?): Flowable<ResponseData<Any>>

    /**
     * isFinish is a non-null Int, so it is always sent, while the assemble id is dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("/assemble/updateFinishState")
    fun updateAssembleFinishState(@Field("assemble_id") assembleId: String?,
                                  @Field("is_finish") isFinish: Int): Flowable<ResponseData<Any>>

    /**
     * The null default lets Kotlin callers omit the id, and then no assemble_id field is sent at
     * all.
     */
    @FormUrlEncoded
    @POST("/assemble/delDraft")
    fun delDraft(@Field("assemble_id") assembleId: String? = null): Flowable<ResponseData<Any>>

    /**
     * This uses the same default as delDraft, so calling it with no argument posts a form without
     * an account_id.
     */
    @FormUrlEncoded
    @POST("/account/saveDefaultAccount")
    fun saveDefaultAccount(@Field("account_id") accountId: String? = null): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/assemble/assembleRevoke")
    fun assembleRevoke(@Field("assemble_id") assembleId: String? = null): Flowable<ResponseData<Any>>

    /**
     * addAssemble and modifyAssemble take the same AssemblyOrderParams body and both parse an
     * AssemblyOrder back, so they differ only in path.
     */
    @POST("/assemble/addAssemble")
    fun assemblyOrder(@Body assemblyOrder: AssemblyOrderParams?): Flowable<ResponseData<AssemblyOrder>>

    @POST("/assemble/modifyAssemble")
    fun modifyAssemblyOrder(@Body assemblyOrder: AssemblyOrderParams?): Flowable<ResponseData<AssemblyOrder>>

    /**
     * A null id, including the default, omits assemble_id from the query string entirely.
     */
    @GET("/assemble/assembleDetail")
    fun assemblyOrderDetails(@Query("assemble_id") assembleId: String? = null): Flowable<ResponseData<AssemblyOrder>>

    /**
     * Retrofit does not care about annotation order, so this is still a url-encoded POST with
     * three optional fields.
     */
    @POST("/assemble/templateSave")
    @FormUrlEncoded
    fun templateSave(@Field("type") type: String?,
                     @Field("template_name") templateName: String?,
                     @Field("template_id") templateId: String?): Flowable<ResponseData<Any>>

    /**
     * The limit default is Int.MAX_VALUE, so a call with no arguments asks for every template from
     * offset 0 in one page. The payload is parsed as a second ResponseData whose data holds the
     * list, so callers unwrap two envelopes to reach it.
     */
    @GET("/assemble/getTemplateList")
    fun getTemplateList(@Query("start") start: Int = 0,
                        @Query("limit") limit: Int = 2147483647): Flowable<ResponseData<ResponseData<MutableList<AssmblyOrderModel>>>>

    @GET("/account/getDefaultAccount")
    fun getDefaultAccount(): Flowable<ResponseData<Account>>

    @GET("/zsy/getEntryInfo")
    fun getEntryInfo(@Query("keywords") keywords: String?): Flowable<ResponseData<ListData<CarNumberEntity>>>

    /**
     * Null arguments are dropped from the URL.
     */
    @GET("/owner/usualList")
    fun getOwnerList(@Query("start") start: Int?,
                     @Query("limit") limit: Int?,
                     @Query("keyword") keyword: String?,
                     @Query("warehouse_id") warehouseId: String?,
                     @Query("show_all") showAll: Int?): Flowable<ResponseData<OwnerSettingListEntity>>

    /**
     * The whole OwnerSettingSetParams object is serialized as the request body, and the reply
     * carries no typed payload.
     */
    @POST("/owner/setUsual")
    fun setOwner(@Body ownerSettingEntityReq: OwnerSettingSetParams?): Flowable<ResponseData<Any>>

    @GET("/account/getUserUsuallyAccountList")
    fun getUserUsuallyAccountList(): Flowable<ResponseData<MutableList<CommonAccountSettingEntity>>>

    @POST("/account/saveUsuallyAccount")
    fun setAccount(@Body accountSettingSetParams: CommonAccountSettingSetParams?): Flowable<ResponseData<Any>>

    /**
     * The same endpoint is parsed into CommonPlasticBasketListEntity here.
     */
    @GET("/metarial/usualList")
    fun getMetarialList(@Query("start") start: Int?,
                        @Query("limit") limit: Int?,
                        @Query("keyword") keyword: String?,
                        @Query("show_all") showAll: Int?): Flowable<ResponseData<CommonPlasticBasketListEntity>>

    /**
     * This variant sends the identical path and query parameters as getMetarialList and differs
     * only in parsing the reply as a ListData of PlasticBox.
     */
    @GET("/metarial/usualList")
    fun getMetarialList_(@Query("start") start: Int?,
                         @Query("limit") limit: Int?,
                         @Query("keyword") keyword: String?,
                         @Query("show_all") showAll: Int?): Flowable<ResponseData<ListData<PlasticBox>>>

    @POST("/metarial/setUsual")
    fun setMetarial(@Body commonPlasticBasketSetParams: CommonPlasticBasketSetParams?): Flowable<ResponseData<Any>>

    //更新自定义排序
    @POST("/metarial/updateMetarialOrder")
    fun updateMetarialSort(@Body params: CommonPlasticBasketSortParams?): Flowable<ResponseData<Any>>
}
