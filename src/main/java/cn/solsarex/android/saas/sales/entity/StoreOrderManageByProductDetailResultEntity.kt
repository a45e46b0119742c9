/*
 * Carries one order's figures for a product, each field a nullable string defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Backticks let a field be named package, which is a Kotlin keyword.
 */
data class StoreOrderManageByProductDetailResultEntity(
    var amount: String? = null,
    var custom_name: String? = null,
    var order_id: String? = null,
    var order_time: String? = null,
    var `package`: String? = null,
    var package_unit_name: String? = null,
    var price_unit: String? = null,
    var weight: String? = null,
    var weight_unit_name: String? = null
)
