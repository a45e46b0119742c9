/*
 * Holds a renewal service's price, notes for user, shop and account, a notice, and its package
 * rules.
 */
package cn.solsarex.android.saas.sales.entity

class RenewalDetailEntity {
    var service_id: String? = null
    var account_price: String? = null
    var user_note: String? = null
    var shop_note: String? = null
    var account_note: String? = null
    var notice: String? = null

    var rules: MutableList<RenewalPackageEntity>? = null
}
