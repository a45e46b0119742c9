/*
 * Holds summary search filters as nullable strings, with the customer, creator and warehouse each
 * stored both as a name and as an id.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellSummaryOrderSearch : Serializable {
    var beginDate: String? = null
    var createUser: String? = null
    var createUserId: String? = null
    var customer: String? = null
    var customerId: String? = null
    var endDate: String? = null
    var orderNo: String? = null
    var wareHouseId: String? = null
    var warehouse: String? = null
}
