/*
 * Pairs customer, owner and sell_agent strings with a product list, and all four constructor
 * parameters default to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellProductHistoryReq(
    var custom_id: String? = null,
    var owner_id: String? = null,
    var sell_agent: String? = null,
    var products: List<Product>? = null
) : Serializable
