/*
 * One payment history row with amount, time, creator, deal type, pay type and payment number, all
 * nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PosHistory : Serializable {
    var amount: String? = null
    var create_time: String? = null
    var create_user_name: String? = null
    var deal_type_name: String? = null
    var pay_type_name: String? = null
    var payment_no: String? = null
}
