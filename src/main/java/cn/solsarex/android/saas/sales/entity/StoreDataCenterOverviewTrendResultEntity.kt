/*
 * Holds one trend point, with purchase, refund and visit figures beside its tdate string.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * As a plain class rather than a data class, its equality is by identity.
 */
class StoreDataCenterOverviewTrendResultEntity {
    var purchase_amount: String? = null
    var purchase_custom_count: String? = null
    var purchase_order_count: String? = null
    var refund_amount: String? = null
    var refund_count: String? = null
    var tdate: String? = null
    var visit_count: String? = null
}
