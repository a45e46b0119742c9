/*
 * Holds order counts by status as strings, plus an overall count.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Only total_wait_confirm and total_count lack defaults, so every construction must pass them.
 */
data class StoreOrderTotalDataResult(
        var total_unpay: String? = null,
        var total_wait_send: String? = null,
        var total_wait_take: String? = null,
        var total_send: String? = null,
        var total_finish: String? = null,
        var total_cancel: String? = null,
        var total_wait: String? = null,
        var total_wait_confirm: String,
        var total_count: String
)
