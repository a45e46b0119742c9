/*
 * Holds one flat record of mutable, nullable String properties named for sale and settlement
 * amounts, package counts, weights, units and statuses. Every value is kept as text, so any
 * arithmetic needs the caller to parse it first, and null marks a value that was never set.
 */
package cn.solsarex.android.saas.sales.entity.log

/**
 * Every constructor parameter defaults to null, so the class can be built with no arguments and
 * filled in later through its var setters. As a data class, its equals, hashCode, toString and
 * copy cover every field. Two instances are equal only when each string matches exactly, so a
 * sold_amount of "1.0" and one of "1" count as different.
 */
data class AgentSettledListEntity(
        var settle_id: String? = null,
        var agent_sell_id: String? = null,
        var owner_id: String? = null,
        var order_no: String? = null,
        var batch_number: String? = null,
        var sold_amount: String? = null,
        var product_settle_amount: String? = null,
        var settled_amount: String? = null,
        var owner_commission: String? = null,
        var sold_custom_commission: String? = null,
        var received_reduce: String? = null,
        var other_amount: String? = null,
        var sold_fee: String? = null,
        var note: String? = null,
        var tdate: String? = null,
        var owner_name: String? = null,
        var in_package: String? = null,
        var in_weight: String? = null,
        var sell_package: String? = null,
        var sell_weight: String? = null,
        var settle_weight: String? = null,
        var left_package: String? = null,
        var left_weight: String? = null,
        var in_number: String? = null,
        var sell_number: String? = null,
        var left_number: String? = null,
        var other_package: String? = null,
        var other_weight: String? = null,
        var other_number: String? = null,

        var unit: String? = null,

        var loss_package: String? = null,
        var loss_weight: String? = null,
        var give_package: String? = null,
        var give_weight: String? = null,
        var owner_pull_package: String? = null,
        var owner_pull_weight: String? = null,
        var original_package: String? = null,
        var original_weight: String? = null,
        var replenishment_package: String? = null,// 货主补货
        var replenishment_weight: String? = null,
        var owner_test_eat_package: String? = null,// 货主试吃
        var owner_test_eat_weight: String? = null,
        var owner_compensation_loss_package: String? = null, // 货主扣费
        var owner_compensation_loss_weight: String? = null,

        var verify_status: String? = null,
        var agent_rebate_amount: String? = null,
        var is_agent_and_self: String? = null,
        var real_profit_amount: String? = null


)
