/*
 * Filter with a start date and an end field named end_eate, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentInOrderListFilterEntity : Serializable {
    var end_eate: String? = null
    var start_date: String? = null
}
