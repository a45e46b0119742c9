/*
 * Holds one product category as nullable string fields, including a parent_category_id and a
 * have_child value, and is Serializable so instances can go through Java serialization.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 说明: 商品类目实体类
 */
class LeiMu : Serializable {
    var description: String? = null
    var display_order: String? = null
    var have_child: String? = null
    var is_deleted: String? = null
    var is_published: String? = null
    var parent_category_id: String? = null
    var pinyin: String? = null
    var product_name: String? = null
    var thumb: String? = null
    var category_id: String? = null
    var name: String? = null

    constructor()

    /**
     * Sets only category_id and name; every other field stays null.
     */
    constructor(category_id: String?, name: String?) {
        this.category_id = category_id
        this.name = name
    }
}
