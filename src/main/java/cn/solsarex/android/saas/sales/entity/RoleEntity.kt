/*
 * A role's name and role_id, both null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class RoleEntity : Serializable {
    var name: String? = null
    var role_id: String? = null
}
