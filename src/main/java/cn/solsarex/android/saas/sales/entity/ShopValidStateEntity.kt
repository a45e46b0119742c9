package cn.solsarex.android.saas.sales.entity

/**
 * Held as a string and stays null until filled.
 */
class ShopValidStateEntity {
    var is_only_one_shop: String? = null
}
