/*
 * Carries product rows plus total amount, package and weight strings; the list starts empty but
 * may be set to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class StoreOrderDetailResultProductInfo(
        var list: MutableList<StoreOrderDetailResultProduct>? = mutableListOf(),
        var total_amount: String? = null,
        var total_package: String? = null,
        var total_weight: String? = null
): Serializable
