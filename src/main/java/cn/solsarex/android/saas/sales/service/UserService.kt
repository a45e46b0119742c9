/*
 * Exposes the login, account and company-switching endpoints of UserApi as Flowables. Every method
 * creates a UserApi proxy from HttpUtils.retrofit on SaasSalesApp.BASE_URL and forwards its
 * arguments unchanged. It subscribes on the io scheduler and observes on the Android main thread,
 * so the network work stays off the UI thread and subscribers can touch views. No state is held,
 * each call builds its own proxy, and nothing is sent until the returned Flowable is subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.UserApi
import cn.solsarex.android.saas.sales.entity.AppVersionEntity
import cn.solsarex.android.saas.sales.entity.CheckResetCodeEntity
import cn.solsarex.android.saas.sales.entity.EnterpriseEntity
import cn.solsarex.android.saas.sales.entity.ExpiringShopEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.RoleListEntity
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object UserService {

    /**
     * Only phone must be given; password, salt, type and code default to null. salt, type and code
     * are passed to UserApi by name, so their order there does not matter. phone and password are
     * passed by position and must stay its first two parameters.
     */
    fun login(
        phone: String?,
        password: String? = null,
        salt: String? = null,
        type: String? = null,
        code: String? = null
    ): Flowable<ResponseData<UserInfo>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .login(phone, password , salt = salt, type = type, code = code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadUserInfo(): Flowable<ResponseData<UserInfo>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .loadUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both passwords are forwarded exactly as given, and this method does not transform them. The
     * response payload is typed as a plain String.
     */
    fun updatePassword(old_password: String, new_password: String): Flowable<ResponseData<String>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .updatePassword(old_password, new_password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * version and is_hua may each be null and are passed on as they are. The answer is read as an
     * AppVersionEntity.
     */
    fun checkVersion(version:String?,is_hua: String?): Flowable<ResponseData<AppVersionEntity>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .checkVersion(version,is_hua)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun userReportShare(): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .userReportShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * push defaults to null, so a caller that needs only the phone can pass one argument.
     */
    fun sendMsg(phone: String?,push: String? = null): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .sendMsg(phone,push)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the phone together with the code entered for it. The outcome comes back as a
     * CheckResetCodeEntity.
     */
    fun checkResetCode(phone:String?,code: String?): Flowable<ResponseData<CheckResetCodeEntity>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .checkResetCode(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes a token rather than a phone number, and password defaults to null.
     */
    fun resetPassword(token: String?, password: String? = null): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .resetPassword(token, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun setUserUnbind(): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .setUserUnbind()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a UserInfo, the same type as login returns, for the pair of company_id and account.
     */
    fun changeCompany(company_id: String?, account: String?): Flowable<ResponseData<UserInfo>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .changeCompany(company_id, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no paging arguments; the companies come back wrapped in a ListData of
     * EnterpriseEntity.
     */
    fun getUserCompanyList(): Flowable<ResponseData<ListData<EnterpriseEntity>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .getUserCompanyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loginRegCode(phone: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .loginRegCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUserRoleList(): Flowable<ResponseData<RoleListEntity>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UserApi::class.java)
                .getUserRoleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * shop_id may be null and is forwarded as is. The result is read as an ExpiringShopEntity.
     */
    fun getCompanyShopDetail(shop_id: String?): Flowable<ResponseData<ExpiringShopEntity>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(UserApi::class.java)
            .getCompanyShopDetail(shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
