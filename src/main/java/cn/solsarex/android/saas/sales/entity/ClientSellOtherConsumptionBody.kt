/*
 * Pairs an order id with a list of ClientSellGoodEntity lines under other.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellOtherConsumptionBody : Serializable {
    var client_order_id: String? = null
    var other: List<ClientSellGoodEntity>? = null
}
