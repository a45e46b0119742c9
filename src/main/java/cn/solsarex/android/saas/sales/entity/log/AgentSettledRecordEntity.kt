/*
 * Holds one settled record for an agent sale: its ids, date, order number, amounts, revoke flag
 * and detail link, each kept as a nullable String.
 */
package cn.solsarex.android.saas.sales.entity.log

/**
 * Every property defaults to null, so the record can be built with no arguments; amounts must be
 * converted before any arithmetic, and equality compares all fields.
 */
data class AgentSettledRecordEntity(
    var settle_id: String? = null,
    var agent_sell_id: String? = null,
    var tdate: String? = null,
    var order_no: String? = null,
    var sold_amount: String? = null,

    var owner_commission: String? = null,

    /** 应收冲减 */
    var received_reduce: String? = null,
    var create_user_id: String? = null,

    /** 已结算 */
    var settled_amount: String? = null,
    var note: String? = null,

    /** 是否撤销 */
    var is_revoke: String? = null,
    var create_user_name: String? = null,
    /** 其它付款 */
    var other_amount: String? = null,

    /** 明细 */
    var detail_url: String? = null,

    /** 代办费 */
    var agent_rebate_amount: String? = null
)
