/*
 * Declares read-only Retrofit GET endpoints for supplier ledgers: a paged supplier list with owed
 * filters, a paged per-supplier document list, order types, a supplier's owed amount, paged
 * supplier categories and a shareable detail. Nullable parameters are dropped from the query when
 * null. Every call returns a cold Flowable of ResponseData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OrderType
import cn.solsarex.android.saas.sales.entity.OwedAmount
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.SupplierCate
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEntity
import cn.solsarex.android.saas.sales.entity.SupplierLogEntity

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface SupplierLogApi {

    /**
     * filter_owed is a non-null Int, so every request carries it. min_owed and max_owed are
     * Strings and are omitted when null.
     */
    @GET("/financialLog/supplierList")
    fun getSupplierLogList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("filter_owed") filter_owed: Int,
        @Query("shop_id") shop_id: String?,
        @Query("min_owed") min_owed: String?,
        @Query("max_owed") max_owed: String?,
        @Query("cat_id") cat_id: String?
    ): Flowable<ResponseData<SupplierLogEntity>>

    /**
     * Compared with SupplierApi.getCustomDocList on the same path, this variant adds deal_type_id
     * and leaves out filter_return, payment_type, create_user_id, pay_state_id and account_id.
     */
    @GET("/financialLog/supplierDetail")
    fun getSupplierDetailList(
        @Query("supplier_id") supplier_id: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("begin_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_no") order_no: String?,
        @Query("shop_id") shop_id: String?,
        @Query("deal_type_id") deal_type_id: String?,
        @Query("filter_pay") filter_pay: String?,
        @Query("filter_owed") filter_owed: String?
        ): Flowable<ResponseData<SupplierLogDetailEntity>>

    @GET("/supplier/orderTypeList")
    fun getTypeList() : Flowable<ResponseData<List<OrderType>>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path. The
     * slash-prefixed paths resolve against the host root, and the two match only when the base URL
     * has no path.
     */
    @GET("supplier/getOwed")
    fun getOwed(
        @Query("supplier_id") supplier_id: String?,
        @Query("shop_id") shop_id: String?
  ): Flowable<ResponseData<OwedAmount>>

    @GET("/supplier/categoryList")
    fun getSupplierCategoryList(@Query("start") start: Int,
                                @Query("limit") limit: Int,
                                @Query("keyword") keyword: String?
                          ): Flowable<ResponseData<ListData<SupplierCate>>>

    /**
     * customId is sent as supplier_id. The start of the range goes under start_date, not the
     * begin_date key used by getSupplierDetailList.
     */
    @GET("/financialLog/shareSupplierDetail")
    fun getShareSupplierDetail(@Query("supplier_id") customId: String?,
                               @Query("start_date") beginDate: String?,
                               @Query("end_date") endDate: String?,
                               @Query("shop_id") shopId: String?,
                               @Query("ids") ids: String?
    ): Flowable<ResponseData<ShareOwedOrder>>
}
