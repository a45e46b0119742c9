/*
 * Carries the inputs for settling an agent sale, with every field a nullable String.
 */
package cn.solsarex.android.saas.sales.entity.log

/**
 * Flags such as all_settled are Strings too, and an argument-free instance is all null.
 */
data class AgentSettledSetBody(
    var agent_sell_id: String? = null,

    /** 应收冲减 */
    var received_reduce: String? = null,

    /** 是否结算全部应收款 */
    var all_settled: String? = null,
    var note: String? = null,

    /** 货主委佣结算 */
    var container_owner_commission: String? = null,
    var tdate: String? = null,
    var settle_key: String? = null,
    var owner_note: String? = null
)
