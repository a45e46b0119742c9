/*
 * Holds an account's id, name, amount and remark, all nullable strings, without logic.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class LoanAccountEntity : Serializable {
    var account_id: String? = null
    var account_name: String? = null
    var amount: String? = null
    var remark: String? = null
}
