/*
 * Serializable record whose fields all start as empty strings, so a new instance holds no nulls.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class Advance : Serializable{
    var payment_type: String = ""
    var payment_type_name: String = ""
    var amount: String = ""
    var amount_paid: String = ""
    var tdate: String = ""
    var create_user_name: String = ""
    var account_id: String = ""
}
