/*
 * Carries settle price, amount, rounding and weight values as nullable strings; each defaults to
 * null, so callers may set only some.
 */
package cn.solsarex.android.saas.sales.entity.log

data class AgentSettledSetPriceBody (
    var id :String? = null ,
    var settle_price: String? = null,
    var settle_amount: String? = null,
    var sold_price: String? = null,
    var rounding_type: String? = null,
    var rounding_method: String? = null,
    var precision: String? = null,
    var sell_weight_unit: String? = null,
    var settle_weight: String? = null
)
