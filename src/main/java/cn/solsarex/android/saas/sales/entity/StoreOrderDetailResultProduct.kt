/*
 * Holds one product line of a store order detail as a mutable record that keeps every value as a
 * string, including amounts, prices and weights, with temp_ fields beside their counterparts.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments. All default to null
 * except temp_product_id, which starts at "0", and unit_list, which starts empty. Java
 * serialization writes each unit_list element too, so it fails unless ProductMultiUnitItemEntity
 * is serializable. The generated copy() is shallow, so copies share the same unit_list.
 */
data class StoreOrderDetailResultProduct(
        var agent_sell_id: String? = null,
        var amount: String? = null,
        var batch_number: String? = null,
        var container_no: String? = null,
        var board_id: String? = null,
        var board_number: String? = null,
        var custom_product_id: String? = null,
        var id: String? = null,
        var is_fixed: String? = null,
        var name: String? = null,
        var `package`: String? = null,
        var price: String? = null,
        var price_unit: String? = null,
        var package_weight: String? = null,
        var spec: String? = null,
        var type: String? = null,
        var weight: String? = null,
        var diff_weight: String? = null,
        var diff_amount: String? = null,
        var image: String? = null,
        var define_name: String? = null,
        var product_id: String? = null,
        var product_image: String? = null,
        var temp_define_name: String? = null,
        var temp_product_id: String = "0",
        var owner_name: String? = null,
        var package_unit_name: String? = null,
        var unit_name: String? = null,
        var unit_id: String? = null,
        var unit_list: ArrayList<ProductMultiUnitItemEntity> = arrayListOf(),
        var temp_package: String? = null,
        var temp_weight: String? = null) : Serializable
