/*
 * Holds one price calculation line: type, bill type and its name, pay status name, amount in fen,
 * tax value, amount and return amount, all as nullable Strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CalculatePriceInfoEntity : Serializable {
    var type: String? = null
    var bill_type: String? = null
    var bill_type_name: String? = null
    var pay_status_name: String? = null
    var name: String? = null
    var amount_fen: String? = null
    var tax_value: String? = null
    var amount: String? = null
    var return_amount: String? = null
}
