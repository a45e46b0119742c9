/*
 * Holds overview statistics as nullable strings, each null by default, and many figures come
 * paired with a matching _compare field of the same kind. The date range travels as start_date and
 * end_date. Because it is a data class, copies and equality checks work field by field. Callers
 * must handle null for every value.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every parameter has a default, so this can be built with no arguments and filled in later
 * through the var properties.
 */
data class StoreDataCenterOverviewStatisticsResult(
        var average_order_value: String? = null,
        var average_order_value_compare: String? = null,
        var cart_count: String? = null,
        var diff_amount: String? = null,
        var diff_amount_compare: String? = null,
        var diff_count: String? = null,
        var diff_count_compare: String? = null,
        var discounted_purchase_amount: String? = null,
        var end_date: String? = null,
        var purchase_amount: String? = null,
        var purchase_amount_compare: String? = null,
        var purchase_count: String? = null,
        var purchase_count_compare: String? = null,
        var purchase_custom_count: String? = null,
        var purchase_custom_count_compare: String? = null,
        var refund_amount: String? = null,
        var refund_amount_compare: String? = null,
        var refund_count: String? = null,
        var refund_count_compare: String? = null,
        var start_date: String? = null,
        var view_count: String? = null,
        var view_count_compare: String? = null,
        var visit_count: String? = null,
        var visit_count_compare: String? = null
)
