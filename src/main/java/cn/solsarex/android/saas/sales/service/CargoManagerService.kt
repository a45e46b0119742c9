/*
 * Builds reactive request streams for owner records, owner categories, owner sales accounts,
 * opening-amount history and one supplier document query, so screens can subscribe to them. Each
 * method gets an API proxy from HttpUtils.retrofit with SaasSalesApp.BASE_URL at call time and
 * passes its arguments through unchanged. It then attaches threading, either with
 * RxHelper.ioMainThread() or with explicit subscribeOn/observeOn. The object holds no fields, so
 * the methods share no state and can be called in any order. The request is not sent by the call
 * itself but when the returned Flowable is subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CargoManagerApi
import cn.solsarex.android.saas.sales.api.SupplierApi
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MyContacts
import cn.solsarex.android.saas.sales.entity.OwnerSellDetailEntity
import cn.solsarex.android.saas.sales.entity.OwnerSellListEntity
import cn.solsarex.android.saas.sales.entity.OwnerSellSaveParams
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEvent
import cn.solsarex.android.saas.sales.entity.UserRoleDetailEntity
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.entity.owner.OwnerType
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

object CargoManagerService {
    /**
     * subscribeOn(Schedulers.io()) runs the network call on RxJava's IO pool, and observeOn puts
     * results back on the Android main thread, so subscribers may touch views directly. cateId
     * defaults to null, so callers that leave out the category still compile unchanged.
     */
    fun list(start: Int, limit: Int, keyword: String?, state: String?, cateId: String? = null): Flowable<ResponseData<ListData<Owner>>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java).getList(start, limit, keyword, state, cateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun save(ownerBody: OwnerDetail?): Flowable<ResponseData<OwnerDetail>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
        .save(ownerBody).compose(RxHelper.ioMainThread())

    /**
     * This is the only method that builds its own request body instead of handing a typed object
     * to the API. The body has the form {"owners":[{"name":...,"phone":...}]}, one object per
     * contact, in list order. An empty list still sends {"owners":[]}.
     */
    fun importOwner(list: List<MyContacts>): Flowable<ResponseData<Any?>> {
        val jo = JSONObject()
        val jsonArray = JSONArray()
        list.forEach {
            val contact = JSONObject()
            // If name or phone is null, org.json's put removes that key instead of writing a JSON
            // null, so that entry lacks the field.
            contact.put("name", it.name)
            contact.put("phone", it.phone)
            jsonArray.put(contact)
        }
        jo.put("owners", jsonArray)
        // Because the media type declares charset utf-8, OkHttp encodes the JSON string as UTF-8
        // bytes.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jo.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java).importOwner(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getDetail(owner_id: String?): Flowable<ResponseData<OwnerDetail>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
        .getDetail(owner_id).compose(RxHelper.ioMainThread())

    fun getInitAmountList(start: Int, limit: Int, owner_id: String?): Flowable<ResponseData<ListData<InitAmountRecord>>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .getInitAmountList(start, limit, owner_id).compose(RxHelper.ioMainThread())

    /**
     * Unlike the other methods, this one goes through SupplierApi. Only supplier_id, start and
     * limit are required, and every filter defaults to null. The arguments are forwarded by
     * position, so their order here must stay in step with SupplierApi.getCustomDocList.
     */
    fun getCustomDocList(
        supplier_id: String,
        start: Int,
        limit: Int,
        beginDate: String? = null,
        endDate: String? = null,
        filterPay: String? = null,
        filterOwed: String? = null,
        filterReturn: String? = null,
        paymentType: String? = null,
        orderNo: String? = null,
        createUserId: String? = null,
        shopId: String? = null,
        payStateId: String? = null,
        accountId: String? = null
    ): Flowable<ResponseData<SupplierLogDetailEvent>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getCustomDocList(
                supplier_id,
                start,
                limit,
                beginDate,
                endDate,
                filterPay,
                filterOwed,
                filterReturn, paymentType, orderNo, createUserId, shopId, payStateId, accountId
            )
            .compose(RxHelper.ioMainThread())

    /**
     * Passing start 0 and limit Int.MAX_VALUE asks for every category in a single page, so callers
     * need no paging for this list.
     */
    fun getCategoryList(): Flowable<ResponseData<ListData<OwnerType>>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
        .getCategoryList(0, Int.MAX_VALUE).compose(RxHelper.ioMainThread())

    fun deleteCategory(type_id: String?): Flowable<ResponseData<Any?>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .deleteCategory(type_id).compose(RxHelper.ioMainThread())

    fun saveCategory(name: String?, note: String?): Flowable<ResponseData<Any?>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .saveCategory(name, note).compose(RxHelper.ioMainThread())

    fun deleteOwner(owner_id: String?): Flowable<ResponseData<Any?>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
        .deleteOwner(owner_id).compose(RxHelper.ioMainThread())

    fun getOwnerSellList(start: Int, limit: Int, word: String?): Flowable<ResponseData<ListData<OwnerSellListEntity>>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .getOwnerSellList(start, limit, word).compose(RxHelper.ioMainThread())

    fun getOwnerRoleDetailInfo(role_id: String?): Flowable<ResponseData<UserRoleDetailEntity>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .getOwnerRoleDetailInfo(role_id).compose(RxHelper.ioMainThread())

    /**
     * The result stays a raw ResponseBody instead of ResponseData, so the subscriber must read and
     * parse the payload itself and close the body when done. Like list, it sets its threads
     * explicitly instead of through RxHelper.
     */
    fun getOwnerSellPermission(user_id: String?): Flowable<ResponseBody> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .getOwnerSellPermission(user_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun ownerSellSave(body: OwnerSellSaveParams?): Flowable<ResponseData<Any?>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .ownerSellSave(body).compose(RxHelper.ioMainThread())

    fun getOwnerSellDetail(user_id: String?): Flowable<ResponseData<OwnerSellDetailEntity>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .getOwnerSellDetail(user_id).compose(RxHelper.ioMainThread())

    fun deleteOwnerSell(user_id: String?): Flowable<ResponseData<Any?>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CargoManagerApi::class.java)
            .deleteOwnerSell(user_id).compose(RxHelper.ioMainThread())

}
