/*
 * Declares the Retrofit endpoints for system, shop and print settings, price-unit management, the
 * home-screen app layout, advertisements, annual-report checks and shop switching. Most settings
 * come as a get/save pair in which the getter's entity type is the same type the saver posts as
 * its request body. The HTTP method does not follow that split: getDaySummaryPrintSettings,
 * getAgentSettleSet, getStatisticsSettings and isOpenStatisticsSet all read via POST. Every call
 * returns a cold Flowable of ResponseData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.entity.AdvertEntity
import cn.solsarex.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.solsarex.android.saas.sales.entity.AllAppEntity
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingItemReq
import cn.solsarex.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.solsarex.android.saas.sales.entity.HomeEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectSetEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.RoleShopEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPreviewEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSetItemParams
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.solsarex.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.solsarex.android.saas.sales.entity.SalesSettings
import cn.solsarex.android.saas.sales.entity.SalesTemplateSettingEntity
import cn.solsarex.android.saas.sales.entity.SaveCommonAppParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.StatisticsSetEntity
import cn.solsarex.android.saas.sales.entity.StatisticsSettingEntity
import cn.solsarex.android.saas.sales.entity.StoreConfigEntity
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.entity.UserInfo

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SystemConfigApi {
    @GET("/system/get")
    fun getSystemSettings(): Flowable<ResponseData<SystemConfig>>
    @GET("/app/getStoreConfig")
    fun getStoreConfig(): Flowable<ResponseData<StoreConfigEntity>>

    /**
     * This is a POST with no parameters, so Retrofit sends an empty request body.
     */
    @POST("/printSet/getDaySummaryPrintSet")
    fun getDaySummaryPrintSettings(): Flowable<ResponseData<DailyReportPrintSettingsEntity>>

    @POST("/printSet/saveDaySummaryPrintSet")
    fun saveDaySummaryPrintSettings(@Body dailyReportPrintSettingsEntity: DailyReportPrintSettingsEntity?): Flowable<ResponseData<Any>>

    @POST("/system/getAgentSettleSet")
    fun getAgentSettleSet(): Flowable<ResponseData<AgentSettleSettingsEntity>>

    @POST("/system/saveAgentSettleSet")
    fun saveAgentSettleSet(@Body agentSettleSettings: AgentSettleSettingsEntity?): Flowable<ResponseData<Any>>

    /**
     * Returns a single SalesTemplateSettingEntity rather than a list type. saveSellTemplate then
     * posts back only a template_id field.
     */
    @GET("/system/getSellTemplateList")
    fun getSellTemplateList(): Flowable<ResponseData<SalesTemplateSettingEntity>>

    @GET("/printSet/getStockAllotPrintSet")
    fun getAllotPrintSettings(): Flowable<ResponseData<AllotPrintSettingEntity>>

    @POST("/printSet/saveStockAllotPrintSet")
    fun saveAllotPrintSettings(@Body allotPrintSettingsEntity: AllotPrintSettingEntity?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/system/saveSellTemplate")
    fun saveSellTemplate(@Field("template_id") template_id: String?): Flowable<ResponseData<Any>>

    /**
     * The sales settings use the getHandSystemSet and updateHandSystemSet paths, and both
     * directions share SalesSettings.
     */
    @GET("/system/getHandSystemSet")
    fun getSalesSettings(): Flowable<ResponseData<SalesSettings>>

    @POST("/system/updateHandSystemSet")
    fun updateSalesSettings(@Body salesSettings: SalesSettings?): Flowable<ResponseData<Any>>

    /**
     * The price-unit calls form a small set. This call lists the units, add sends only unit_name,
     * delete sends only unit_id, and update sends both. All three write calls are form-encoded, so
     * a null field is simply omitted.
     */
    @GET("/system/getComputePriceUnitList")
    fun getComputePriceUnitList(): Flowable<ResponseData<ListData<SalesPriceUnitManagementEntity>>>

    @FormUrlEncoded
    @POST("/system/addComputePriceUnit")
    fun addComputePriceUnit(@Field("unit_name") unit_name: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/system/deleteComputePriceUnit")
    fun deleteComputePriceUnit(@Field("unit_id") unit_id: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/system/updateComputePriceUnit")
    fun updateComputePriceUnit(@Field("unit_id") unit_id: String?,
                               @Field("unit_name") unit_name: String?): Flowable<ResponseData<Any>>

    @GET("/printSet/getCustomCheckPrintSet")
    fun getCustomCheckPrintSet(): Flowable<ResponseData<CustomCheckPrintSettingEntity>>

    @POST("/printSet/saveCustomCheckPrintSet")
    fun saveCustomCheckPrintSet(@Body params: CustomCheckPrintSettingEntity?): Flowable<ResponseData<Any>>

    @POST("/printSet/saveCustomCheckPrintSetItem")
    fun saveCustomCheckPrintSetItem(@Body params: CustomCheckPrintSettingItemReq?): Flowable<ResponseData<Any>>

    @GET("/system/getBuySystemSet")
    fun getPurchaseSettings(): Flowable<ResponseData<PurchaseSettingsEntity>>

    @POST("/system/updateBuySystemSet")
    fun updatePurchaseSettings(@Body purchaseSettings: PurchaseSettingsEntity?): Flowable<ResponseData<PurchaseSettingsEntity>>

    @POST("/system/getStatisticsSet")
    fun getStatisticsSettings(): Flowable<ResponseData<StatisticsSettingEntity>>

    /**
     * This path has no leading slash, so it resolves against the base URL's path rather than the
     * host root used by the slash-prefixed paths. The two agree only when the base URL has no
     * path.
     */
    @POST("system/isOpenStatisticsSet")
    fun isOpenStatisticsSet(): Flowable<ResponseData<StatisticsSetEntity>>

    /**
     * This path is also relative. It is the save counterpart of getStatisticsSettings and sends
     * the same StatisticsSettingEntity type.
     */
    @POST("system/statisticsSet")
    fun saveStatisticsSettings(@Body statisticsSettingEntity: StatisticsSettingEntity?): Flowable<ResponseData<Any>>

    /**
     * The Kotlin default is evaluated on every call that omits shopId, so each such request
     * carries the value SpUtils.getString("sp_shop_id") returns at that moment. An explicit null
     * drops shop_id from the query.
     */
    @GET("/system/getShopSet")
    fun getShopSet(@Query("shop_id") shopId: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ShopSetEntity>>

    @POST("/system/updateShopSet")
    fun updateShopSet(@Body shopSet: ShopSetEntity?): Flowable<ResponseData<Any>>

    @GET("/system/getAssembleSet")
    fun getAssembleSet(): Flowable<ResponseData<AssembleSetEntity>>

    @POST("/system/updateAssembleSet")
    fun updateAssembleSet(@Body set: AssembleSetEntity?): Flowable<ResponseData<Any>>


    /**
     * Answers with the same UserInfo type that UserApi.login and changeCompany return.
     */
    @GET("/shop/changeShop")
    fun changeShop(@Query("shop_id") shopId: String?): Flowable<ResponseData<UserInfo>>

    /**
     * sell_id defaults to null, and in that case it is left out of the query.
     */
    @GET("/printSet/getSellPrintSet")
    fun getSellPrintSet(@Query("is_print") is_print: String?,
                        @Query("sell_id") sell_id: String? = null)
            : Flowable<ResponseData<SaleOrderPrintSettingAllEntity>>

    @POST("/printSet/saveSellPrintSet")
    fun saveSellPrintSet(@Body params: SaleOrderPrintSettingAllParams?): Flowable<ResponseData<Any>>

    /**
     * Posts a SaleOrderPrintSetItemParams body to a path separate from saveSellPrintSet. This type
     * differs from both SaleOrderPrintSettingAllParams and the entity that getSellPrintSet
     * returns.
     */
    @POST("/printSet/saveSellPrintSetItem")
    fun saveSellPrintSetItem(@Body params: SaleOrderPrintSetItemParams?): Flowable<ResponseData<Any>>


    @GET("/printSet/sellPrintPreview")
    fun sellPrintPreview(): Flowable<ResponseData<SaleOrderPreviewEntity>>

    /**
     * place is the only query parameter. recordAdClickNum sends the same key again together with
     * adv_id.
     */
    @GET("/advertisement/getAdByPlace")
    fun getAdByPlace(@Query("place") place: String?): Flowable<ResponseData<AdManageEntity>>

    /**
     * 广告相关
     */
    @GET("/advertisement/recordAdClickNum")
    fun recordAdClickNum(@Query("adv_id") adv_id: String?,
                         @Query("place") place: String?): Flowable<ResponseData<Any>>

    @GET("/buy/getBuyPrintSet")
    fun getBuyPrintSet(): Flowable<ResponseData<BuyPrintSetting>>

    /**
     * A relative path, resolved against the base URL's path. set_column and is_open are form
     * fields, each omitted when null, and the settings are read back through getBuyPrintSet.
     */
    @FormUrlEncoded
    @POST("buy/setBuyPrintSet")
    fun saveBuyPrintSet(@Field("set_column") set_column: String?,
                        @Field("is_open") is_open: String?): Flowable<ResponseData<Any>>

    @GET("/qualityTesting/getQualityTestingSet")
    fun getQualityTestingSet(): Flowable<ResponseData<QualityInspectSetEntity>>


    //首页图标接口管理
    @GET("/app/counterIndex")
    fun counterIndex(): Flowable<ResponseData<AllAppEntity>>

    /**
     * Unlike counterIndex, which takes no parameters, this call takes shop_id explicitly and
     * leaves it out when it is null.
     */
    @GET("/app/counterHome")
    fun counterHome(@Query("shop_id") shopId: String?): Flowable<ResponseData<HomeEntity>>

    /**
     * The layout is posted as a SaveCommonAppParams body, which is a different type from the
     * AllAppEntity that counterIndex returns.
     */
    @POST("/app/saveCounterApp")
    fun saveCounterApp(@Body params: SaveCommonAppParams?): Flowable<ResponseData<Any>>

    /**
     * 年报检测
     */
    @GET("/annualReport/annualReportCheck")
    fun annualReportCheck(): Flowable<ResponseData<AdvertEntity>>

    @GET("/shop/getRoleShopList")
    fun getRoleShopList(): Flowable<ResponseData<RoleShopEntity>>

}
