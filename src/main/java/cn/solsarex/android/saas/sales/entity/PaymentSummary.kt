/*
 * Holds totals for one payment type as text: the overall amount, the sales and sales-refund
 * amounts and counts, and the same four figures again under merge_ names.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 实收付汇总
 */
class PaymentSummary {
    var pay_type: String? = null
    var total_amount: String? = null
    var sell_amount: String? = null
    var sell_count: String? = null
    var sell_refund_amount: String? = null
    var sell_refund_count: String? = null

    var merge_sell_amount: String? = null
    var merge_sell_count: String? = null
    var merge_sell_refund_amount: String? = null
    var merge_sell_refund_count: String? = null
}
