/*
 * Holds three nullable string fields, all null until assigned.
 */
package cn.solsarex.android.saas.sales.entity

class CustomerOwed {
    var un_used_prepare_amount: String? = null
    var amount_receivable: String? = null
    var is_have_prepare: String? = null
}
