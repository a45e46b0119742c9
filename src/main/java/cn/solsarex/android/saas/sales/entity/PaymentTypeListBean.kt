/*
 * Wraps the list of PaymentType entries; list stays null until it is set.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentTypeListBean {
    var list: List<PaymentType>? = null
}
