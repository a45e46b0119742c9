/*
 * Holds order counts for a product, split by status, each kept as a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * All fields default to null, so an instance can be built with any subset of totals.
 */
data class StoreOrderByProductTotalDataResult(
        var total_count: String? = null,
        var total_finish: String? = null,
        var total_send: String? = null,
        var total_wait: String? = null,
        var total_wait_confirm: String? = null,
        var total_wait_send: String? = null,
        var total_wait_take: String? = null
)
