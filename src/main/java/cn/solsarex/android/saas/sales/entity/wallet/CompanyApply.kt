package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class CompanyApply : Serializable {
    var businessLicense: String? = null
    var contactEmail: String? = null
    var contactMobileNumber: String? = null
    var defaultHost: String? = null
    var legalPersonIdCard: String? = null
    var password: String? = null
    var settleAcct: String? = null
    var shortName: String? = null
    var xwBackImageId: String? = null
    var xwFrontImageId: String? = null

    open class SettleAcct : Serializable


    open class LegalPersonIdCard : Serializable


    open class BusinessLicense : Serializable

}
