/*
 * Declares the Retrofit contract for the wallet. It covers image upload, the trading summary,
 * bank, branch and area lookups, card, ID and license recognition, applications and agreements,
 * rebates, bills, balance, bank card management, withdrawals, pay password reset, and a second set
 * of wallet, withdrawal, settings, expense, statistic and order detail endpoints. Retrofit turns
 * each annotated method into a request. Every path begins with "/", so it resolves against the
 * host root of the base URL the Retrofit instance was built with, and any path on that base URL is
 * dropped. Most responses are wrapped in ResponseData, but the three recognition calls parse their
 * bodies directly into their own types.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.WalletAquaticOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.WalletDetailListEntity
import cn.solsarex.android.saas.sales.entity.WalletExpendEntity
import cn.solsarex.android.saas.sales.entity.WalletInfoEntity
import cn.solsarex.android.saas.sales.entity.WalletSetEntity
import cn.solsarex.android.saas.sales.entity.WalletStatisticEntity
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordDetailEntity
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordEntity
import cn.solsarex.android.saas.sales.entity.wallet.AgreementData
import cn.solsarex.android.saas.sales.entity.wallet.Balance
import cn.solsarex.android.saas.sales.entity.wallet.BankArea
import cn.solsarex.android.saas.sales.entity.wallet.BankBranch
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfo
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfoEntity
import cn.solsarex.android.saas.sales.entity.wallet.BankInfo
import cn.solsarex.android.saas.sales.entity.wallet.BillListData
import cn.solsarex.android.saas.sales.entity.wallet.BusinessLicenseInfo
import cn.solsarex.android.saas.sales.entity.wallet.IdCardInfo
import cn.solsarex.android.saas.sales.entity.wallet.IncomeExpandRecord
import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply
import cn.solsarex.android.saas.sales.entity.wallet.RebateEntity
import cn.solsarex.android.saas.sales.entity.wallet.RebateHeadEntity
import cn.solsarex.android.saas.sales.entity.wallet.TodayTrading
import cn.solsarex.android.saas.sales.entity.wallet.UploadResult
import io.reactivex.rxjava3.core.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 钱包相关api (银行卡/身份证/营业执照识别走各自的识别服务地址, 其余走BASE_URL)
 */
interface WalletApi {

    @Multipart
    @POST("/wallet/uploadImage")
    fun uploadImage(@Part parts: List<MultipartBody.Part>): Flowable<ResponseData<List<UploadResult>>>

    @GET("/wallet/todayTrading")
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>>

    @GET("/wallet/bankList")
    fun getBankList(@Query("bank_name") bankName: String?): Flowable<ResponseData<ListData<BankInfo>>>

    /**
     * Any of the three filters that is null is left out of the query string.
     */
    @GET("/wallet/bankBranchList")
    fun getBankBranchList(
        @Query("city_name") cityName: String?,
        @Query("bank_code") bankCode: String?,
        @Query("yl_bank_branch_name") ylBankBranchName: String?
    ): Flowable<ResponseData<ListData<BankBranch>>>

    /**
     * Looks up bank data from a card number and returns a single BankInfo rather than a list.
     */
    @GET("/wallet/bankCode")
    fun getBankCode(@Query("card_no") card_no: String?): Flowable<ResponseData<BankInfo>>

    /**
     * Returns the area list for a short_no; a null value drops the parameter.
     */
    @GET("/wallet/bankAreaList")
    fun getBankAreaList(@Query("short_no") shortNo: String?): Flowable<ResponseData<ListData<BankArea>>>

    /**
     * Returns BankCardInfoEntity itself, not a ResponseData, so there is no envelope to check. The
     * RequestBody is sent exactly as the caller built it.
     */
    @POST("/rest/160601/ocr/ocr_bank_card.json")
    fun getCardInfo(@Body body: RequestBody): Flowable<BankCardInfoEntity>

    /**
     * Like the bank card call, the reply is parsed straight into IdCardInfo.
     */
    @POST("/rest/160601/ocr/ocr_idcard.json")
    fun getIdenticationInfo(@Body body: RequestBody): Flowable<IdCardInfo>

    /**
     * Recognition result parsed straight into BusinessLicenseInfo, with no ResponseData wrapper.
     */
    @POST("/rest/160601/ocr/ocr_business_license.json")
    fun getBusinessLicenseInfo(@Body body: RequestBody): Flowable<BusinessLicenseInfo>

    @FormUrlEncoded
    @POST("/wallet/authenticationSmsCode")
    fun getAuthenticationSmsCode(@Field("mobile") mobile: String?): Flowable<ResponseData<Any>>

    /**
     * Posts with no body and parses the reply as TodayTrading, the same type getTodayTrading
     * returns.
     */
    @POST("/wallet/register")
    fun register(): Flowable<ResponseData<TodayTrading>>

    /**
     * Submits a caller-built body and returns a PersonalApply; getApplyDetail reads one back into
     * the same type by apply_id.
     */
    @POST("/wallet/personalApply")
    fun personalApply(@Body body: RequestBody): Flowable<ResponseData<PersonalApply>>

    @GET("/wallet/applyDetail")
    fun getApplyDetail(@Query("apply_id") applyId: String?): Flowable<ResponseData<PersonalApply>>

    /**
     * Raw body in, AgreementData out.
     */
    @POST("/wallet/xwAgreement")
    fun xwAgreement(@Body body: RequestBody): Flowable<ResponseData<AgreementData>>

    @GET("/wallet/rebateHead")
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>>

