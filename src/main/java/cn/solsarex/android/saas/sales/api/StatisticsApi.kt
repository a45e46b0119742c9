/*
 * Declares the Retrofit calls for sales summaries and shift handover. These cover statistics and
 * their detail, the duty list and cash-account list for a date, submitting a shift change, cash
 * deposit, account check, and sign-out. Reads are GETs whose null query values are dropped. Writes
 * post body objects through the converter and type their payload as Any.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AccountCheckBody
import cn.solsarex.android.saas.sales.entity.CashDepositBody
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShiftAccountEntity
import cn.solsarex.android.saas.sales.entity.ShiftFilterEntity
import cn.solsarex.android.saas.sales.entity.ShiftSubmitBody
import cn.solsarex.android.saas.sales.entity.Statistics
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getStatisticsDetailData passes every filter, including tdate and last, as a String, so the
 * caller must format them. Any null filter is left out.
 */
interface StatisticsApi {

    /** 获取数据统计 */
    @GET("/sellSummary/statistics")
    fun getStatisticsData(@Query("shop_id") shopId: String?): Flowable<ResponseData<Statistics>>

    /** 获取数据统计明细 */
    @GET("/sellSummary/statisticsList")
    fun getStatisticsDetailData(
        @Query("user_id") userId: String?,
        @Query("tdate") tdate: String?,
        @Query("last") last: String?,
        @Query("duty_id") dutyId: String?): Flowable<ResponseData<StatisticsDetail>>

    /**
     * getDutyList and getDutyCrashAccountList take the same open_id and tdate pair but return
     * different list types.
     */
    @GET("/openFile/getDutyList")
    fun getDutyList(
        @Query("open_id") open_id:String?,
        @Query("tdate") tdate:String?
    ):Flowable<ResponseData<List<ShiftFilterEntity>>>

    @GET("/openFile/getDutyCrashAccountList")
    fun getDutyCrashAccountList(
        @Query("open_id") open_id:String?,
        @Query("tdate") tdate:String?
    ):Flowable<ResponseData<List<ShiftAccountEntity>>>

    /**
     * Submits the shift change as a ShiftSubmitBody. Only the envelope of the result carries
     * information.
     */
    @POST("/openFile/changeDuty")
    fun changeDuty(@Body body: ShiftSubmitBody?):Flowable<ResponseData<Any>>


    /**
     * cashDeposit and accountCheck each post their own body type and return no typed payload.
     */
    @POST("/sellSummary/cashDeposit")
    fun cashDeposit(@Body body: CashDepositBody?):Flowable<ResponseData<Any>>

    @POST("/sellSummary/accountCheck")
    fun accountCheck(@Body body: AccountCheckBody?):Flowable<ResponseData<Any>>

    /** 退出登录 */
    @POST("/user/signOut")
    fun signOut(): Flowable<ResponseData<Any>>
}
