/*
 * Holds a sales receipt's payment outcome as nullable strings, except payIcon, an Int that stays 0
 * until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SalesOrderReceipt : Serializable {
    var amount: String? = null
    var custom_name: String? = null
    var deal_order_no: String? = null
    var formatPayType: String? = null
    var payIcon: Int = 0
    var pay_status: String? = null
    var pay_time: String? = null
    var payment_no: String? = null
    var result_msg: String? = null
}
