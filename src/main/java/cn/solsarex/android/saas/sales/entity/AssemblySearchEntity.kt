/*
 * Search filters: a date range plus account, custom, seller and warehouse, each kept as an id and
 * a display name, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AssemblySearchEntity : Serializable {
    var accountId: String? = null
    var accountName: String? = null
    var beginDate: String? = null
    var customId: String? = null
    var customName: String? = null
    var endDate: String? = null
    var sellerId: String? = null
    var sellerName: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
}