    /**
     * start and limit are non-null Ints, so they are always in the query; the date bounds are
     * omitted when null.
     */
    @GET("/wallet/rebateList")
    fun getRebateList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?
    ): Flowable<ResponseData<ListData<RebateEntity>>>

    /**
     * Besides paging, there are six optional filters, and each is dropped from the query when
     * null.
     */
    @GET("/wallet/billList")
    fun getBillList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("biz_type") biz_type: String?,
        @Query("trade_status") trade_status: String?,
        @Query("keyword") keyword: String?,
        @Query("biz_status") biz_status: String?
    ): Flowable<ResponseData<BillListData>>

    /**
     * Fetches one bill record by statements_id into IncomeExpandRecord.
     */
    @GET("/wallet/billDetail")
    fun getBillDetail(@Query("statements_id") statements_id: String?): Flowable<ResponseData<IncomeExpandRecord>>

    @GET("/wallet/balance")
    fun getBalance(): Flowable<ResponseData<Balance>>

    @GET("/wallet/myBankList")
    fun getMyBankList(): Flowable<ResponseData<ListData<BankCardInfo>>>

    /**
     * addBank and delBank both take a raw RequestBody, so the caller picks the format and content
     * type and Retrofit sends it unchanged.
     */
    @POST("/wallet/addBank")
    fun addBank(@Body body: RequestBody): Flowable<ResponseData<Any>>

    @POST("/wallet/delBank")
    fun delBank(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * setDefaultBank and cancelDefaultBank send the same settle_acct_id form field to different
     * paths.
     */
    @FormUrlEncoded
    @POST("/wallet/setDefaultBank")
    fun setDefaultBank(@Field("settle_acct_id") settle_acct_id: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/wallet/cancelDefaultBank")
    fun cancelDefaultBank(@Field("settle_acct_id") settle_acct_id: String?): Flowable<ResponseData<Any>>

    /**
     * amount is passed as a string and the result is untyped Any, so callers must read the
     * returned data themselves.
     */
    @GET("/wallet/rateAmount")
    fun getRateAmount(@Query("amount") amount: String?): Flowable<ResponseData<Any>>

    /**
     * The withdrawal request is a caller-built raw body.
     */
    @POST("/wallet/withdrawals")
    fun withdrawals(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * Posts with no body or parameters.
     */
    @POST("/wallet/resetPwdSmsCode")
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>>

    /**
     * The new pay password request is a caller-built raw body.
     */
    @POST("/wallet/resetPayPwd")
    fun resetPayPwd(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * The second wallet group starts here; its summary comes back as WalletInfoEntity.
     */
    @GET("/lakala/wallet")
    fun getLaKaLaWallet(): Flowable<ResponseData<WalletInfoEntity>>

    /**
     * Paged detail list with optional date bounds.
     */
    @GET("/lakala/walletDetail")
    fun getLaKaLaWalletDetail(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ListData<WalletDetailListEntity>>>

    /**
     * Same paging and date parameters as the detail list, parsed into WalletWithdrawRecordEntity
     * items.
     */
    @GET("/lakala/withdrawList")
    fun getLaKaLaWithdrawList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ListData<WalletWithdrawRecordEntity>>>

    /**
     * Looks up one withdrawal by id, returning the same entity type that goToLaKaLaWithdraw
     * returns.
     */
    @GET("/lakala/withdrawDetail")
    fun getLaKaLaWithdrawDetail(@Query("id") id: String?): Flowable<ResponseData<WalletWithdrawRecordDetailEntity>>

    /**
     * Four form fields are sent, and Retrofit drops any that are null.
     */
    @FormUrlEncoded
    @POST("/lakala/withdraw")
    fun goToLaKaLaWithdraw(
        @Field("draw_amount") draw_amount: String?,
        @Field("draw_note") draw_note: String?,
        @Field("bank_branch_name") bank_branch_name: String?,
        @Field("bank_account_number") bank_account_number: String?
    ): Flowable<ResponseData<WalletWithdrawRecordDetailEntity>>

    @GET("/lakala/getSet")
    fun getLaKaLaSet(): Flowable<ResponseData<WalletSetEntity>>

    @POST("/lakala/saveSet")
    fun saveLaKaLaSet(@Body params: WalletSetEntity?): Flowable<ResponseData<Any>>

    /**
     * getExpenseList and getPaymentLogList take identical parameters and parse into the same
     * WalletExpendEntity list, differing only in path.
     */
    @GET("/lakala/expenseList")
    fun getExpenseList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_type") order_type: String?,
        @Query("deal_user_id") deal_user_id: String?
    ): Flowable<ResponseData<ListData<WalletExpendEntity>>>

    @GET("/lakala/paymentLogList")
    fun getPaymentLogList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_type") order_type: String?,
        @Query("deal_user_id") deal_user_id: String?
    ): Flowable<ResponseData<ListData<WalletExpendEntity>>>

    /**
     * Date-bounded statistics with no paging.
     */
    @GET("/lakala/statistic")
    fun getLaKaLaStatistic(
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<WalletStatisticEntity>>

    /**
     * Same list shape as the expense lists, but filtered by custom_id and type instead of
     * deal_user_id.
     */
    @GET("/lakala/accountLogList")
    fun getAccountLogList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_type") order_type: String?,
        @Query("custom_id") custom_id: String?,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<WalletExpendEntity>>>

    /**
     * Reads one order detail by id.
     */
    @GET("/lakala/aquaticOrderDetail")
    fun getLaKaLaAquaticOrderDetail(@Query("id") id: String?): Flowable<ResponseData<WalletAquaticOrderDetailEntity>>
}
