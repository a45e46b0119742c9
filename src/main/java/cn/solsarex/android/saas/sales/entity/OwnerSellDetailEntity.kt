/*
 * Detail of one owner-sell account with its role, shop and state; client_permission is a nullable
 * list of strings that starts null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class OwnerSellDetailEntity : Serializable {
    var account: String? = null
    var client_permission: ArrayList<String>? = null
    var note: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var state: String? = null
}
