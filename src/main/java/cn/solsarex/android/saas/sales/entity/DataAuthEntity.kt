/*
 * Holds four nullable price strings; each stays null until set.
 */
package cn.solsarex.android.saas.sales.entity

class DataAuthEntity {
    var diff_price: String? = null
    var adjust_price: String? = null
    var cost_price: String? = null
    var price: String? = null
}
