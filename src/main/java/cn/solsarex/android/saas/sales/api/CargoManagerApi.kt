/*
 * Declares Retrofit endpoints for cargo owners: a filtered, paged owner list, detail, save and
 * delete, opening-balance records, owner categories, bulk import from a prebuilt RequestBody, a
 * supplier ledger query and the ownerSell user accounts. Paged calls take a start offset and a
 * limit, with null filters dropped from the query string. Most replies decode into ResponseData,
 * with lists wrapped in ListData; getOwnerSellPermission instead returns an undecoded body.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerSellDetailEntity
import cn.solsarex.android.saas.sales.entity.OwnerSellListEntity
import cn.solsarex.android.saas.sales.entity.OwnerSellSaveParams
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEvent
import cn.solsarex.android.saas.sales.entity.UserRoleDetailEntity
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.entity.owner.OwnerType

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 货主接口
 */
interface CargoManagerApi {

    // 货主列表
    @GET("/owner/index")
    fun getList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("state") state: String?,
        @Query("type_id") type_id: String?
    ): Flowable<ResponseData<ListData<Owner>>>

    // 货主详情
    @GET("/owner/detail")
    fun getDetail(
        @Query("owner_id") owner_id: String?
    ): Flowable<ResponseData<OwnerDetail>>

    // 货主保存
    @POST("/owner/save")
    fun save(
        @Body ownerBody: OwnerDetail?
    ): Flowable<ResponseData<OwnerDetail>>

    // 货主建账期初金额
    @GET("/owner/getInitList")
    fun getInitAmountList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("owner_id") owner_id: String?
    ): Flowable<ResponseData<ListData<InitAmountRecord>>>

    // 货主分类列表 /ownerType/index
    @GET("/ownerType/index")
    fun getCategoryList(
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<ResponseData<ListData<OwnerType>>>

    // 货主分类新增 /ownerType/save
    @FormUrlEncoded
    @POST("/ownerType/save")
    fun saveCategory(
        @Field("name") name: String?,
        @Field("remark") note: String?
    ): Flowable<ResponseData<Any>>

    // 货主分类删除 /ownerType/delete
    @FormUrlEncoded
    @POST("/ownerType/delete")
    fun deleteCategory(
        @Field("type_id") id: String?
    ): Flowable<ResponseData<Any>>

    // 货主导入 /owner/importOwner
    @POST("/owner/importOwner")
    fun importOwner(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseData<Any>>

    // 删除货主 /owner/delete
    @FormUrlEncoded
    @POST("/owner/delete")
    fun deleteOwner(@Field("owner_id") owner_id: String?): Flowable<ResponseData<Any>>

    /**
     * Calls the supplier ledger detail under /financialLog. It returns one SupplierLogDetailEvent
     * rather than a ListData page.
     */
    @GET("/financialLog/supplierDetail")
    fun getCustomDocList(
        @Query("supplier_id") supplier_id: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("filter_pay") filterPay: String?,
        @Query("filter_owed") filterOwed: String?,
        @Query("filter_return") filterReturn: String?,
        @Query("payment_type") paymentType: String?,
        @Query("order_no") orderNo: String?,
        @Query("create_user_id") createUserId: String?,
        @Query("shop_id") shopId: String?,
        @Query("pay_state_id") payStateId: String?,
        @Query("account_id") accountId: String?
    ): Flowable<ResponseData<SupplierLogDetailEvent>>

    /**
     * Pages ownerSell users by start offset and limit; a null word drops the filter, while an
     * empty string is still sent as an empty value.
     */
    @GET("/ownerSell/index")
    fun getOwnerSellList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<OwnerSellListEntity>>>

    /**
     * Keyed by role_id rather than user_id, unlike its neighbours, and returns a
     * UserRoleDetailEntity instead of an ownerSell type.
     */
    @GET("/ownerSell/detailInfo")
    fun getOwnerRoleDetailInfo(
        @Query("role_id") role_id: String?
    ): Flowable<ResponseData<UserRoleDetailEntity>>

    /**
     * Loads one ownerSell user by user_id; a null id omits the query parameter instead of failing
     * locally.
     */
    @GET("/ownerSell/detail")
    fun getOwnerSellDetail(
        @Query("user_id") user_id: String?
    ): Flowable<ResponseData<OwnerSellDetailEntity>>

    /**
     * Saves an ownerSell user from OwnerSellSaveParams; Retrofit throws before sending if body is
     * null, and the Any payload leaves success to the wrapper.
     */
    @POST("/ownerSell/save")
    fun ownerSellSave(
        @Body body: OwnerSellSaveParams?
    ): Flowable<ResponseData<Any>>

    /**
     * The only method here returning raw ResponseBody, so the permission data skips ResponseData
     * decoding and the caller must parse the bytes and close the body.
     */
    @GET("/ownerSell/userPermission")
    fun getOwnerSellPermission(
        @Query("user_id") user_id: String?
    ): Flowable<ResponseBody>

    /**
     * Deletes an ownerSell user by form-encoded user_id; a null id is left out of the form.
     */
    @FormUrlEncoded
    @POST("/ownerSell/delete")
    fun deleteOwnerSell(
        @Field("user_id") user_id: String?
    ): Flowable<ResponseData<Any>>

}
