/*
 * Search filters for adjustment history: a date range, an order number, and owner and product each
 * kept as an id plus a display name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentAdjustHistorySearch : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var order_no: String? = null
    var ownerId: String? = null
    var ownerName: String? = null
    var productId: String? = null
    var productName: String? = null
}
