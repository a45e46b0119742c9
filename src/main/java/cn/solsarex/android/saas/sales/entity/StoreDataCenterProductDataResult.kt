/*
 * Holds product totals and up and down counts as nullable strings, with each total paired to a
 * _compare field.
 */
package cn.solsarex.android.saas.sales.entity

class StoreDataCenterProductDataResult {
    var down_count: String? = null
    var total_purchase_amount: String? = null
    var total_purchase_amount_compare: String? = null
    var total_purchase_count: String? = null
    var total_purchase_count_compare: String? = null
    var up_count: String? = null
}
