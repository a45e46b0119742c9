/*
 * Holds an account id, name and amount as nullable strings defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity.log

data class LogPayAccountEntity(
    var id: String? = null,
    var account_id: String? = null,
    var amount: String? = null,
    var account_name: String? = null
)
