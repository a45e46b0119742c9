/*
 * Declares the borrow-order endpoints as a Retrofit interface for detail, paged list, revoke and
 * add, each returning a Flowable of ResponseData. getLoanDetail calls the same /borrow/detail path
 * with the same borrow_id query as getBorrowDetail in FinanceApi, but decodes the reply as
 * LoanDetailEntity instead of BorrowDetailBean.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.LoanAddReturnEntity
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity
import cn.solsarex.android.saas.sales.entity.LoanListDataEntity
import cn.solsarex.android.saas.sales.entity.LoanSaveBody
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * In list, every filter is a nullable String left out of the URL when null, so passing only start
 * and limit asks for an unfiltered page. loanRevoke sends borrow_id as a form field in the POST
 * body, not as a query.
 */
interface LoanApi {

    /**
     * 获取借钱单明细
     */
    @GET("/borrow/detail")
    fun getLoanDetail(
        @Query("borrow_id") borrow_id: String?
    ): Flowable<ResponseData<LoanDetailEntity>>

    /**
     * 获取借钱单列表
     */
    @GET("/borrow/getList")
    fun list(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("shop_id") shop_id: String?,
        @Query("state") state: String?,
        @Query("order_no") order_no: String?,
        @Query("deal_user_type") deal_user_type: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("start_amount") start_amount: String?,
        @Query("end_amount") end_amount: String?,
        @Query("borrow_user_id") borrow_user_id: String?,
        @Query("account_id") account_id: String?
    ): Flowable<ResponseData<LoanListDataEntity>>

    /**
     * 撤销借钱单
     */
    @FormUrlEncoded
    @POST("/borrow/revoke")
    fun loanRevoke(@Field("borrow_id") borrow_id: String?): Flowable<ResponseData<Any>>

    /**
     * 添加借钱单
     */
    @POST("/borrow/add")
    fun save(
        @Body body: LoanSaveBody?
    ): Flowable<ResponseData<LoanAddReturnEntity>>
}
