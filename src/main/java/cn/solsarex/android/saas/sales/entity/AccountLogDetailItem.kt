/*
 * Serializable record of one account's amount and payment type; AccountLogSaveBody sends a list of
 * these as payment_data.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AccountLogDetailItem : Serializable {
    var account_id: String? = null
    var account_name: String? = null
    var amount: String? = null
    var payment_type: String? = null
    var payment_type_name: String? = null
}
