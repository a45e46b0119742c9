package cn.solsarex.android.saas.sales.entity

/**
 * 修改客户返佣和委托商返佣
 */
data class AgentOwnerAmountSaveParams(
    var agent_sell_id: String? = null,
    var is_share_owner_amount: String? = null,  // 是否返客户
    var owner_amount: List<AgentChargeFeeEntity>? = null,  // 返客户 费用
    var is_share_agent_amount: String? = null,  // 是否返委托商
    var other_amount: List<AgentChargeFeeEntity>? = null  // 返委托商 费用
)
