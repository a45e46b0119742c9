/*
 * Serializable pair of nullable strings: an account name and amount.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AccountReceipts : Serializable {
    var account_name: String? = null
    var account_amount: String? = null

}
