/*
 * A date range plus id and name pairs for creator, owner and supplier, and order and source order
 * numbers, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectSearchEntity : Serializable {
    var beginDate: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var endDate: String? = null
    var order_number: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var source_order_number: String? = null
    var supplier_id: String? = null
    var supplier_name: String? = null
}
