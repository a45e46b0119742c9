/*
 * Exposes the FinanceApi endpoints as Flowables of ResponseData. They cover advance charge and
 * advance payment orders, account types, customer debts, receipts and shared owed orders,
 * employees, shops, column settings and collection counts. Each member builds a FinanceApi proxy
 * through HttpUtils.retrofit with SaasSalesApp.BASE_URL, forwards its arguments to the matching
 * endpoint, and composes RxHelper.ioMainThread. Several methods default shop_id to the sp_shop_id
 * entry in SpUtils, read at call time. The object holds no state, and a request starts only when
 * the caller subscribes to the returned Flowable.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentParams
import cn.solsarex.android.saas.sales.entity.BorrowDetailBean
import cn.solsarex.android.saas.sales.entity.CollectionCountEntity
import cn.solsarex.android.saas.sales.entity.CustomAccountBody
import cn.solsarex.android.saas.sales.entity.CustomAccountData
import cn.solsarex.android.saas.sales.entity.CustomAnalysisListEntity
import cn.solsarex.android.saas.sales.entity.CustomBaseDetailEntity
import cn.solsarex.android.saas.sales.entity.CustomFinancialListEntity
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.entity.CustomSharePost
import cn.solsarex.android.saas.sales.entity.CustomTodayListData
import cn.solsarex.android.saas.sales.entity.CustomTodayOweListData
import cn.solsarex.android.saas.sales.entity.CustomerAmountsData
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * FinanceService: 每个方法在io线程请求FinanceApi, 在主线程回调
 */
object FinanceService {

    /**
     * addAdvanceChargeOrder and addAdvancePaymentOrder take the same AdvancePaymentParams and
     * return the same detail type, so the method chosen is the only thing that decides which
     * endpoint receives the order.
     */
    fun addAdvanceChargeOrder(params: AdvancePaymentParams?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .addAdvanceChargeOrder(params).compose(RxHelper.ioMainThread())
    }

    fun addAdvancePaymentOrder(params: AdvancePaymentParams?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .addAdvancePaymentOrder(params).compose(RxHelper.ioMainThread())
    }

    /**
     * This is a property with a custom getter, not a cached value. Each read builds a new proxy
     * and a new Flowable, and Java callers see it as getAssemblePaymentList().
     */
    val assemblePaymentList: Flowable<ResponseData<ListData<AccountsType>>>
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAssemblePaymentList().compose(RxHelper.ioMainThread())

