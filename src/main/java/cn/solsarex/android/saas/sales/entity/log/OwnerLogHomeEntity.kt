/*
 * Holds one owner's id, name and amount owed, each nullable and null by default.
 */
package cn.solsarex.android.saas.sales.entity.log

data class OwnerLogHomeEntity(
    var owner_id: String? = null, // 用户id
    var name: String? = null, // 名称
    var amount_owed: String? = null // 欠款
)
