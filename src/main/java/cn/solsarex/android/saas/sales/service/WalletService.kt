/*
 * Wraps the wallet endpoints declared in WalletApi as Flowable calls that screens can subscribe
 * to. Each method builds a new WalletApi from retrofit(...), usually against
 * SaasSalesApp.BASE_URL. The three image-recognition calls instead target their own hosts and
 * return their entities without the ResponseData wrapper. Methods that send JSON fill an org.json
 * JSONObject, in several cases passing password fields through AesEncryptionUtil.encrypt first,
 * and wrap its text in an application/json RequestBody. The other methods forward their arguments
 * unchanged. Requests run on an IO scheduler and results arrive on the Android main thread;
 * uploadImage gets this through RxHelper.ioMainThread().
 */
package cn.solsarex.android.saas.sales.service

import android.text.TextUtils

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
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
import cn.solsarex.android.saas.sales.util.AesEncryptionUtil
import cn.solsarex.android.saas.sales.util.HttpUtils.retrofit

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields, so no state is shared between calls and the methods can be called in any order;
 * each call creates its own service instance from the retrofit helper.
 */
object WalletService {

    /**
     * 上传图片
     * 上传成功后返回的是一个列表数组，每一项都是UploadResult对象
     */
    fun uploadImage(file: File, upload2Yl: Boolean = false): Flowable<ResponseData<List<UploadResult>>> {
        //创建MultipartBody.Builder，用于添加请求的数据
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // The whole file becomes one body typed multipart/form-data. The media type string is well
        // formed, so MediaType.parse yields a usable type here.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file) //文件或者表单内容
        // The part name "file" and the file's own name go into the part's Content-Disposition
        // header.
        builder.addFormDataPart("file", file.name, body) //file 对应服务端上传时的文件参数名
        // Form parts carry text, so the flag is sent as its string form; the default false is sent
        // as "false", not left out.
        builder.addFormDataPart("upload2Yl", upload2Yl.toString())//是否上传到银联
        val requestBody = builder.build()
        // Only the parts of the built body are passed on, and the builder's boundary is discarded.
        // The builder serves just to produce two Part objects in order: file first, then
        // upload2Yl.
        val parts = requestBody.parts()
        // Uses the shared RxHelper transformer in place of the subscribeOn and observeOn pair that
        // the other methods chain.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).uploadImage(parts)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 钱包首页
     */
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>> {
        // Like the pass-through methods below, the request runs on Schedulers.io(). Results and
        // errors are delivered on the main thread, where the subscriber may update views.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getTodayTrading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取银行信息列表
     * @param bankName 银行名称
     */
    fun getBankList(bankName: String?): Flowable<ResponseData<ListData<BankInfo>>> {
        // bankName may be null and is passed as is; how WalletApi encodes a null value depends on
        // its parameter annotations.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBankList(bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取银行支行信息列表
     * @param cityName 城市名称
     * @param bankCode 联行行号
     * @param ylBankBranchName 支行名称
     */
    fun getBankBranchList(cityName: String?, bankCode: String?, ylBankBranchName: String? = null): Flowable<ResponseData<ListData<BankBranch>>> {
        // ylBankBranchName defaults to null. Callers can therefore list branches by city and bank
        // code alone, and add a branch name only when narrowing the search.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBankBranchList(cityName, bankCode, ylBankBranchName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 根据银行卡号获取银行信息
     * @card_no 银行卡号
     */
    fun getBankCode(card_no: String?): Flowable<ResponseData<BankInfo>> {
        // The card number is forwarded unchanged; there is no formatting or length check at this
        // layer.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBankCode(card_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取地区信息列表
     * @shortNo 地区信息
     */
    fun getBankAreaList(shortNo: String?): Flowable<ResponseData<ListData<BankArea>>> {
        // The area list comes back wrapped in ListData, the same shape as the bank and branch
        // lists used alongside it.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBankAreaList(shortNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 银行卡ocr识别
     * @param image  base64编码的图片
     */
    fun getCardInfo(image: String?): Flowable<BankCardInfoEntity> {
        // Builds the recognition body by hand from the base64 image text. org.json's put removes a
        // mapping when given null, so a null image leaves the "image" key out instead of sending
        // null.
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        // configure is put as a string, so it is serialized as an escaped JSON string inside the
        // body rather than as a nested object. getIdenticationInfo below nests a JSONObject
        // instead.
        jsonObject.put("configure", "{\"card_type\":true}")
        // The string template calls JSONObject.toString(), which produces compact JSON text. That
        // text is sent with a UTF-8 charset.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        // Uses its own recognition host instead of BASE_URL. The response is the bare
        // BankCardInfoEntity, not a ResponseData wrapper, so the usual wrapper fields are absent.
        return retrofit("https://yhk.market.alicloudapi.com").create(WalletApi::class.java)
                .getCardInfo(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 身份证正反面
     * @param image base64编码的图片
     * @param side face 正面 back 反面
     */
    @Throws(JSONException::class)
    fun getIdenticationInfo(image: String?, side:String): Flowable<IdCardInfo> {
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        // Here configure is a nested object. For example, side "face" yields a body whose
        // configure member is the object {"side":"face"}, not a quoted string.
        val configure = JSONObject()
        configure.put("side", side)
        jsonObject.put("configure", configure)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        // Uses a separate host again; each recognition call resolves its own base URL, and the
        // result is the bare IdCardInfo.
        return retrofit("https://cardnumber.market.alicloudapi.com").create(WalletApi::class.java).getIdenticationInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 营业执照
     * @param image base64编码的图片
     */
    @Throws(JSONException::class)
    fun getBusinessLicenseInfo(image: String?): Flowable<BusinessLicenseInfo> {
        // The license request carries only the image, with no configure block.
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit("https://bizlicense.market.alicloudapi.com").create(WalletApi::class.java).getBusinessLicenseInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 发送短信验证码
     * @mobile 手机号
     */
    fun getAuthenticationSmsCode(mobile: String?): Flowable<ResponseData<Any>> {
        // The result is ResponseData<Any>, so the payload is untyped and callers can rely only on
        // the wrapper's own fields.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getAuthenticationSmsCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 用户注册
     */
    fun register(): Flowable<ResponseData<TodayTrading>> {
        // Takes no arguments and builds no body, so whatever identifies the user must come from
        // the retrofit helper or WalletApi.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 申请个人钱包
     */
    fun personalApply(personalApply: PersonalApply): Flowable<ResponseData<PersonalApply>> {
        // Copies the PersonalApply properties to snake_case keys. Any null property is dropped
        // from the body by org.json rather than sent as a JSON null.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", personalApply.idCardNumber)
        jsonObject.put("id_card_name", personalApply.idCardName)
        jsonObject.put("id_card_valid_time", personalApply.idCardValidTime)
        // The password is the only field here passed through AesEncryptionUtil.encrypt before it
        // is put.
        jsonObject.put("password", AesEncryptionUtil.encrypt(personalApply.password))
        jsonObject.put("mobile_number", personalApply.mobileNumber)
        jsonObject.put("sms_code", personalApply.smsCode)
        jsonObject.put("settle_acct_name", personalApply.settleAcctName)
        jsonObject.put("settle_acct_bank_code", personalApply.settleAcctBankCode)
        // The key differs from the property name: settleAcctBankAcctNo is sent under
        // "settle_acct_bank_no".
        jsonObject.put("settle_acct_bank_no", personalApply.settleAcctBankAcctNo)
        jsonObject.put("id_card_copy_path", personalApply.idCardCopyPath)
        jsonObject.put("id_card_national_path", personalApply.idCardNationalPath)
        // The two id_card_*_path and two *_media_id keys carry values a caller may hold from
        // earlier uploads; this method sends them exactly as stored on the entity.
        jsonObject.put("id_card_copy_media_id", personalApply.idCardCopyMediaId)
        jsonObject.put("id_card_national_media_id", personalApply.idCardNationalMediaId)
        jsonObject.put("xw_front_image_id", personalApply.xwFrontImageId)
        jsonObject.put("xw_back_image_id", personalApply.xwBackImageId)
        jsonObject.put("invite_code", personalApply.invite_code)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).personalApply(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取申请钱包支付详情
     * @applyId 申请记录Id
     */
    fun getApplyDetail(applyId: String?): Flowable<ResponseData<PersonalApply>> {
        // The detail comes back as the same PersonalApply type that personalApply returns, so one
        // model serves both the submit result and later lookups.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getApplyDetail(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 签约协议获取
     */
    fun xwAgreement(id_card_number: String?, id_card_name: String?, mobile_number: String?, xw_front_image_id: String?, xw_back_image_id: String?): Flowable<ResponseData<AgreementData>>{
        // Sends five of the fields that personalApply also sends, under the same key names, so one
        // set of collected values can feed both requests. Null arguments are left out of the body.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", id_card_number)
        jsonObject.put("id_card_name", id_card_name)
        jsonObject.put("mobile_number", mobile_number)
        jsonObject.put("xw_front_image_id", xw_front_image_id)
        jsonObject.put("xw_back_image_id", xw_back_image_id)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).xwAgreement(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取返点首页数据
     */
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>> {
        // Takes no arguments; the summary shape is RebateHeadEntity, separate from the paged rows
        // below.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getRebateHead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取返点列表数据
     */
    fun getRebateList(start: Int, limit: Int, startDate: String?, endDate: String?): Flowable<ResponseData<ListData<RebateEntity>>> {
        // Paging values and the optional date range are forwarded unchanged. No check is made that
        // start or limit is non-negative.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getRebateList(start, limit, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取账户款项分页列表
     */
    fun getBillList(
        start: Int,
        limit: Int,
        start_date: String?,
        end_date: String?,
        biz_type: String?,
        trade_status: String?,
        biz_status: String?,
        keyword: String?
    ): Flowable<ResponseData<BillListData>> {
        // The eight filters go to WalletApi as positional arguments. When editing either
        // signature, check each argument against WalletApi's declared order, since names are not
        // matched.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBillList(
            start,
            limit,
            start_date,
            end_date,
            biz_type,
            trade_status,
            keyword,
            biz_status
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 账单详情
     * @statements_id 对账单ID
     */
    fun getBillDetail(statements_id: String?): Flowable<ResponseData<IncomeExpandRecord>> {
        // statements_id is forwarded as is, and the detail is typed IncomeExpandRecord.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBillDetail(statements_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *余额返回
     */
    fun getBalance(): Flowable<ResponseData<Balance>>{
        // Takes no arguments; the balance comes back as a typed Balance inside the wrapper.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 银行卡列表
     */
    fun getMyBankList(): Flowable<ResponseData<ListData<BankCardInfo>>> {
        // The user's saved cards come back as BankCardInfo rows in ListData, distinct from the
        // BankInfo type used by the bank lookups.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getMyBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增银行卡
     */
    fun addBank(name: String, userType: String, cusId:String, mchId: String?, bankCode: String, bankAcctNo:String, mobileNumber: String, smsCode: String): Flowable<ResponseData<Any>>{
        // Builds the body with three optional keys. For example, userType "", cusId "C1" and mchId
        // null give a body with only cusId, bank_code, name, bank_acct_no, mobile_number and
        // sms_code.
        val jsonObject = JSONObject()
        // userType is a non-null String, so isNotEmpty is enough. An empty string leaves
        // bank_acct_type out entirely.
        if (userType.isNotEmpty()) {
            jsonObject.put("bank_acct_type", userType)
        }
        if (cusId.isNotEmpty()) {
            jsonObject.put("cusId", cusId)
        }
        // mchId may be null, which is why TextUtils.isEmpty is used: it is true for both null and
        // "".
        if (!TextUtils.isEmpty(mchId)) {
            jsonObject.put("mchId", mchId)
        }
        // These five keys are always written. Their parameters are non-null Strings, so org.json
        // never drops them, though they may be empty.
        jsonObject.put("bank_code", bankCode)
        jsonObject.put("name", name)
        jsonObject.put("bank_acct_no", bankAcctNo)
        jsonObject.put("mobile_number", mobileNumber)
        jsonObject.put("sms_code", smsCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).addBank(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除银行卡
     * @settle_acct_id 结算账户标识
     * @pwd 密码
     */
    fun delBank(settle_acct_id: String?, pwd: String?): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("settle_acct_id", settle_acct_id)
        // pwd is encrypted before it is put, while settle_acct_id goes as given; a null
        // settle_acct_id is dropped from the body.
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).delBank(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设为默认
     * @settle_acct_id 结算账户标识
     */
    fun setDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // Takes the same settle_acct_id that cancelDefaultBank takes, and passes it straight to
        // WalletApi rather than in a JSON body.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).setDefaultBank(settle_acct_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 取消默认
     * @settle_acct_id 结算账户标识
     */
    fun cancelDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // Mirrors setDefaultBank with a different WalletApi endpoint; the untyped
        // ResponseData<Any> carries only the outcome.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).cancelDefaultBank(settle_acct_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取提现的结算费率
     * @amount 提现的金额
     */
    fun getRateAmount(amount: String?): Flowable<ResponseData<Any>> {
        // amount is a String, so it is sent exactly as the caller formatted it. The computed fee
        // returns untyped in ResponseData<Any>.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getRateAmount(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 提现
     * @amount 金额
     * @settleAcctId 结算账户标识
     * @password 密码
     * @charged 费率
     */
    @Throws(JSONException::class)
    fun withdrawals(amount: String, settleAcctId: String, password: String, charged: String): Flowable<ResponseData<Any>> {
        // Maps the four non-null arguments to snake_case keys, so all four are always present in
        // the body.
        val jsonObject = JSONObject()
        jsonObject.put("settle_acct_id", settleAcctId)
        jsonObject.put("password", password)
        jsonObject.put("amount", amount)
        // charged is written under the key rate_amount, not under its own name.
        jsonObject.put("rate_amount", charged)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).withdrawals(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 忘记支付密码发送短信
     */
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>> {
        // Takes no arguments and builds no body, so the phone number to text is not chosen here.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).resetPwdSmsCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重置支付密码
     * @pwd 新支付密码
     * @validate_code 验证码
     * @confirm_pwd 确认密码
     */
    fun resetPayPwd(pwd: String?, validate_code: String?,confirm_pwd: String?): Flowable<ResponseData<Any>> {
        // pwd and confirm_pwd are each encrypted with a separate call, and validate_code is sent
        // as given.
        val jsonObject = JSONObject()
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))
        jsonObject.put("validate_code", validate_code)
        jsonObject.put("confirm_pwd", AesEncryptionUtil.encrypt(confirm_pwd))
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "${jsonObject}")
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).resetPayPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /*
    * 拉卡拉电子钱包
    * */
    fun getLaKaLaWallet(): Flowable<ResponseData<WalletInfoEntity>>{
        // Takes no arguments; it returns the wallet summary as WalletInfoEntity.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaWallet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
   * 拉卡拉电子钱包-交易记录
   * */
    fun getLaKaLaWalletDetail(start: Int, limit: Int, start_date: String?, end_date: String?): Flowable<ResponseData<ListData<WalletDetailListEntity>>> {
        // Pages transaction rows with start and limit, plus an optional date range, all forwarded
        // unchanged.
        return retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaWalletDetail(start, limit, start_date, end_date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 拉卡拉电子钱包-提现记录
* */
    fun getLaKaLaWithdrawList(start: Int, limit: Int, start_date: String?, end_date: String?): Flowable<ResponseData<ListData<WalletWithdrawRecordEntity>>> {
        // Same paging and date parameters as the transaction list, but the rows are
        // WalletWithdrawRecordEntity.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaWithdrawList(start, limit, start_date, end_date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
  * 拉卡拉电子钱包-提现详情
  * */
    fun getLaKaLaWithdrawDetail(id: String?): Flowable<ResponseData<WalletWithdrawRecordDetailEntity>>{
        // id is one withdrawal record's identifier and is forwarded as is.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaWithdrawDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
  * 拉卡拉电子钱包-提现
  * */
    fun goToLaKaLaWithdraw(draw_amount: String?, draw_note: String?, bank_branch_name: String?, bank_account_number: String?): Flowable<ResponseData<WalletWithdrawRecordDetailEntity>>{
        // The four withdrawal values go to WalletApi as separate arguments rather than in a JSON
        // body built here. The response reuses the withdrawal detail type.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).goToLaKaLaWithdraw(draw_amount, draw_note, bank_branch_name, bank_account_number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 拉卡拉电子钱包-设置
* */
    fun getLaKaLaSet(): Flowable<ResponseData<WalletSetEntity>>{
        // Reads the settings as a WalletSetEntity, the same type saveLaKaLaSet sends back.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 拉卡拉电子钱包-保存设置
* */
    fun saveLaKaLaSet(params: WalletSetEntity): Flowable<ResponseData<Any>>{
        // Passes the entity object straight to WalletApi, so its wire format is set by WalletApi
        // and the converter, not by a JSONObject here.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).saveLaKaLaSet(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 获取余额日志
* */
    fun getExpenseList(start: Int, limit: Int, start_date: String?, end_date: String?, order_type: String?, deal_user_id: String?): Flowable<ResponseData<ListData<WalletExpendEntity>>>{
        // Adds order_type and deal_user_id filters to the usual paging and date range, and returns
        // WalletExpendEntity rows.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getExpenseList(start, limit, start_date, end_date, order_type, deal_user_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 查账日志
* */
    fun getPaymentLogList(start: Int, limit: Int, start_date: String?, end_date: String?, order_type: String?, deal_user_id: String?): Flowable<ResponseData<ListData<WalletExpendEntity>>>{
        // Same parameters and row type as getExpenseList but a different WalletApi endpoint, so
        // both lists can share one adapter.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getPaymentLogList(start, limit, start_date, end_date, order_type, deal_user_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 获取拉卡拉钱包余额统计
* */
    fun getLaKaLaStatistic(start_date: String?, end_date: String?): Flowable<ResponseData<WalletStatisticEntity>>{
        // Only a date range is sent; the totals arrive as WalletStatisticEntity.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaStatistic(start_date, end_date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 账户流水
* */
    fun getAccountLogList(start: Int, size: Int, startDate: String?, endDate: String?, orderType: String?, customId: String?, type: String?): Flowable<ResponseData<ListData<WalletExpendEntity>>>{
        // size fills the position that the other list calls use for limit. customId and type add
        // filters beyond those of getExpenseList.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getAccountLogList(start, size, startDate, endDate, orderType, customId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /*
* 余额日志详情
* */
    fun getLaKaLaAquaticOrderDetail(id: String?): Flowable<ResponseData<WalletAquaticOrderDetailEntity>>{
        // id is forwarded as is; the detail is typed WalletAquaticOrderDetailEntity.
        return  retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java).getLaKaLaAquaticOrderDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
