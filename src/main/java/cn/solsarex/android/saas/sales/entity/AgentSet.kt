/*
 * Setting with an id, default flag and assign type plus a list of commission rules.
 */
package cn.solsarex.android.saas.sales.entity

class AgentSet {
    var id : String? = null
    var is_default : String? = null
    var assign_type : String? = null

    var rules: List<AgentSet.Rule>? = null

    /**
     * One commission entry keyed by product and owner; amount and unit stay strings.
     */
    class Rule {
        var product_id: String? = null
        var owner_id: String? = null
        var commission: String? = null
        var commission_unit: String? = null
    }
}
