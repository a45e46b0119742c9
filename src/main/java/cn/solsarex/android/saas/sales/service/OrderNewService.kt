/*
 * Wraps each OrderNewApi endpoint for assembly orders, templates, accounts, plastic baskets and
 * owner settings in a Flowable the UI can subscribe to. Every method takes the same path: it asks
 * HttpUtils for a Retrofit client on SaasSalesApp.BASE_URL, creates an OrderNewApi proxy from it,
 * calls one endpoint with its arguments unchanged, and applies RxHelper.ioMainThread(). The object
 * keeps no state, so the methods can be called in any order. The returned Flowable is cold: no
 * request goes out until it is subscribed, and each new subscription sends its own request.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.OrderNewApi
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
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * OrderNewService: 每个方法在io线程请求OrderNewApi, 在主线程回调
 */
object OrderNewService {

    /**
     * The nullable id is forwarded exactly as given; how a null is put on the wire is decided by
     * the OrderNewApi declaration, as it is for every nullable argument in this object.
     */
    fun assembleRevoke(assembleId: String?): Flowable<ResponseData<Any>> {
        // BASE_URL is read and Retrofit.create is called on every invocation, so each call gets a
        // new proxy and uses the base URL in effect at that moment.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .assembleRevoke(assembleId).compose(RxHelper.ioMainThread())
    }

    /**
     * Creates an assembly order from AssemblyOrderParams. modifyAssemblyOrder takes the same
     * params type and returns the same AssemblyOrder result, so the two differ only in which
     * OrderNewApi method they call.
     */
    fun assemblyOrder(assemblyOrder: AssemblyOrderParams?): Flowable<ResponseData<AssemblyOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .assemblyOrder(assemblyOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Reads one assembly order by id into the same AssemblyOrder type that creation and
     * modification return.
     */
    fun assemblyOrderDetails(assembleId: String?): Flowable<ResponseData<AssemblyOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .assemblyOrderDetails(assembleId).compose(RxHelper.ioMainThread())
    }

    /**
     * The result is untyped ResponseData<Any>, so the caller decides from the response envelope
     * itself whether the check passed.
     */
    fun checkSellOutAjax(assembleId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .checkSellOutAjax(assembleId).compose(RxHelper.ioMainThread())
    }

    /**
     * Deletes a draft by assembleId; the result carries no typed data.
     */
    fun delDraft(assembleId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .delDraft(assembleId).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a single Account, while getUserUsuallyAccountList returns a list of
     * CommonAccountSettingEntity, so the two account reads use different models.
     */
    fun getDefaultAccount(): Flowable<ResponseData<Account>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getDefaultAccount().compose(RxHelper.ioMainThread())
    }

    /**
     * This method and getMetarialList_ forward the same four arguments to two different
     * OrderNewApi methods. They differ only in how the body is parsed: into
     * CommonPlasticBasketListEntity here, and into ListData<PlasticBox> there. Pick the one whose
     * model the caller reads.
     */
    fun getMetarialList(
        start: Int?,
        limit: Int?,
        keyword: String?,
        showAll: Int?
    ): Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getMetarialList(start, limit, keyword, showAll).compose(RxHelper.ioMainThread())
    }

    /**
     * Same arguments as getMetarialList, but the result is a generic ListData of PlasticBox.
     */
    fun getMetarialList_(start: Int?, limit: Int?, keyword: String?, showAll: Int?): Flowable<ResponseData<ListData<PlasticBox>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getMetarialList_(start, limit, keyword, showAll).compose(RxHelper.ioMainThread())
    }

    /**
     * 常用货主列表 (show_all 1: 全部货主并标出常用)
     */
    fun getOwnerCommonList(start: Int?, limit: Int?, keyword: String?, warehouseId: String?, showAll: Int?): Flowable<ResponseData<OwnerSettingListEntity>> {
        // The wrapper's name and the API method differ: this calls OrderNewApi.getOwnerList, with
        // warehouseId passed fourth, between keyword and showAll.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getOwnerList(start, limit, keyword, warehouseId, showAll).compose(RxHelper.ioMainThread())
    }

    /**
     * start and limit are non-null Ints, so paging values are always supplied.
     */
    fun getTemplateList(start: Int,
        limit: Int): Flowable<ResponseData<ResponseData<MutableList<AssmblyOrderModel>>>> {
        // The result is a ResponseData nested inside another ResponseData, so callers unwrap twice
        // to reach the MutableList<AssmblyOrderModel>.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getTemplateList(start, limit).compose(RxHelper.ioMainThread())
    }

    fun getUserUsuallyAccountList(): Flowable<ResponseData<MutableList<CommonAccountSettingEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getUserUsuallyAccountList().compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the same AssemblyOrderParams type as assemblyOrder but calls the modify endpoint, and
     * receives the updated AssemblyOrder.
     */
    fun modifyAssemblyOrder(assemblyOrder: AssemblyOrderParams?): Flowable<ResponseData<AssemblyOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .modifyAssemblyOrder(assemblyOrder).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends only an account id; the response carries no typed data.
     */
    fun saveDefaultAccount(accountId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .saveDefaultAccount(accountId).compose(RxHelper.ioMainThread())
    }

    /**
     * Writes account settings with CommonAccountSettingSetParams; the matching read,
     * getUserUsuallyAccountList, returns CommonAccountSettingEntity items instead.
     */
    fun setAccount(accountSettingSetParams: CommonAccountSettingSetParams?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .setAccount(accountSettingSetParams).compose(RxHelper.ioMainThread())
    }

    /**
     * setMetarial and updateMetarialSort take separate params types, so changing which baskets are
     * set and changing their order are two distinct requests.
     */
    fun setMetarial(commonPlasticBasketSetParams: CommonPlasticBasketSetParams?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .setMetarial(commonPlasticBasketSetParams).compose(RxHelper.ioMainThread())
    }

    fun setOwner(ownerSettingEntityReq: OwnerSettingSetParams?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .setOwner(ownerSettingEntityReq).compose(RxHelper.ioMainThread())
    }

    /**
     * The three nullable strings are forwarded in the order type, templateName, templateId.
     */
    fun templateSave(
        type: String?,
        templateName: String?,
        templateId: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .templateSave(type, templateName, templateId).compose(RxHelper.ioMainThread())
    }

    /**
     * isFinish is a non-null Int, so a finish value is always passed, while assembleId may be
     * null.
     */
    fun updateAssembleFinishState(assembleId: String?,
        isFinish: Int): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .updateAssembleFinishState(assembleId, isFinish).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends a CommonPlasticBasketSortParams; the result is untyped.
     */
    fun updateMetarialSort(params: CommonPlasticBasketSortParams?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .updateMetarialSort(params).compose(RxHelper.ioMainThread())
    }
}
