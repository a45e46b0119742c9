/*
 * Holds one customer's purchase and refund statistics for a date range. Every value is a nullable
 * String that defaults to null.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Values stay as text, so any arithmetic or comparison needs parsing first. A null must also be
 * handled.
 */
data class StoreCustomerDetailStatisticsResult(
    var average_order_value: String? = null,
    var discounted_purchase_amount: String? = null,
    var purchase_amount: String? = null,
    var purchase_amount_compare: String? = null,
    var purchase_count: String? = null,
    var purchase_count_compare: String? = null,
    var purchase_package: String? = null,
    var purchase_weight: String? = null,
    var refund_amount: String? = null,
    var refund_amount_compare: String? = null,
    var refund_count: String? = null,
    var refund_count_compare: String? = null,
    var repurchase_cycle: String? = null,
    var return_package: String? = null,
    var return_weight: String? = null,
    var end_date: String? = null,
    var start_date: String? = null
)
