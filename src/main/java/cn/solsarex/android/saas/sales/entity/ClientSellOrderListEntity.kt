/*
 * Holds one order summary row as nullable strings, including a state code with its name, a
 * settlement flag, a date, and package and weight totals.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellOrderListEntity : Serializable {
    var batch_number: String? = null
    var client_order_id: String? = null
    var client_name: String? = null
    var is_settled: String? = null
    var products: String? = null
    var state: String? = null
    var state_name: String? = null
    var tdate: String? = null
    var total_package: String? = null
    var total_weight: String? = null
}
