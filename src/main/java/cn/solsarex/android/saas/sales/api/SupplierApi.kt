/*
 * Declares the Retrofit endpoints for suppliers: paged search, detail, save, delete, bulk import,
 * and a paged list of initial-amount records. It also declares three calls under /financialLog: a
 * supplier's document list, a batch payment and an owed amount. Save sends a SupplierDetail body
 * and answers with the shorter Supplier type that getList pages through. importSupplier takes a
 * prebuilt OkHttp RequestBody, so the caller chooses its content type and encoding. All calls
 * return cold Flowables of ResponseData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEvent
import cn.solsarex.android.saas.sales.entity.SupplierOwed
import cn.solsarex.android.saas.sales.entity.SupplierReceiptsBody

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SupplierApi {

    /**
     * A null catId drops cat_id from the query.
     */
    @GET("/supplier/index")
    fun getList(@Query("start") start: Int,
                @Query("limit") limit: Int,
                @Query("keyword") keyword: String?,
                @Query("state") stateId: String?,
                @Query("cat_id") catId: String?): Flowable<ResponseData<ListData<Supplier>>>

    @GET("/supplier/detail")
    fun getDetail(@Query("supplier_id") supplier_id: String?): Flowable<ResponseData<SupplierDetail>>

    @POST("/supplier/save")
    fun save(@Body supplierBody: SupplierDetail?): Flowable<ResponseData<Supplier>>

    /**
     * Paged by start and limit, like getList. The supplier_id query is omitted when it is null.
     */
    @GET("/supplier/getInitList")
    fun getInitAmountList(@Query("start") start: Int,
                          @Query("limit") limit: Int,
                          @Query("supplier_id") supplier_id: String?)
            : Flowable<ResponseData<ListData<InitAmountRecord>>>

    /**
     * A RequestBody argument is passed through as it is, without conversion. Retrofit still
     * requires it to be non-null.
     */
    @POST("/supplier/importSupplier")
    fun importSupplier(@Body requestBody: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * A form-encoded POST whose only field is supplier_id. The Kotlin name supplierId does not
     * change the key.
     */
    @FormUrlEncoded
    @POST("/supplier/delete")
    fun deleteSupplier(@Field("supplier_id") supplierId: String?): Flowable<ResponseData<Any>>

    /**
     * This hits the same endpoint as SupplierLogApi.getSupplierDetailList but sends a wider set of
     * filters.
     */
    @GET("/financialLog/supplierDetail")
    fun getCustomDocList(@Query("supplier_id") supplierId: String?,
                         @Query("start") start: Int,
                         @Query("limit") limit: Int,
                         @Query("begin_date") beginDate: String?,
                         @Query("end_date") endDate: String?,
                         @Query("filter_pay") filterPay: String?,
                         @Query("filter_owed") filterOwed: String?,
                         @Query("filter_return") filterReturn: String?,
                         @Query("payment_type") paymentType: String?,
                         @Query("order_no") orderNumber: String?,
                         @Query("create_user_id") createUserId: String?,
                         @Query("shop_id") shopId: String?,
                         @Query("pay_state_id") payStateId: String?,
                         @Query("account_id") accountId: String?)
            : Flowable<ResponseData<SupplierLogDetailEvent>>

    //    供应商批量付款
    @POST("/financialLog/supplierPay")
    fun customerReceipts(@Body body: SupplierReceiptsBody?)
            : Flowable<ResponseData<Any>>

    //供应商欠款金额
    @GET("/financialLog/supplierPayDetail")
    fun getCustomerOwedAmount(@Query("id") id: String?): Flowable<ResponseData<SupplierOwed>>

}
