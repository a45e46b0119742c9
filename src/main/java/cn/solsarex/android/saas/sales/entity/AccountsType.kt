/*
 * Payment type record whose constructor arguments all default to null, so it can also be built
 * with no arguments.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AccountsType(
    var payment_type_id: String? = null,
    var name: String? = null
) : Serializable {
    var payment_type: String? = null
    var state: String? = null
}
