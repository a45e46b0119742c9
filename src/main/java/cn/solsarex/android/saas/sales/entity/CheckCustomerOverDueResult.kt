/*
 * Result with an is_overdue text and a shop_id, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CheckCustomerOverDueResult : Serializable {
    var is_overdue: String? = null
    var shop_id: String? = null
}
