/*
 * Holds one product line of a delivery history record as Gson-mapped fields. Nearly every value is
 * a string, so numbers arrive as text and must be parsed before any arithmetic.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class DeliveryHistoryProductEntity {
    var out_quantity: String? = null
    var out_package: String? = null
    var out_weight: String? = null
    var quantity: String? = null
    var is_gift: String? = null
    var product_intro: String? = null
    var note: String? = null
    var price: String? = null
    var weight: String? = null
    /**
     * The JSON key "package" is a Kotlin keyword, so the field takes another name and the
     * annotation maps the key back onto it.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var received_quantity: String? = null
    var received_package: String? = null
    var received_weight: String? = null
    var unit_name: String? = null
    /**
     * Maps the JSON key is_fixed onto a field spelled differently, so code must use ifFixed rather
     * than the JSON name.
     */
    @SerializedName("is_fixed")
    var ifFixed: String? = null
    var define_name: String? = null
    var fixed_weight: String? = null
    var min_package: String? = null
    var min_weight: String? = null
    var received_price_unit: String? = null
    var unit_level: String? = null
    var price_unit_name: String? = null
    var package_unit_name: String? = null
    var unit_list: List<ProductMultiUnitItemEntity>? = null
    var unit_id: String? = null
    var img_url: String? = null
    var product_id: String? = null
    /**
     * Starts as true. The class has a no-argument constructor, so Gson runs this initializer and
     * keeps true when the key is absent from the JSON.
     */
    var is_show: Boolean? = true
}