    fun customAccount(body: CustomAccountBody): Flowable<ResponseData<CustomAccountData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .customAccount(body).compose(RxHelper.ioMainThread())
    }

    fun customSetSave(customSet: CustomSetResult?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .customSetSave(customSet).compose(RxHelper.ioMainThread())
    }

    /**
     * type is a nullable Int, the only non-String filter apart from paging. A null type is
     * forwarded as null along with the other filters.
     */
    fun getAccountsTypeList(
        start: Int,
        limit: Int,
        state: String?,
        type: Int?,
        keyword: String?
    ): Flowable<ResponseData<ListData<AccountsType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAccountsTypeList(start, limit, state, type, keyword).compose(RxHelper.ioMainThread())
    }

    fun getAdvanceChargeDetail(preparePayId: String?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAdvanceChargeDetail(preparePayId).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes exactly the same parameters as getAdvancePaymentOrderList below and forwards them in
     * declaration order; the two differ only in the FinanceApi endpoint called. The seven leading
     * parameters have no default and must always be supplied. state, prepare_user_id, used_state
     * and words default to null, and shop_id defaults to the stored shop read at call time.
     */
    fun getAdvanceChargeOrderList(
        start: Int,
        limit: Int,
        beginDate: String?,
        endDate: String?,
        deal_user_id: String?,
        deal_user_type: String?,
        account_id: String?,
        state: String? = null,
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        prepare_user_id: String? = null,
        used_state: String? = null,
        words: String? = null
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAdvanceChargeOrderList(start, limit, beginDate, endDate, deal_user_id, deal_user_type, account_id, state, shop_id, prepare_user_id, used_state, words).compose(RxHelper.ioMainThread())
    }

    /**
     * The id here is named prepareReceiptId, while getAdvanceChargeDetail takes preparePayId. Each
     * id goes unchanged to its own endpoint.
     */
    fun getAdvancePaymentDetail(prepareReceiptId: String?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAdvancePaymentDetail(prepareReceiptId).compose(RxHelper.ioMainThread())
    }

    fun getAdvancePaymentOrderList(
        start: Int,
        limit: Int,
        beginDate: String?,
        endDate: String?,
        deal_user_id: String?,
        deal_user_type: String?,
        account_id: String?,
        state: String? = null,
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        prepare_user_id: String? = null,
        used_state: String? = null,
        words: String? = null
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getAdvancePaymentOrderList(start, limit, beginDate, endDate, deal_user_id, deal_user_type, account_id, state, shop_id, prepare_user_id, used_state, words).compose(RxHelper.ioMainThread())
    }

    fun getBorrowDetail(borrow_id: String?): Flowable<ResponseData<BorrowDetailBean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getBorrowDetail(borrow_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Neither this method nor updateCollectionLog sends any argument, so nothing on this side
     * chooses whose counts are read or updated.
     */
    fun getCollectionCountByUser(): Flowable<ResponseData<CollectionCountEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCollectionCountByUser().compose(RxHelper.ioMainThread())
    }

    /**
     * All fifteen values are forwarded in declaration order. customId through orderNo have no
     * default, and the nine parameters after them default to null, so callers set individual
     * filters by name rather than by position.
     */
    fun getCustomCounterOwedList(
        customId: String?,
        start: Int,
        limit: Int,
        beginDate: String?,
        endDate: String?,
        orderNo: String?,
        pay_state_id: String? = null,
        filte: String? = null,
        accountId: String? = null,
        show_type: String? = null,
        real_custom_id: String? = null,
        word: String? = null,
        deal_type_id: String? = null,
        sell_user_id: String? = null,
        create_user_id: String? = null
    ): Flowable<ResponseData<CustomerDocData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomCounterOwedList(customId, start, limit, beginDate, endDate, orderNo, pay_state_id, filte, accountId, show_type, real_custom_id, word, deal_type_id, sell_user_id, create_user_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getCustomerOwedAmount or getShopDetail, shopId has no stored-shop default here, so a
     * null shopId is sent as null. Only order_by and order_type may be left out.
     */
    fun getCustomReceiptList(
        customId: String?,
        start: Int,
        limit: Int,
        beginDate: String?,
        endDate: String?,
        paymentType: String?,
        orderNo: String?,
        createUserId: String?,
        shopId: String?,
        payStateId: String?,
        accountId: String?,
        real_custom_id: String?,
        order_by: String? = null,
        order_type: String? = null
    ): Flowable<ResponseData<CustomerDocData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomReceiptList(customId, start, limit, beginDate, endDate, paymentType, orderNo, createUserId, shopId, payStateId, accountId, real_custom_id, order_by, order_type).compose(RxHelper.ioMainThread())
    }

    fun getCustomSetDetail(cols_type: String?): Flowable<ResponseData<CustomSetResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomSetDetail(cols_type).compose(RxHelper.ioMainThread())
    }

    fun getCustomTypeList(start: Int,
        limit: Int): Flowable<ResponseData<ListData<CustomerType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomTypeList(start, limit).compose(RxHelper.ioMainThread())
    }

    /**
     * Uses the same order_by and order_type pair as getCustomReceiptList, both defaulting to null.
     * shopId is again required and has no stored default.
     */
    fun getCustomerAccountsData(
        start: Int,
        limit: Int,
        keyword: String?,
        filterOwed: String?,
        type_id: String?,
        shopId: String?,
        order_by: String? = null,
        order_type: String? = null
    ): Flowable<ResponseData<CustomerAmountsData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomerAccountsData(start, limit, keyword, filterOwed, type_id, shopId, order_by, order_type).compose(RxHelper.ioMainThread())
    }

    /**
     * shop_id has a default but comes before the required warehouse_id, so the stored shop from
     * SpUtils is used only when warehouse_id is passed by name; a positional call must supply
     * shop_id. getCustomerOwedAmountSales below has the same parameters with no defaults and calls
     * a different endpoint.
     */
    fun getCustomerOwedAmount(
        custom_id: String?,
        shop_id: String? = SpUtils.getString("sp_shop_id"),
        warehouse_id: String?
    ): Flowable<ResponseData<CustomerOwed>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomerOwedAmount(custom_id, shop_id, warehouse_id).compose(RxHelper.ioMainThread())
    }

    fun getCustomerOwedAmountSales(
        custom_id: String?,
        shop_id: String?,
        warehouse_id: String?
    ): Flowable<ResponseData<CustomerOwed>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getCustomerOwedAmountSales(custom_id, shop_id, warehouse_id).compose(RxHelper.ioMainThread())
    }

    /**
     * The arguments are reordered for the endpoint. This method takes shop_id and name third and
     * fourth, while the API call receives state, shop_id, bind_status and name after the paging
     * pair. Any added or moved parameter must keep both orders in step, because all four are
     * Strings and a swap would still compile.
     */
    fun getEmployeeList(
        start: Int,
        limit: Int,
        shop_id: String?,
        name: String?,
        state: String? = null,
        bind_status: String? = null
    ): Flowable<ResponseData<ListData<Employee>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getEmployeeList(start, limit, state, shop_id, bind_status, name).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends only paging and a name filter, with no shop or state filter.
     */
    fun getEmployeeListMaintainer(
        start: Int,
        limit: Int,
        name: String?
    ): Flowable<ResponseData<ListData<Employee>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getEmployeeListMaintainer(start, limit, name).compose(RxHelper.ioMainThread())
    }

    /**
     * Its first eleven parameters match getCustomReceiptList. Here only real_custom_id is
     * optional, and there are no sort options.
     */
    fun getOwedOrder(
        customId: String?,
        start: Int,
        limit: Int,
        beginDate: String?,
        endDate: String?,
        paymentType: String?,
        orderNo: String?,
        createUserId: String?,
        shopId: String?,
        payStateId: String?,
        accountId: String?,
        real_custom_id: String? = null
    ): Flowable<ResponseData<CustomerDocData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getOwedOrder(customId, start, limit, beginDate, endDate, paymentType, orderNo, createUserId, shopId, payStateId, accountId, real_custom_id).compose(RxHelper.ioMainThread())
    }

    fun getReturnBoxDetail(return_id: String?): Flowable<ResponseData<ReturnBoxDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getReturnBoxDetail(return_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends no start or limit, so this request is not paged. accountId, ids and init_amount_set
     * default to null.
     */
    fun getShareOwedOrder(
        customId: String?,
        beginDate: String?,
        endDate: String?,
        orderNo: String?,
        createUserId: String?,
        shopId: String?,
        accountId: String? = null,
        ids: String? = null,
        init_amount_set: String? = null
    ): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getShareOwedOrder(customId, beginDate, endDate, orderNo, createUserId, shopId, accountId, ids, init_amount_set).compose(RxHelper.ioMainThread())
    }

    /**
     * Leaving out shop_id reads the stored shop at call time, while an explicit null is forwarded
     * as null.
     */
    fun getShopDetail(shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ShopDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getShopDetail(shop_id).compose(RxHelper.ioMainThread())
    }

    /**
     * isAll: "1" 不分页取全部门店
     */
    fun getStoreList(
        start: Int,
        limit: Int,
        keyword: String? = null,
        state: String? = null,
        filter_shop: String? = null,
        isAll: String? = null
    ): Flowable<ResponseData<ListData<Shop>>> {
        // All four filters after paging default to null, so a plain getStoreList(start, limit)
        // sends the paging pair with every filter null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .getStoreList(start, limit, keyword, state, filter_shop, isAll).compose(RxHelper.ioMainThread())
    }

    /**
     * revoke is keyed by a return_id, the same parameter getReturnBoxDetail takes, while the two
     * advance order revokes below take a plain id.
     */
    fun revoke(return_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .revoke(return_id).compose(RxHelper.ioMainThread())
    }

    fun revokeAdvanceChargeOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .revokeAdvanceChargeOrder(id).compose(RxHelper.ioMainThread())
    }

    fun revokeAdvancePaymentOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .revokeAdvancePaymentOrder(id).compose(RxHelper.ioMainThread())
    }

    fun shareSuccess(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .shareSuccess(id).compose(RxHelper.ioMainThread())
    }

    fun updateCollectionLog(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
            .updateCollectionLog().compose(RxHelper.ioMainThread())
    }
}
