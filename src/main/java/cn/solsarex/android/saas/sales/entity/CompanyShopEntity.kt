/*
 * Pairs a shop count, kept as a string, with the list of company shops.
 */
package cn.solsarex.android.saas.sales.entity

class CompanyShopEntity {
    var shop_num: String? = null
    var shop_list: List<CompanyShopListEntity>? = null
}
