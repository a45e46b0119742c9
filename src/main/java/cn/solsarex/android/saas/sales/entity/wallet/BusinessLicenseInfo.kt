/*
 * Serializable set of five nullable strings describing a business license, with its dates kept as
 * text.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BusinessLicenseInfo : Serializable {
    var address: String? = null
    var establish_date: String? = null
    var name: String? = null
    var reg_num: String? = null
    var valid_period: String? = null
}
