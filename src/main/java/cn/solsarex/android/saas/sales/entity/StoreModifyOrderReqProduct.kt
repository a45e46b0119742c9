/*
 * Holds one product line of a store order modification as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every field defaults to null, so any subset can be set; package is backquoted because it is a
 * Kotlin keyword.
 */
data class StoreModifyOrderReqProduct(
        var amount: String? = null,
        var custom_product_id: String? = null,
        var id: String? = null,
        var `package`: String? = null,
        var price: String? = null,
        var price_unit: String? = null,
        var product_id: String? = null,
        var weight: String? = null
)
