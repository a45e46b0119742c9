/*
 * Holds stock change products with a state and a date, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockChangeSaveParams : Serializable {
    var products: List<StockChangeProductParams>? = null
    var state: String? = null
    var tdate: String? = null
}
