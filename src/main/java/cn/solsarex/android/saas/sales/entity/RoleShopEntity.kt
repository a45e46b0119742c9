/*
 * Lists the shops for a role, plus a string flag about switching shops.
 */
package cn.solsarex.android.saas.sales.entity

class RoleShopEntity {
    var is_can_change_shop: String? = null
    var shop_list: List<Shop>? = null
}
