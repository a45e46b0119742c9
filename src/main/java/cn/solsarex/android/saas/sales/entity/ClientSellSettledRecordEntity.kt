/*
 * Holds one settlement record: order number, sell, other, commission and settled amounts, note,
 * date and creating user name, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellSettledRecordEntity : Serializable {
    var client_commission_amount: String? = null
    var create_user_name: String? = null
    var note: String? = null
    var order_no: String? = null
    var other_amount: String? = null
    var sell_amount: String? = null
    var settle_amount: String? = null
    var tdate: String? = null
}
