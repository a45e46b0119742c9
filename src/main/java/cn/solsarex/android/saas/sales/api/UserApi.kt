/*
 * Declares the Retrofit endpoints for authentication and the signed-in user: login, SMS codes,
 * password reset and change, company switching, version checks, roles and shop details. The
 * password and code calls are form-encoded POSTs, so those values travel in the request body
 * rather than the URL, and null fields are omitted. login, loadUserInfo and changeCompany all
 * answer with UserInfo. Every call returns a cold Flowable of ResponseData.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AppVersionEntity
import cn.solsarex.android.saas.sales.entity.CheckResetCodeEntity
import cn.solsarex.android.saas.sales.entity.EnterpriseEntity
import cn.solsarex.android.saas.sales.entity.ExpiringShopEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.RoleListEntity
import cn.solsarex.android.saas.sales.entity.UserInfo

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    /**
     * The parameter phone is sent under the form key account. salt, type and code are separate
     * fields, and each is omitted when null.
     */
    @FormUrlEncoded
    @POST("/auth/login")
    fun login(@Field("account") phone: String?,
              @Field("password") password: String?,
              @Field("salt") salt: String?,
              @Field("type") type: String?,
              @Field("code") code: String?)
            : Flowable<ResponseData<UserInfo>>

    @GET("/user/my")
    fun loadUserInfo(): Flowable<ResponseData<UserInfo>>

    @FormUrlEncoded
    @POST("/auth/resetCode")
    fun sendMsg(@Field("phone") phone: String?,
                @Field("push") push: String?)
            : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/auth/resetPassword")
    fun resetPassword(@Field("token") token: String?,
                      @Field("password") password: String?)
            : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/auth/loginRegCode")
    fun loginRegCode(@Field("phone") phone: String?)
            : Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/auth/checkResetCode")
    fun checkResetCode(@Field("phone") phone: String?,
                        @Field("code") code: String?)
            : Flowable<ResponseData<CheckResetCodeEntity>>


    /**
     * Both version and is_hua go in the query string, and each is omitted when null.
     */
    @GET("/version/check")
    fun checkVersion(@Query("version") version: String?,
                     @Query("is_hua") is_hua: String?)
            : Flowable<ResponseData<AppVersionEntity>>

    @GET("/company/getUserCompanyList")
    fun getUserCompanyList(): Flowable<ResponseData<ListData<EnterpriseEntity>>>

    /**
     * This is a GET, so company_id and account travel in the URL query rather than in a body.
     */
    @GET("/auth/changeCompany")
    fun changeCompany(@Query("company_id") company_id: String?,
                      @Query("account") account: String?): Flowable<ResponseData<UserInfo>>

    /**
     * Sends the form fields old_password and new_password. The answer's payload is typed as
     * String.
     */
    @FormUrlEncoded
    @POST("/user/updatePassword")
    fun updatePassword(@Field("old_password") old_password: String?,
                      @Field("new_password") new_password: String?): Flowable<ResponseData<String>>

    @GET("/sellReport/userShare")
    fun userReportShare(): Flowable<ResponseData<Any>>

    @POST("/user/unbind")
    fun setUserUnbind(): Flowable<ResponseData<Any>>

    @GET("/userRole/index")
    fun getUserRoleList(): Flowable<ResponseData<RoleListEntity>>

    @GET("/company/getCompanyShopDetail")
    fun getCompanyShopDetail(@Query("shop_id") shop_id: String?): Flowable<ResponseData<ExpiringShopEntity>>


}
