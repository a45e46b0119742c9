/*
 * Splits role entries into system roles and custom roles, each list nullable.
 */
package cn.solsarex.android.saas.sales.entity

class RoleListEntity {
    var system: List<RoleEntity>? = null
    var custom: List<RoleEntity>? = null
}
