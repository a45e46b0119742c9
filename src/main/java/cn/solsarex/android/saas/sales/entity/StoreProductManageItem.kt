/*
 * Holds one store product's data as a serializable data class, with every text value, including
 * price, stock and sales, kept as a nullable string. Two lists hold StoreLevelListEntity items,
 * and the isChecked and showLevelPrice flags default to false.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Unlike level_list, which may be null, level_list_for_adjust_price starts as an empty list. As a
 * data class, equals and hashCode cover every constructor field, isChecked included.
 */
data class StoreProductManageItem(
        var custom_product_id: String? = null,
        var descript: String? = null,
        var image: String? = null,
        var is_limit_stock: String? = null,
        var price: String? = null,
        var price_unit: String? = null,
        var shop_product_name: String? = null,
        var sold_package: String? = null,
        var spec: String? = null,
        var status: String? = null,
        var stock: String? = null,
        var store_category_id: String? = null,
        var store_category_name: String? = null,
        /**产品id*/
        var product_id: String? = null,
        var level_list: ArrayList<StoreLevelListEntity>? = null,
        var isChecked: Boolean = false,/*选中状态*/
        var showLevelPrice: Boolean = false,
        var min_level_price: String? = null,/*价格合集 小值*/
        var max_level_price: String? = null,
        var current_month_sales: String? = null,//本月销量
        var total_sales: String? = null,//累计销量
        var is_lock_inventory: String? = null,

        var level_list_for_adjust_price: ArrayList<StoreLevelListEntity> = ArrayList(),//调价列表
        var weight: String? = null,/*产品重量 */
        var `package`: String? = null,/*产品规格，包装 */
        var amount: String? = null,/*产品附加值*/
        var id: String? = null
) : Serializable
