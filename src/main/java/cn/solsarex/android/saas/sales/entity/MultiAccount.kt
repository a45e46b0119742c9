/*
 * Pairs an account id with a price and a service amount, as strings.
 */
package cn.solsarex.android.saas.sales.entity

class MultiAccount {
    var price: String? = null
    var account_id: String? = null
    var service_amount: String? = null
}
