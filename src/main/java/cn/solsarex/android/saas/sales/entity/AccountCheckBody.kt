/*
 * Holds an open_id, tdate and shop_id, plus a nullable list of Account entries, each pairing
 * before_amount with amount and a check_id.
 */
package cn.solsarex.android.saas.sales.entity

class AccountCheckBody {
    var open_id: String? = null
    var tdate: String? = null
    var shop_id: String? = null
    var accounts: List<Account>? = null

    class Account {
        var account_id: String? = null
        var before_amount: String? = null
        var amount: String? = null
        var check_id: String? = null
    }
}
