/*
 * Groups payment list entries under one tdate value.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentGroup {
    var tdate: String? = null
    var list: List<PaymentListEntity>? = null
}
