/*
 * Holds one row of a store's operating statistics list: order, customer, product, amounts,
 * quantities and their units, all as text.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * No argument has a default, so every field must be passed; image is the only non-null one.
 */
data class StoreOperatingStatisticsListResult(
        var coupon_amount: String?,
        var create_time: String?,
        var custom_name: String?,
        var deal_type: String?,
        var note: String?,
        var order_id: String?,
        var package_unit_name: String?,
        var product_name: String?,
        var total_amount: String?,
        var total_package: String?,
        var total_weight: String?,
        var weight_unit_name: String?,
        var image: String)
