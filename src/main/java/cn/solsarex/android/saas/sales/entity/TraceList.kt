/*
 * Serializable trace entry whose String fields default to empty rather than null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class TraceList : Serializable {
    var total_amount: String = ""
    var sell_user_name: String = ""
    var sell_id: String = ""
    var custom_id: String = ""
    var trace_no: String = ""
    var product_names: String = ""
    /**
     * Only this String field is nullable, so check it before use.
     */
    var product_count: String? = null
    var custom_name: String = ""
    var create_time: String = ""
    var product_name :String = ""
    /**
     * Boolean flag that starts false.
     */
    var isSelect :Boolean = false
}
