/*
 * Serializable application form for an individual, laid out flat rather than nested. Each ID card
 * side appears as a base field plus MediaId and Path variants, and the settlement account fields
 * sit beside the login and SMS fields. Every field is a nullable string defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class PersonalApply : Serializable {
    var applicationStatus: String? = null
    var bankName: String? = null
    var cusId: String? = null
    var failureMsgs: String? = null
    var idCardCopy: String? = null
    var idCardCopyMediaId: String? = null
    var idCardCopyPath: String? = null
    var idCardName: String? = null
    var idCardNational: String? = null
    var idCardNationalMediaId: String? = null
    var idCardNationalPath: String? = null
    var idCardNumber: String? = null
    var idCardValidTime: String? = null
    var invite_code: String? = null
    var mobileNumber: String? = null
    var password: String? = null
    var settleAcctBankAcctNo: String? = null
    var settleAcctBankCode: String? = null
    var settleAcctName: String? = null
    var smsCode: String? = null
    var submitTime: String? = null
    var xwBackImageId: String? = null
    var xwFrontImageId: String? = null
}
