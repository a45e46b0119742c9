/*
 * Mutable holder for one agent in-order list item: order identifiers, owner and commission data,
 * dates, package and weight totals, and its product lines.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every property is a var starting at null, so any value never set stays null and callers must
 * null-check it.
 */
class AgentInOrderListEntity {
    var agent_deliver_id: String? = null
    var agent_order_no: String? = null
    var agent_sell_id: String? = null
    var ccoop_id: String? = null
    var company_id: String? = null
    var container_no: String? = null
    var container_owner_commission: String? = null
    var create_time: String? = null
    var deliver_id: String? = null
    var note: String? = null
    var order_no: String? = null
    var owner_commission_compute_type: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var received_time: String? = null
    var source: String? = null
    var state: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var total_package: String? = null
    var total_owner_commission: String? = null
    var total_received_package: String? = null
    var total_received_weight: String? = null
    var total_weight: String? = null
    var update_time: String? = null
    /**
     * Null and an empty list are different states here; code reading products must handle both.
     */
    var products: List<AgentInOrderProductEntity>? = null
}
