/*
 * Holds one product category record: mostly nullable text fields, a nullable product count and a
 * checked flag, made Serializable so it can pass through Java serialization.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists; isChecked is the only
 * non-nullable field and starts false.
 */
data class StoreProductCategoryEntity(

    var category_id: String? = null, //分类ID
    var create_time: String? = null,
    var custom_store_id: String? = null,
    var custom_user_id: String? = null,
    var display_order: String? = null,
    var is_deleted: String? = null,
    var name: String? = null, //分类名称
    var parent_category_id: String? = null,
    var product_count: Int? = null, //分类商品数量
    var state: String? = null,
    var update_time: String? = null,
    var img_url: String? = null,
    var image: String? = null,
    var isChecked: Boolean = false
): Serializable
