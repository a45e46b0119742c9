/*
 * Validates and collects the wallet opening form of AuthenticationActivity when its confirm button
 * is tapped. Unless the user agreement is accepted it only shows a toast. With mType 1 it copies
 * the form's text fields into mPersonApply, checks the required values one by one and, if all
 * pass, sends them through WalletService.personalApply, the reply going to EditApplySubscriber or
 * ApplySubscriber. Otherwise it copies the fields into mCompanyApply and its nested objects and
 * runs the company checks the same way. All state lives on the activity, which owns the apply
 * objects, the picked bank and the dates.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.view.View
import android.widget.EditText

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.CompanyApply
import cn.solsarex.android.saas.sales.service.WalletService

class ConfirmClickListener(private val activity: AuthenticationActivity) : View.OnClickListener {
    override fun onClick(view: View) {

        // The agreement check comes before any field is read, so without it both apply objects
        // stay untouched.
        if (!activity.mProtocolFlag) {
            ToastUtils.show("请先同意用户协议")
            return
        }

        // mType 1 fills the personal application; every other value takes the company branch.
        if (activity.mType == 1) {
            // Fields are copied on every tap before any check, so the apply object keeps the
            // latest text even when validation then stops.
            activity.mPersonApply.idCardName = activity.findViewById<EditText>(R.id.etv_name).text.toString()
            activity.mPersonApply.idCardNumber = activity.findViewById<EditText>(R.id.etv_identity_card_no).text.toString()
            // The validity period is stored as the begin date, a comma, then the end date, all
            // taken from the activity.
            activity.mPersonApply.idCardValidTime = activity.beginDate + "," + activity.endDate
            activity.mPersonApply.settleAcctName = activity.findViewById<EditText>(R.id.etv_card_username).text.toString()
            activity.mPersonApply.settleAcctBankAcctNo = activity.findViewById<EditText>(R.id.etv_card_no).text.toString()
            // The bank code comes from the bank picked on the activity, not from a text field;
            // with no bank picked it stays null and the bank check stops the submit.
            activity.mPersonApply.settleAcctBankCode = activity.mBankInfo?.bankCode
            activity.mPersonApply.mobileNumber = activity.findViewById<EditText>(R.id.etv_phone).text.toString()
            activity.mPersonApply.smsCode = activity.findViewById<EditText>(R.id.etv_code).text.toString()
            activity.mPersonApply.invite_code = activity.findViewById<EditText>(R.id.etv_invite_code).text.toString()
            // Checks run in this order and the first empty value shows its toast and returns, so
            // the user hears about one missing field per tap.
            if (activity.mPersonApply.idCardName.isNullOrEmpty()) {
                ToastUtils.show("请填写本人身份证姓名")
                return
            }
            if (activity.mPersonApply.idCardNumber.isNullOrEmpty()) {
                ToastUtils.show("请填写本人身份证号码")
                return
            }
            if (activity.mPersonApply.idCardValidTime.isNullOrEmpty()) {
                ToastUtils.show("请选择身份证有效期")
                return
            }
            // The photo media ids are only checked here, not filled: they must already be set on
            // mPersonApply before the tap.
            if (activity.mPersonApply.idCardCopyMediaId.isNullOrEmpty()) {
                ToastUtils.show("请上传身份证正面照片")
                return
            }
            if (activity.mPersonApply.idCardNationalMediaId.isNullOrEmpty()) {
                ToastUtils.show("请上传身份证反面照片")
                return
            }
            if (activity.mPersonApply.settleAcctName.isNullOrEmpty()) {
                ToastUtils.show("请填写持卡人姓名")
                return
            }
            if (activity.mPersonApply.settleAcctBankAcctNo.isNullOrEmpty()) {
                ToastUtils.show("请填写卡号")
                return
            }
            if (activity.mPersonApply.settleAcctBankCode.isNullOrEmpty()) {
                ToastUtils.show("请选择开户银行")
                return
            }
            // The ID-card name must equal the card holder name exactly, as plain string equality
            // with no trimming, so "A" and "A " differ; on a mismatch the activity's tip dialog
            // opens and nothing is sent.
            if (activity.mPersonApply.idCardName != activity.mPersonApply.settleAcctName) {
                activity.showTipDialog()
                return
            }
            // The pay password is not read from the form either; it must already be on
            // mPersonApply.
            if (activity.mPersonApply.password.isNullOrEmpty()) {
                ToastUtils.show("请设置支付密码")
                return
            }
            if (activity.mPersonApply.mobileNumber.isNullOrEmpty()) {
                ToastUtils.show("请填写开户银行手机号")
                return
            }
            if (activity.mPersonApply.smsCode.isNullOrEmpty()) {
                ToastUtils.show("请填写验证码")
                return
            }
            // When editing, the request goes out only while cusId is empty; with a cusId present
            // the tap ends after validation without sending.
            if (activity.mIsEdit) {
                if (activity.mPersonApply.cusId.isNullOrEmpty()) {
                    // bindUntilDestroy drops the reply if the activity is destroyed first, so the
                    // subscriber never touches a dead screen.
                    WalletService.personalApply(activity.mPersonApply)
                            .compose(ResponseTransformer.transform())
                            .compose(activity.bindUntilDestroy())
                            .subscribe(EditApplySubscriber(activity))
                }
            } else {
                // A new application's reply goes to ApplySubscriber, which opens the result page
                // and finishes this screen.
                WalletService.personalApply(activity.mPersonApply)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(ApplySubscriber(activity))
            }
        } else {
            activity.mCompanyApply.organizationType = 2
            activity.mCompanyApply.shortName = activity.findViewById<EditText>(R.id.etv_company_name).text.toString()
            activity.mCompanyApply.contactEmail = activity.findViewById<EditText>(R.id.etv_email).text.toString()
            // The nested legal-person, settle-account and licence objects are created on first
            // use, so the !! dereferences below cannot meet null.
            if (activity.mCompanyApply.legalPersonIdCard == null) {
                activity.mCompanyApply.legalPersonIdCard = CompanyApply.LegalPersonIdCard()
            }
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardName = activity.findViewById<EditText>(R.id.etv_name).text.toString()
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardType = 1
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardNumber = activity.findViewById<EditText>(R.id.etv_identity_card_no).text.toString()
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardValidTime = activity.beginDate + "," + activity.endDate

            if (activity.mCompanyApply.settleAcct == null) {
                activity.mCompanyApply.settleAcct = CompanyApply.SettleAcct()
            }
            activity.mCompanyApply.settleAcct!!.settleAcctType = "1"
            activity.mCompanyApply.settleAcct!!.settleAcctName = activity.findViewById<EditText>(R.id.etv_card_username).text.toString()
            activity.mCompanyApply.settleAcct!!.settleAcctBankAcctNo = activity.findViewById<EditText>(R.id.etv_card_no).text.toString()
            activity.mCompanyApply.settleAcct!!.settleAcctBankCode = activity.mBankInfo?.bankCode

            if (activity.mCompanyApply.businessLicense == null) {
                activity.mCompanyApply.businessLicense = CompanyApply.BusinessLicense()
            }
            // Only the licence number is read here; the licence photo id must already be on
            // businessLicense for its check below.
            activity.mCompanyApply.businessLicense?.businessLicenseNumber = activity.findViewById<EditText>(R.id.etv_business_license_no).text.toString()
            activity.mCompanyApply.contactMobileNumber = activity.findViewById<EditText>(R.id.etv_phone).text.toString()
            activity.mCompanyApply.smsCode = activity.findViewById<EditText>(R.id.etv_code).text.toString()


            // Same rule as the personal form, first empty value toasts and returns, but in another
            // order: the bank code comes before the holder name, password and card number.
            if (activity.mCompanyApply.shortName.isNullOrEmpty()) {
                ToastUtils.show("请填写公司名称")
                return
            }
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardName.isNullOrEmpty()) {
                ToastUtils.show("请填写本人身份证姓名")
                return
            }
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardNumber.isNullOrEmpty()) {
                ToastUtils.show("请填写本人身份证号码")
                return
            }
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime.isNullOrEmpty()) {
                ToastUtils.show("请选择身份证有效期")
                return
            }
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyMediaId.isNullOrEmpty()) {
                ToastUtils.show("请上传身份证正面照片")
                return
            }
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalMediaId.isNullOrEmpty()) {
                ToastUtils.show("请上传身份证反面照片")
                return
            }
            if (activity.mCompanyApply.settleAcct?.settleAcctBankCode.isNullOrEmpty()) {
                ToastUtils.show("请选择开户银行")
                return
            }
            if (activity.mCompanyApply.settleAcct?.settleAcctName.isNullOrEmpty()) {
                ToastUtils.show("请填写持卡人姓名")
                return
            }
            if (activity.mCompanyApply.password.isNullOrEmpty()) {
                ToastUtils.show("请设置支付密码")
                return
            }
            if (activity.mCompanyApply.settleAcct?.settleAcctBankAcctNo.isNullOrEmpty()) {
                ToastUtils.show("请填写卡号")
                return
            }
            if (activity.mCompanyApply.businessLicense?.businessLicenseCopyMediaId.isNullOrEmpty()) {
                ToastUtils.show("请上传营业执照")
                return
            }

            // 法人身份证姓名和 持卡人姓名不一致
            if(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardName != activity.mCompanyApply.settleAcct?.settleAcctName){
                activity.showTipDialog()
                return
            }
        }
    }
}
