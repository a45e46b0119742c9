/*
 * Deposit request fields, including amount, shop, date and sign-out log id, all nullable text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CashDepositBody : Serializable {
    var amount: String? = null
    var deposit: String? = null
    var deposit_id: String? = null
    var shop_id: String? = null
    var sign_out_log_id: String? = null
    var tdate: String? = null
}
