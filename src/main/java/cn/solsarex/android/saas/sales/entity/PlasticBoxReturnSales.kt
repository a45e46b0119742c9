/*
 * One row of a box-return list with totals, paid amount and state text, all nullable strings that
 * start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PlasticBoxReturnSales : Serializable {
    var create_time: String? = null
    var custom_name: String? = null
    var order_no: String? = null
    var paid_amount: String? = null
    var return_id: String? = null
    var state_text: String? = null
    var total_amount: String? = null
    var total_count: String? = null
}
