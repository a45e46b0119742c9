/*
 * Pairs product rows with a single total object; the list starts empty and the total null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class StoreOrderDetailResultSellProduct(
        var list: MutableList<StoreOrderDetailResultProduct>? = mutableListOf(),
        var total: StoreOrderDetailResultSellProductTotal? = null
): Serializable
