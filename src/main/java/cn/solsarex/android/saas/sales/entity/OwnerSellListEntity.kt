/*
 * Record of one account tied to a shop, with its login, binding and role details held as nullable
 * strings.
 */
package cn.solsarex.android.saas.sales.entity

class OwnerSellListEntity {
    var name: String? = null
    var user_id: String? = null
    var state: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var is_master: String? = null
    var atime: String? = null
    var bind_status: String? = null
    var last_login_time: String? = null
    var account: String? = null
    var role_name: String? = null
}
