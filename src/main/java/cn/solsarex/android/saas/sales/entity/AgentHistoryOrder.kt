/*
 * Immutable record for one agent history order row; every field is a non-null String, even
 * weights, fees and amounts.
 */
package cn.solsarex.android.saas.sales.entity

data class AgentHistoryOrder (
    val agent_sell_id: String,

    val container_no : String,

    val owner_name : String,

    val state : String,

    val tdate : String,

    val total_package : String,

    val total_weight : String,

    val product_name : String,

    val is_settled : String,

    val is_agent_and_self : String,

    val share_fee : String,

    val total_cost_amount : String

)
