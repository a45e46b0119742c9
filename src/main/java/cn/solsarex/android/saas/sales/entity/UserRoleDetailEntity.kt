/*
 * Holds a role's name and id plus its grouped and client permission lists.
 */
package cn.solsarex.android.saas.sales.entity

class UserRoleDetailEntity {
    var name: String? = null
    var role_id: String? = null
    var permission: List<PowerEvent.Group>? = null
    var client_permission: List<String>? = null
}
