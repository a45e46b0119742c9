/*
 * Summarises one product's orders: its identity, image, order count and totals with their unit
 * names, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Being a data class, it compares and copies by value.
 */
data class StoreOrderManageByProductEntity(
    var custom_product_id: String? = null,
    var image: String? = null,
    var name: String? = null,
    var order_count: String? = null,
    var package_unit_name: String? = null,
    var price_unit: String? = null,
    var product_id: String? = null,
    var total_amount: String? = null,
    var total_package: String? = null,
    var total_weight: String? = null,
    var weight_unit_name: String? = null
)
