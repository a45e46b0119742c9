/*
 * Serializable product record, mostly nullable strings, including prices, weights and quantities,
 * which readers must parse themselves; Gson SerializedName annotations map a few underscored JSON
 * keys onto camelCase fields.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Goods : Serializable{
    var cat_id: String? = null
    var pic_urls: String? = null
    var warehouse_id: String? = null
    var sku: String? = null
    var props: String? = null
    var props_name: String? = null
    var weight: String? = null
    var fixed_weight: String? = null
    var quantity: String? = null
    var selling_price: String? = null
    var purchase_price: String? = null
    /**
     * Nullable Boolean, so a missing key leaves null instead of false and readers must treat null
     * separately.
     */
    @SerializedName("is_stock_warning")
    var isStockWarning: Boolean? = null
    var warn_number_top: String? = null
    var warn_number_low: String? = null
    @SerializedName("is_sell")
    var isSell: Boolean? = null
    var status: String? = null
    var price_unit: String? = null
    var img_url: String? = null
    var mini_num: String? = null
    var area_id: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var cat_name: String? = null
    var name: String? = null
    var pinyin: String? = null
    var manufacturer_part_number: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var display_order: String? = null
    var company_id: String? = null
    var product_id: String? = null
    var description: String? = null
    var commission: String? = null
    /**
     * The key package is a hard Kotlin keyword and cannot name a plain field, so it lands in
     * packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var created_time: String? = null
    var updated_time: String? = null
    /**
     * Unlike the other is_ flags this stays a String, so its text is kept as sent rather than read
     * as true or false.
     */
    @SerializedName("is_del")
    var isDel: String? = null
    @SerializedName("is_fixed")
    var isFixed: Boolean? = null
}
