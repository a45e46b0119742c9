/*
 * Serializable request item carrying settlement figures for one product line. Prices and weight
 * travel as nullable strings, so formatting and parsing happen wherever it is filled.
 */
package cn.solsarex.android.saas.sales.entity.sales

import java.io.Serializable

open class SettlePriceProductReq : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var id: String? = null
    var order_type: String? = null
    var product_id: String? = null
    var settle_price: String? = null
    var settle_weight: String? = null
    var sold_price: String? = null
}
