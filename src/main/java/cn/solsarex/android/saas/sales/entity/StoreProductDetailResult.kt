/*
 * Carries one store product's detail as plain data: almost every value, including counts, prices
 * and flags, is kept as a nullable String, so callers must parse and null-check it before doing
 * arithmetic. Images, tags, level prices and step prices are held as lists. Marking the class
 * Serializable lets the whole object go through Java serialization, which at runtime also needs
 * every element type in those lists to be serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * As a data class, its equality, hashCode and copy cover every constructor property, and copy is
 * shallow, so a copy shares the same list instances. Properties from level_list on have defaults
 * and may be omitted, and only level_list_for_adjust_price is non-null, starting as an empty list.
 */
data class StoreProductDetailResult(
        var category_id: String?,
        var company_id: String?,
        var content: String?,
        var create_time: String?,
        var custom_buy_again_count: String?,
        var custom_buy_again_per: String?,
        var custom_product_amount: String?,
        var custom_product_count: String?,
        var custom_product_id: String?,
        var custom_product_price: String?,
        var custom_store_id: String?,
        var descript: String?,
        var img_url: List<UploadImageEntity>?,
        var is_deleted: String?,
        var is_limit_stock: String?,
        var is_recommend_index: String?,
        var market_attr: String?,
        var mention_ids: String?,
        var month_product_count: String?,
        var price: String?,
        var price_unit: String?,
        var product_id: String?,
        var shop_product_name: String?,
        var sold_amount: String?,
        var sold_package: String?,
        var sold_weight: String?,
        var sort: String?,
        var spec: String?,
        var starting_quantity: String?,
        var status: String?,
        var stock: String?,
        var store_category_id: String?,
        var store_category_name: String?,
        var tags: ArrayList<String>?,
        var update_time: String?,
        var video_url: String?,
        var view_count: String?,
        var image: String?,
        var package_weight: String?,
        var level_list: ArrayList<StoreLevelListEntity>? = null,
        var min_level_price: String? = null,
        var max_level_price: String? = null,
        var is_pricing_by_customer_type: String? = null,  //是否按客户分类定价, 1是0否
        var step_price_items: ArrayList<LevelItem>? = null,
        var is_lock_inventory: String? = null,
        var delivery_mode: String? = null,   //发货方式，1仓库发货，2供货商发货
        var is_open_tiered_price: String? = null,    // 店铺是否开启分级价格，0 否 1是
        var current_month_sales: String? = null, //本月销量
        var total_sales: String? = null, //总销量

        var link_img_url: String? = null, //关联商品图片
        var link_product_name: String? = null, //关联商品名
        var level_list_for_adjust_price: ArrayList<StoreLevelListEntity> = ArrayList()
) : Serializable
