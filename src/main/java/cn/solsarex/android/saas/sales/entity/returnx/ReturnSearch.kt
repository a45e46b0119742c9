/*
 * Serializable set of search filters whose string fields all stay null until set. Several of them
 * come as an id and a display name, such as customerId with customerName.
 */
package cn.solsarex.android.saas.sales.entity.returnx

import java.io.Serializable

open class ReturnSearch : Serializable {
    var accountId: String? = null
    var accountName: String? = null
    var beginDate: String? = null
    var customerId: String? = null
    var customerName: String? = null
    var endDate: String? = null
    var max: String? = null
    var min: String? = null
    var orderNo: String? = null
    var returnState: String? = null
    /**
     * Starts at -1, which no zero-based list position can have, and pairs with returnState and
     * returnStateName.
     */
    var returnStateIndex: Int = -1
    var returnStateName: String? = null
    var sell_user_id: String? = null
    var sellerName: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
}
