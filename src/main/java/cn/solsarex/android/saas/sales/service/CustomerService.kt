/*
 * Wraps each CustomerApi endpoint for customer records, license plates, categories, credit, linked
 * customers and opening-amount history as a method that returns a Flowable of ResponseData. Every
 * method follows the same path. It gets a CustomerApi proxy through HttpUtils.retrofit with
 * SaasSalesApp.BASE_URL, calls the endpoint of the same purpose with its arguments as given or
 * unpacked, and composes RxHelper.ioMainThread onto the result. The object keeps no state between
 * calls. Nothing here subscribes, so no request is made until the caller subscribes to the
 * returned Flowable.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.entity.CheckCustomerOverDueResult
import cn.solsarex.android.saas.sales.entity.CustomSettingSetParams
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.CustomerSearch
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SendMsgData
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * CustomerService: 每个方法在io线程请求CustomerApi, 在主线程回调
 */
object CustomerService {

    /**
     * Each call builds the CustomerApi proxy again from HttpUtils.retrofit. A new endpoint should
     * repeat the whole create, call and compose chain, because leaving out the compose step drops
     * the thread switching that every other method applies.
     */
    fun addCarNumber(customerId: String?,
        carNo: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .addCarNumber(customerId, carNo).compose(RxHelper.ioMainThread())
    }

    fun checkCustomLink(customerId: String?,
        linkCustomerIds: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .checkCustomLink(customerId, linkCustomerIds).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the Any-typed actions around it, this response carries a typed
     * CheckCustomerOverDueResult for the customer, checked against the given warehouseId.
     */
    fun checkCustomOverdue(customId: String?,
        warehouseId: String?): Flowable<ResponseData<CheckCustomerOverDueResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .checkCustomOverdue(customId, warehouseId).compose(RxHelper.ioMainThread())
    }

    fun delete(customerId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .delete(customerId).compose(RxHelper.ioMainThread())
    }

    fun editSave(customerBody: CustomerSaveParams?): Flowable<ResponseData<Customer>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .editSave(customerBody).compose(RxHelper.ioMainThread())
    }

    fun getCarNumber(customerId: String?): Flowable<ResponseData<LicensePlate>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getCarNumber(customerId).compose(RxHelper.ioMainThread())
    }

    /**
     * With all defaults, start 0 and limit Int.MAX_VALUE (2147483647) ask for every category from
     * the first row in a single page. A null keyword is forwarded as null.
     */
    fun getCategoryList(
        start: Int = 0,
        limit: Int = Int.MAX_VALUE,
        keyword: String? = null
    ): Flowable<ResponseData<ListData<CustomerCategory>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getCategoryList(start, limit, keyword).compose(RxHelper.ioMainThread())
    }

    @JvmStatic @JvmOverloads
    fun getCustomCreditData(customerId: String?,
        shopId: String? = null): Flowable<ResponseData<CustomerCreditEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getCustomCreditData(customerId, shopId).compose(RxHelper.ioMainThread())
    }

    fun getCustomLinkCustomList(customer_id: String?): Flowable<ResponseData<ListData<Customer>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getCustomLinkCustomList(customer_id).compose(RxHelper.ioMainThread())
    }

    fun getDetail(customerId: String?): Flowable<ResponseData<CustomerDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getDetail(customerId).compose(RxHelper.ioMainThread())
    }

    fun getInitAmountList(
        start: Int,
        limit: Int,
        customId: String?
    ): Flowable<ResponseData<ListData<InitAmountRecord>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getInitAmountList(start, limit, customId).compose(RxHelper.ioMainThread())
    }

    /**
     * The shop_id default is read from SpUtils under sp_shop_id each time a call omits it, not
     * once when the object loads, so a changed stored shop applies to later calls. Passing null
     * explicitly sends null instead of the stored value.
     */
    fun getList(
        start: Int,
        limit: Int,
        keyword: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<Customer>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .getList(start, limit, keyword, shop_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Every filter defaults to null and is forwarded by position, so Kotlin callers usually set
     * filters by name. Rows come back as Customer, whereas the CustomerSearch overload below
     * returns Customer2 through list2.
     */
    fun list(
        start: Int,
        limit: Int,
        area_id: String? = null,
        customerTypeId: String? = null,
        state: String? = null,
        keyword: String? = null,
        need_san: String? = null
    ): Flowable<ResponseData<ListData<Customer>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .list(start, limit, area_id, customerTypeId, state, keyword, need_san).compose(RxHelper.ioMainThread())
    }

    /**
     * 按筛选条件(区域、客户类型、状态)和关键字获取客户列表
     */
    fun list(start: Int, limit: Int, search: CustomerSearch, keyword: String?): Flowable<ResponseData<ListData<Customer2>>> {
        // Unpacks areaId, customerTypeId and state from search in that order for list2. This path
        // sends no need_san argument, and search must be non-null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .list2(start, limit, search.areaId, search.customerTypeId, search.state, keyword).compose(RxHelper.ioMainThread())
    }

    fun removeCarNumber(customerId: String?,
        carNo: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .removeCarNumber(customerId, carNo).compose(RxHelper.ioMainThread())
    }

    fun revokeBorrow(borrow_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .revokeBorrow(borrow_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes the same parameter type as editSave but calls the save endpoint. A bare null argument
     * resolves to this overload, because the CustomerDetail overload below takes only a non-null
     * argument.
     */
    fun save(customerBody: CustomerSaveParams?): Flowable<ResponseData<Customer>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .save(customerBody).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends a whole CustomerDetail to the save endpoint instead of CustomerSaveParams and gets the
     * same Customer response.
     */
    fun save(customer: CustomerDetail): Flowable<ResponseData<Customer>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .save(customer).compose(RxHelper.ioMainThread())
    }

    /**
     * customIds and userIds are single strings forwarded as given, so any joining of several ids
     * happens before this call.
     */
    fun setCustomSave(customIds: String?,
        userIds: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
            .setCustomSave(customIds, userIds).compose(RxHelper.ioMainThread())
    }
}
