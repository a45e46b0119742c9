/*
 * Holds search filter values: deal type id and name, shop id and name, and a date range as text,
 * plus typeIndex, which is null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierDetailSearch : Serializable {
    var deal_type_id: String? = null
    var deal_type_name: String? = null
    var end_date: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var start_date: String? = null
    var typeIndex: Int? = null
}
