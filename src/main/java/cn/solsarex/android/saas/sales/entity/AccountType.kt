/*
 * Pairs an account type id with a name; toString returns the name, or an empty string when the
 * name is null.
 */
package cn.solsarex.android.saas.sales.entity

class AccountType {
    var account_type_id: String? = null
    var name: String? = null

    constructor() {

    }

    constructor(account_type_id: String?, name: String?) {
        this.account_type_id = account_type_id
        this.name = name
    }

    override fun toString(): String {
        return this.name ?: ""
    }
}
