/*
 * Pairs two optional AgentSet values, one for owner and one for custom commission.
 */
package cn.solsarex.android.saas.sales.entity

class AgentCommissionSet  {
    var owner_agent_set: AgentSet? = null
    var custom_agent_set: AgentSet? = null
}
