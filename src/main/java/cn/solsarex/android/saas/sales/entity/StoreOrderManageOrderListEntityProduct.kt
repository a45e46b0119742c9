/*
 * Holds one product's eleven text fields as a data class, giving value equality, copy and
 * toString.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every field is a nullable, mutable String, so price, weight and amount stay text and may be
 * absent; `package` needs backticks because it is a Kotlin keyword.
 */
data class StoreOrderManageOrderListEntityProduct(
        var amount: String?,
        var custom_product_id: String?,
        var image: String?,
        var is_fixed: String?,
        var name: String?,
        var `package`: String?,
        var price: String?,
        var product_id: String?,
        var spec: String?,
        var weight: String?,
        var price_unit: String?
)
