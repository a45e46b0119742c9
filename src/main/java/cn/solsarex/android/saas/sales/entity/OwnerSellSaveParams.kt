/*
 * Fields for saving an owner-sell account. permission is a nullable list whose entries may
 * themselves be null, so each item needs its own check.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class OwnerSellSaveParams : Serializable {
    var account: String? = null
    var client_permission: List<String>? = null
    var note: String? = null
    var owner_id: String? = null
    var permission: List<PermissionParams?>? = null
    var role_id: String? = null
    var shop_id: String? = null
    var state: String? = null
    var user_id: String? = null
}
