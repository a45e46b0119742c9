/*
 * Serializable list row of eleven strings. is_finish defaults to empty text while the others
 * default to null, so is_finish can be compared without a null check.
 */
package cn.solsarex.android.saas.sales.entity.split

import java.io.Serializable

open class SplitOrder : Serializable {
    var assemble_id: String? = null
    var defind_name: String? = null
    var der_define_name: String? = null
    var der_number: String? = null
    var is_agent: String? = null
    var is_finish: String = ""
    var number: String? = null
    var order_no: String? = null
    var state: String? = null
    var stateName: String? = null
    var tdate: String? = null
}
