/*
 * Declares the Retrofit endpoints behind purchasing. They cover purchase orders and their returns,
 * quality testing orders, usual accounts and packaging materials, category-based quality,
 * inspection and grade lookups, and sold-out checks. Each method returns an RxJava Flowable that
 * issues its request when subscribed, and every endpoint decodes into ResponseData. Paged
 * endpoints take start and limit and, except the material list decoded as
 * CommonPlasticBasketListEntity, wrap rows in ListData. The interface holds no state, so calls
 * need no fixed order.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ArrivalRatingEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyReturn
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.BuyReturnDetailReq
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingEntity
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseHistoryOrder
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOriginEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectionCreateParams
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder

import io.reactivex.rxjava3.core.Flowable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BuyApi {

    /**
     * Seventeen parameters map one-to-one to query keys, and the Kotlin parameter page is sent as
     * start. Retrofit omits each nullable filter whose value is null, so a caller drops a filter
     * by passing null.
     */
    @GET("/buy/index")
    fun getList(@Query("start") page: Int,
                @Query("limit") limit: Int,
                @Query("state") state: String?,
                @Query("is_empty_price") isEmptyPrice: String?,
                @Query("is_finish") isFinish: String?,
                @Query("supplier_id") supplierId: String?,
                @Query("order_no") orderNo: String?,
                @Query("buy_user_id") buyUserId: String?,
                @Query("warehouse_id") warehouseId: String?,
                @Query("is_batch_number") isBatchNumber: String?,
                @Query("batch_number") batchNumber: String?,
                @Query("begin_date") beginDate: String?,
                @Query("end_date") endDate: String?,
                @Query("shop_id") shopId: String?,
                @Query("product_id") productId: String?,
                @Query("keyword") keyword: String?,
                @Query("show_product") showProduct: String?) : Flowable<ResponseData<ListData<PurchaseHistoryOrder>>>

    /**
     * Pages like getList; buy_id and show_product are added only when non-null.
     */
    @GET("/buyReturn/index")
    fun getReturnList(@Query("start") page: Int,
                      @Query("limit") limit: Int,
                      @Query("state") state: String?,
                      @Query("buy_id") buyId: String?,
                      @Query("show_product") showProduct: String?) : Flowable<ResponseData<ListData<BuyReturn>>>

    /**
     * revoke and delete both send buy_id as a form field in a POST body and decode the payload as
     * Any, so success can be read only from the wrapper.
     */
    @FormUrlEncoded
    @POST("/buy/revoke")
    fun revoke(@Field("buy_id") buyId: String?) : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/buy/delete")
    fun delete(@Field("buy_id") buyId: String?) : Flowable<ResponseData<Any>>

    /**
     * Return orders are addressed by return_id, and returnRevoke below uses the same form key.
     */
    @FormUrlEncoded
    @POST("/buyReturn/delete")
    fun returnDelete(@Field("return_id") returnId: String?) : Flowable<ResponseData<Any>>

    /**
     * The body is a BuyReturnDetailReq, unlike returnSave, which takes a BuyReturnBody and gets
     * the saved BuyReturnDetail back.
     */
    @POST("/buyReturn/modify")
    fun returnModify(@Body buyReturnReq: BuyReturnDetailReq?) : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/buyReturn/revoke")
    fun returnRevoke(@Field("return_id") returnId: String?) : Flowable<ResponseData<Any>>

    @GET("/buyReturn/detail")
    fun getReturnDetail(@Query("return_id") returnId: String?) : Flowable<ResponseData<BuyReturnDetail>>

    @GET("/sellerCats/all")
    fun getCategoryAllList() : Flowable<ResponseData<List<GoodsCategory>>>


    /**
     * Its path differs from getUsuallyAccountList's /account/getBuyUsuallyAccountList by the User
     * segment, and it decodes into CommonAccountSettingEntity items rather than Account.
     */
    @GET("/account/getUserBuyUsuallyAccountList")
    fun getPurchaseUsuallyAccountList() : Flowable<ResponseData<List<CommonAccountSettingEntity>>>

    /**
     * Sends the whole setting object as the request body; the result payload is untyped.
     */
    @POST("/account/saveBuyUsuallyAccount")
    fun setPurchaseAccount(@Body accountSettingSetParams: CommonAccountSettingSetParams?) : Flowable<ResponseData<Any>>

    /**
     * Shares the path and query keys with getPurchaseMetarialList; the two differ only in decoding
     * the same response as ListData of PlasticBox or as CommonPlasticBasketListEntity. All four
     * arguments are nullable and are dropped from the query when null.
     */
    @GET("/metarial/buyUsualList")
    fun getPurchaseUserMetarialList(@Query("start") start: Int?, @Query("limit") limit: Int?, @Query("keyword") keyword: String?,@Query("show_all") showAll: Int?) : Flowable<ResponseData<ListData<PlasticBox>>>

    @GET("/metarial/buyUsualList")
    fun getPurchaseMetarialList(@Query("start") start: Int?, @Query("limit") limit: Int?, @Query("keyword") keyword: String?,@Query("show_all") showAll: Int?) : Flowable<ResponseData<CommonPlasticBasketListEntity>>

    @POST("/metarial/setBuyUsual")
    fun setPurchaseMetarial(@Body commonPlasticBasketSetParams: CommonPlasticBasketSetParams?) : Flowable<ResponseData<Any>>

    /**
     * Fetches a BuyOrderDetail keyed only by supplier_id, the same type that detail returns for a
     * buy_id.
     */
    @GET("/buy/recentDetail")
    fun getPurchaseRecentDetail(@Query("supplier_id") supplierId: String?) : Flowable<ResponseData<BuyOrderDetail>>

    /**
     * The payload is a bare String that the caller must interpret.
     */
    @GET("/buy/buyRulesBatch")
    fun getPurchaseRulesBatch() : Flowable<ResponseData<String>>

    /**
     * Date filters here use start_date and end_date, whereas getList uses begin_date and end_date.
     */
    @GET("/qualityTesting/index")
    fun getQualityTestingList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("keyword") keyword: String?,
        @Query("order_no") orderNo: String?,
        @Query("origin_order_no") originOrderNo: String?,
        @Query("supplier_id") supplierId: String?,
        @Query("owner_id") ownerId: String?,
        @Query("create_user_ids") createUserIds: String?,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?
    ) : Flowable<ResponseData<ListData<QualityInspectHistoryEntity>>>

    /**
     * The Kotlin parameter orderSource is sent under the key order_type.
     */
    @GET("/qualityTesting/getOriginOrder")
    fun getQualityTestingOriginOrder(
        @Query("order_type") orderSource: String?,
        @Query("order_id") orderId: String?
    ) : Flowable<ResponseData<QualityInspectOriginEntity>>

    /** 新增 编辑 质检申请单 */
    @POST("/qualityTesting/save")
    fun saveQualityTesting(
        @Body params: QualityInspectionCreateParams?
    ) : Flowable<ResponseData<QualityInspectOrderDetailEntity>>

    /** 申请单==>详情 **/
    @GET("/qualityTesting/detail")
    fun getQualityTestingDetail(
        @Query("quality_testing_id") qualityTestingId: String?,
        @Query("type") type: String?
    ) : Flowable<ResponseData<QualityInspectOrderDetailEntity>>

    /** 质检申请单 撤销 **/
    @GET("/qualityTesting/revoke")
    fun revokeQualityTestingOrder(
        @Query("quality_testing_id") qualityTestingId: String?
    ) : Flowable<ResponseData<Any>>

    /** 质检申请单 删除 **/
    @GET("/qualityTesting/delete")
    fun deleteQualityTestingOrder(
        @Query("quality_testing_id") qualityTestingId: String?
    ) : Flowable<ResponseData<Any>>

    /** 质检申请单 分享 **/
    @GET("/qualityTesting/shareOrder")
    fun shareQualityTestingOrder(
        @Query("quality_testing_id") qualityTestingId: String?
    ) : Flowable<ResponseData<ShareOwedOrder>>


    /**
     * Overloads delete but calls a GET check endpoint, so the three-argument call never reaches
     * /buy/delete. Without a leading slash the path resolves against the base URL's path, while
     * slash-prefixed paths resolve from the host root; the two agree only when the base URL has no
     * path.
     */
    @GET("buy/checkBuyProductLog")
    fun delete(@Query("buy_id") buyId: String?,@Query("product_id") productId: String?,@Query("board_id") boardId: String?) : Flowable<ResponseData<Any>>


    /**
     * Takes the same body type as save, but returns Any instead of the saved BuyOrderDetail. Its
     * path has no leading slash, so it resolves against the base URL's path.
     */
    @POST("buy/modify")
    fun modify(@Body body: PurchaseOrderBody?) : Flowable<ResponseData<Any>>

    @GET("/buy/detail")
    fun detail(@Query("buy_id") id: String?) : Flowable<ResponseData<BuyOrderDetail>>

    /**
     * Save and detail both yield BuyOrderDetail, so a saved order can be shown without a separate
     * detail call.
     */
    @POST("/buy/save")
    fun save(@Body body: PurchaseOrderBody?) : Flowable<ResponseData<BuyOrderDetail>>

    /**
     * Sends buy_id and product_id as form fields, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/buy/checkSoldOut")
    fun checkBuySoldOut(@Field("buy_id") buyId: String?, @Field("product_id") productId: String?) : Flowable<ResponseData<Any>>

    /**
     * is_finish is passed as a string form field alongside buy_id. The path has no leading slash.
     */
    @FormUrlEncoded
    @POST("buy/updateFinishState")
    fun sellOut(@Field("buy_id") buyId: String?, @Field("is_finish") isFinish: String?) : Flowable<ResponseData<Any>>

    /**
     * Annotation order does not matter to Retrofit, so this behaves like the other form-encoded
     * POSTs. The path has no leading slash.
     */
    @POST("buy/CheckSellOutAjax")
    @FormUrlEncoded
    fun checkSellOut(@Field("buy_id") buyId: String?, @Field("warehouse_id") warehouseId: String?) : Flowable<ResponseData<Any>>

    /**
     * This lookup and the two below share the keys quality_testing_category_id and cat_id and
     * differ only in path and result type.
     */
    @GET("/productQuality/getQualityByTestingCategoryId")
    fun getQualityByTestingCategoryId(
        @Query("quality_testing_category_id") testingCategoryId: String?,
        @Query("cat_id") catId: String?
    ) : Flowable<ResponseData<QualityDescriptionEntity>>

    /**
     * The parameter categoryId is sent as cat_id.
     */
    @GET("/productInspection/getInspectionByTestingCategoryId")
    fun getInspectionByTestingCategoryId(
        @Query("quality_testing_category_id") testingCategoryId: String?,
        @Query("cat_id") categoryId: String?
    ) : Flowable<ResponseData<QualityInspectionDetailEntity>>

    /**
     * Decodes into a mutable ArrayList of ArrivalRatingEntity rather than a single object.
     */
    @GET("/productGrade/getGradeByTestingCategoryId")
    fun getGradeByTestingCategoryId(
        @Query("quality_testing_category_id") testingCategoryId: String?,
        @Query("cat_id") catId: String?
    ) : Flowable<ResponseData<ArrayList<ArrivalRatingEntity>>>

    /**
     * The three form fields target_id, type_id and product_id are each skipped when null.
     */
    @FormUrlEncoded
    @POST("/stockSummary/checkSoldOut")
    fun checkStockSoldOut(@Field("target_id") targetId: String?, @Field("type_id") typeId: String?, @Field("product_id") productId: String?) : Flowable<ResponseData<Any>>

    /**
     * Sends only convert_id and decodes the payload as Any.
     */
    @FormUrlEncoded
    @POST("/convert/sellOut")
    fun convertSellOut(@Field("convert_id") convertId: String?) : Flowable<ResponseData<Any>>

    @GET("/account/getBuyUsuallyAccountList")
    fun getUsuallyAccountList() : Flowable<ResponseData<ArrayList<Account>>>

    /**
     * Returns the saved BuyReturnDetail, the same type getReturnDetail yields.
     */
    @POST("/buyReturn/save")
    fun returnSave(@Body buyReturnBody: BuyReturnBody?) : Flowable<ResponseData<BuyReturnDetail>>
}
