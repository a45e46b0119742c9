/*
 * Groups a list of StockSimple lines under one custom_id; both fields are nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockSimpleListData : Serializable {
    var custom_id: String? = null
    var products: ArrayList<StockSimple>? = null
}
