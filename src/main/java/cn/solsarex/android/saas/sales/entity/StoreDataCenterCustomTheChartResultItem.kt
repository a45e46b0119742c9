/*
 * Holds purchase and refund amounts, with their per values, for one custom user, all as nullable
 * strings.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every property defaults to null, so an instance can be built with no arguments.
 */
data class StoreDataCenterCustomTheChartResultItem(
    var custom_user_id: String? = null,
    var custom_user_name: String? = null,
    var purchase_amount: String? = null,
    var purchase_per: String? = null,
    var refund_amount: String? = null,
    var refund_amount_per: String? = null
)
