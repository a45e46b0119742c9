/*
 * Serializable application form for a company. Its top-level contact and login fields sit beside
 * three nested groups, BusinessLicense, LegalPersonIdCard and SettleAcct, and each group is null
 * until it is assigned. The nested classes are open and Serializable themselves, so the whole form
 * serializes as one object graph.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class CompanyApply : Serializable {
    var businessLicense: BusinessLicense? = null
    var contactEmail: String? = null
    var contactMobileNumber: String? = null
    var defaultHost: String? = null
    var legalPersonIdCard: LegalPersonIdCard? = null
    /**
     * A nullable Int, so an unset type stays null rather than becoming 0.
     */
    var organizationType: Int? = null
    var password: String? = null
    var settleAcct: SettleAcct? = null
    var shortName: String? = null
    var smsCode: String? = null
    var xwBackImageId: String? = null
    var xwFrontImageId: String? = null

    /**
     * Settlement account details; settleAcctType is a string, not a number.
     */
    open class SettleAcct : Serializable {
        var bankName: String? = null
        var settleAcctBankAcctNo: String? = null
        var settleAcctBankCode: String? = null
        var settleAcctName: String? = null
        var settleAcctType: String? = null
    }

    /**
     * Each card image has both a MediaId field and a Path field. legalPersonIdCardType is a
     * nullable Int.
     */
    open class LegalPersonIdCard : Serializable {
        var legalPersonIdCardCopyMediaId: String? = null
        var legalPersonIdCardCopyPath: String? = null
        var legalPersonIdCardName: String? = null
        var legalPersonIdCardNationalMediaId: String? = null
        var legalPersonIdCardNationalPath: String? = null
        var legalPersonIdCardNumber: String? = null
        var legalPersonIdCardType: Int? = null
        var legalPersonIdCardValidTime: String? = null
    }

    /**
     * Like LegalPersonIdCard, this pairs a media id with a path for the copy image, and keeps the
     * validity time as text.
     */
    open class BusinessLicense : Serializable {
        var businessLicenseCompanyAddress: String? = null
        var businessLicenseCompanyName: String? = null
        var businessLicenseCopyMediaId: String? = null
        var businessLicenseCopyPath: String? = null
        var businessLicenseNumber: String? = null
        var businessLicenseValidTime: String? = null
    }

}
