/*
 * Wraps each system-configuration endpoint of SystemConfigApi in a function that returns a
 * scheduled Flowable. Every member follows one path: HttpUtils.retrofit is called with
 * SaasSalesApp.BASE_URL, create yields a SystemConfigApi implementation, and the matching endpoint
 * method is invoked with the caller's arguments. The stream is then subscribed on Schedulers.io()
 * and delivered on the Android main thread. Many settings come in pairs: a getter fetches an
 * entity, and a save or update sends one back, often of the same type. The object keeps no state
 * of its own; only updateShopSet reads stored data, the shop id held by SpUtils.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SystemConfigApi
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
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The single shared instance declares no property with a backing field, so each function's result
 * depends only on its arguments and on what HttpUtils and SpUtils supply.
 */
object SystemConfigService {
    /**
     * 获取销售设置
     */
    fun getSalesSettings(): Flowable<ResponseData<SalesSettings>> {
        // The order of these operators matters. subscribeOn(Schedulers.io()) makes the
        // subscription, and so the request, start off the main thread.
        // observeOn(AndroidSchedulers.mainThread()) hands results and errors to the main thread,
        // so a subscriber can update views directly. Without observeOn, results would arrive on an
        // io thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getSalesSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 更新销售设置
     */
    fun updateSalesSettings(salesSettings: SalesSettings): Flowable<ResponseData<Any>> {
        // Nothing here validates salesSettings; it is handed to the API method as received.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).updateSalesSettings(salesSettings)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取系统设置
     */
    fun getSystemSettings(): Flowable<ResponseData<SystemConfig>> = systemSettings

    /**
     * This getter has no backing field, so each read re-runs the chain below; two reads give two
     * separately built Flowables.
     */
    val systemSettings: Flowable<ResponseData<SystemConfig>>
        /**
         * Without this annotation the property's JVM getter would be named getSystemSettings(),
         * the same signature as the function above, and the object would not compile. Renaming it
         * keeps both, so Java callers see systemSettings() and getSystemSettings(), which return
         * equivalent chains.
         */
        @JvmName("systemSettings")
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getSystemSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * 日结单打印设置
     */
    fun getDaySummaryPrintSettings(): Flowable<ResponseData<DailyReportPrintSettingsEntity>> {
        // Fetches the daily-summary print settings, which saveDaySummaryPrintSettings sends back
        // using the same DailyReportPrintSettingsEntity type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getDaySummaryPrintSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 日结单打印设置
     */
    fun saveDaySummaryPrintSettings(settingsEntity: DailyReportPrintSettingsEntity): Flowable<ResponseData<Any>> {
        // Returns ResponseData<Any>, so the caller gets only the response envelope, not the stored
        // settings; to see them, call getDaySummaryPrintSettings again.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveDaySummaryPrintSettings(settingsEntity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 调拨打印单设置
     */
    fun getAllotPrintSettings(): Flowable<ResponseData<AllotPrintSettingEntity>> {
        // This is the getter half of the allot print settings pair; saveAllotPrintSettings accepts
        // the same AllotPrintSettingEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getAllotPrintSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 调拨打印单设置
     */
    fun saveAllotPrintSettings(settingsEntity: AllotPrintSettingEntity): Flowable<ResponseData<Any>> {
        // The entity is non-null here, unlike several other save functions in this object that
        // accept nullable parameters.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveAllotPrintSettings(settingsEntity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取销售打印单设置
     *
     * @param is_print := " 1 打印单设置 2 单据设置"
     * @param sell_id  := " 订单id(is_print=2 时传入)"
     */
    fun getSellPrintSet(is_print: String, sell_id: String? = null): Flowable<ResponseData<SaleOrderPrintSettingAllEntity>> {
        // sell_id defaults to null, so getSellPrintSet("1") sends is_print "1" with a null
        // sell_id, while a two-argument call forwards both. No check here ties sell_id to
        // is_print, so getSellPrintSet("2") also goes out with a null sell_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getSellPrintSet(is_print, sell_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置销售打印单设置
     */
    fun saveSellPrintSet(params: SaleOrderPrintSettingAllParams?): Flowable<ResponseData<Any>> {
        // params is nullable and is forwarded without a null check, so a null reaches the API's
        // saveSellPrintSet unchanged; the reply is only the untyped envelope.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveSellPrintSet(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取采购设置
     */
    fun getPurchaseSettings(): Flowable<ResponseData<PurchaseSettingsEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getPurchaseSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置采购设置
     */
    fun updatePurchaseSettings(settingsEntity: PurchaseSettingsEntity?): Flowable<ResponseData<PurchaseSettingsEntity>> {
        // Unlike most save functions here, the reply is typed as
        // ResponseData<PurchaseSettingsEntity>, so the subscriber receives a settings entity
        // rather than only a status envelope. A null settingsEntity is passed through as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).updatePurchaseSettings(settingsEntity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销售单打印预览
     */
    fun sellPrintPreview(): Flowable<ResponseData<SaleOrderPreviewEntity>> {
        // Takes no arguments, so nothing about an unsaved print setup on the client is sent with
        // this request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).sellPrintPreview()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取店铺设置
     */
    fun getShopSet(): Flowable<ResponseData<ShopSetEntity>> {
        // Fetches the shop settings edited by updateShopSet; this fetch sends no shop id, whereas
        // the update stamps one in.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getShopSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存店铺设置
     */
    fun updateShopSet(shopSet: ShopSetEntity): Flowable<ResponseData<Any>> {
        // Overwrites shop_id on the caller's object with the value stored under "sp_shop_id". Any
        // shop_id the caller set is discarded, and the caller's instance stays changed afterwards.
        // This runs as soon as updateShopSet is invoked, not when the Flowable is subscribed.
        shopSet.shop_id = SpUtils.getString("sp_shop_id")
        // The request is built after the stamping above, so the entity handed to the API already
        // carries the stored shop id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).updateShopSet(shopSet)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取统计设置
     */
    fun getStatisticsSettings(): Flowable<ResponseData<StatisticsSettingEntity>> {
        // Pairs with saveStatisticsSettings, which sends back the same StatisticsSettingEntity
        // type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getStatisticsSettings()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存统计设置
     */
    fun saveStatisticsSettings(settingsEntity: StatisticsSettingEntity): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveStatisticsSettings(settingsEntity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询是否开启统计
     */
    fun isOpenStatisticsSet(): Flowable<ResponseData<StatisticsSetEntity>> {
        // Returns a StatisticsSetEntity, a different type from getStatisticsSettings, so this
        // query and the full statistics settings are read through separate endpoints.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).isOpenStatisticsSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取结算设置
     */
    fun getAgentSettleSet(): Flowable<ResponseData<AgentSettleSettingsEntity>> {
        // This is the read half of the settlement settings; saveAgentSettleSet sends the same
        // AgentSettleSettingsEntity back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getAgentSettleSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存结算设置
     */
    fun saveAgentSettleSet(settingsEntity: AgentSettleSettingsEntity?): Flowable<ResponseData<Any>> {
        // Accepts a nullable entity and forwards it without checking.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveAgentSettleSet(settingsEntity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取采购打印设置
     */
    fun getBuyPrintSet(): Flowable<ResponseData<BuyPrintSetting>> {
        // Fetches purchase print settings as one BuyPrintSetting, while saving goes through
        // saveBuyPrintSet with separate string values.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getBuyPrintSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存采购打印设置
     */
    fun saveBuyPrintSet(set_column: String, is_open: String): Flowable<ResponseData<Any>> {
        // Sends two non-null strings, set_column and is_open, rather than an entity, so callers
        // must supply both values on every call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveBuyPrintSet(set_column, is_open)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取商城设置
     */
    fun getStoreConfig(): Flowable<ResponseData<StoreConfigEntity>> {
        // Read-only here: this object declares no matching save for StoreConfigEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getStoreConfig()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取销售打印单模板列表
     */
    fun getSellTemplateList(): Flowable<ResponseData<SalesTemplateSettingEntity>> {
        // The template list arrives wrapped in one SalesTemplateSettingEntity rather than a
        // ListData, unlike getComputePriceUnitList.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getSellTemplateList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存销售打印单模板
     */
    fun saveSellTemplate(template_id: String?): Flowable<ResponseData<Any>> {
        // Only a template id is sent; a null template_id is forwarded as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveSellTemplate(template_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 计价单位列表
     */
    fun getComputePriceUnitList(): Flowable<ResponseData<ListData<SalesPriceUnitManagementEntity>>> {
        // The body is a ListData of SalesPriceUnitManagementEntity; the three functions below add,
        // update and delete units by name and by string id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getComputePriceUnitList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增计价单位
     */
    fun addComputePriceUnit(unit_name: String?): Flowable<ResponseData<Any>> {
        // Only the name is sent, and the reply is the untyped envelope, so this signature does not
        // return the new unit's id; reload getComputePriceUnitList to see it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .addComputePriceUnit(unit_name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 修改计价单位
     */
    fun updateComputePriceUnit(unit_id: String?, unit_name: String?): Flowable<ResponseData<Any>> {
        // Both id and name are nullable and are forwarded unchanged, in that order, to the API
        // method.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .updateComputePriceUnit(unit_id, unit_name)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除计价单位
     */
    fun deleteComputePriceUnit(unit_id: String?): Flowable<ResponseData<Any>> {
        // Deletes by unit_id alone; a null id is passed through without a check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .deleteComputePriceUnit(unit_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询是否开启质检
     */
    fun getQualityTestingSet(): Flowable<ResponseData<QualityInspectSetEntity>> {
        // This is a read-only query with no save counterpart in this object.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getQualityTestingSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 按位置获取广告
     */
    fun getAdByPlace(place: String): Flowable<ResponseData<AdManageEntity>> {
        // place is a non-null string forwarded unchanged, while recordAdClickNum takes a nullable
        // place, so the two functions differ in what they accept.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getAdByPlace(place)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置销售打印单模块设置
     */
    fun saveSellPrintSetItem(params: SaleOrderPrintSetItemParams?): Flowable<ResponseData<Any>> {
        // Saves a single module of the sales print setup; saveSellPrintSet instead sends the whole
        // SaleOrderPrintSettingAllParams. params may be null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveSellPrintSetItem(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商铺和角色切换
     */
    fun getRoleShopList(): Flowable<ResponseData<RoleShopEntity>> {
        // Fetches the list for shop and role switching; changeShop performs the switch.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getRoleShopList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 变更商铺
     */
    fun changeShop(shop_id: String?): Flowable<ResponseData<UserInfo>> {
        // The reply carries a UserInfo, not just a status. Nothing here stores it or updates the
        // "sp_shop_id" value that updateShopSet reads.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).changeShop(shop_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 记录广告点击数量
     */
    fun recordAdClickNum(adv_id: String?, place: String?): Flowable<ResponseData<Any>> {
        // Both the ad id and place are nullable and are forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).recordAdClickNum(adv_id, place)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 工作台首页
     */
    fun counterHome(shop_id: String?): Flowable<ResponseData<HomeEntity>> {
        // Takes shop_id as a parameter instead of reading "sp_shop_id" like updateShopSet, so the
        // caller decides which shop's home data is requested.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).counterHome(shop_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches an AllAppEntity with no parameters; saveCounterApp writes entries back using a
     * different type, SaveCommonAppParams.
     */
    fun counterIndex(): Flowable<ResponseData<AllAppEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).counterIndex()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存app快捷方式
     */
    fun saveCounterApp(params: SaveCommonAppParams): Flowable<ResponseData<Any>> {
        // params is non-null; the whole SaveCommonAppParams is sent, and only the envelope comes
        // back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveCounterApp(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 首页检查年报
     */
    fun annualReportCheck(): Flowable<ResponseData<AdvertEntity>> {
        // Takes no arguments and answers with an AdvertEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).annualReportCheck()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 自定义对账单设置
     */
    fun getCustomCheckPrintSet(): Flowable<ResponseData<CustomCheckPrintSettingEntity>> {
        // This is the read half of the custom check print settings; saveCustomCheckPrintSet sends
        // the same entity type back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getCustomCheckPrintSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 自定义对账单设置
     */
    fun saveCustomCheckPrintSet(params: CustomCheckPrintSettingEntity): Flowable<ResponseData<Any>> {
        // Saves the whole CustomCheckPrintSettingEntity, while saveCustomCheckPrintSetItem below
        // sends a single module as CustomCheckPrintSettingItemReq.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveCustomCheckPrintSet(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 自定义对账单模块设置
     */
    fun saveCustomCheckPrintSetItem(params: CustomCheckPrintSettingItemReq): Flowable<ResponseData<Any>> {
        // This is the module-level counterpart to saveCustomCheckPrintSet, matching how
        // saveSellPrintSetItem relates to saveSellPrintSet.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).saveCustomCheckPrintSetItem(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取报单配码设置
     */
    fun getAssembleSet(): Flowable<ResponseData<AssembleSetEntity>> {
        // Fetches the settings that updateAssembleSet sends back with the same AssembleSetEntity
        // type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).getAssembleSet()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 更新报单配码设置
     */
    fun updateAssembleSet(set: AssembleSetEntity): Flowable<ResponseData<Any>> {
        // The non-null set is sent as received, with the same io-to-main scheduling as every other
        // function here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java).updateAssembleSet(set)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
