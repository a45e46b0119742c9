/*
 * Carries one sales line for a product's statistics detail, linking sale, return, order and
 * customer, with every value a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class SalesStatisticsProductDetailEntity {

    var amount: String? = null
    var price: String? = null
    /**
     * Gson reads and writes this under the JSON key "package", since that word is a Kotlin keyword
     * and cannot name the property.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var unit_name: String? = null
    var have_return: String? = null
    var sell_id: String? = null
    var order_no: String? = null
    var tdate: String? = null
    var custom_name: String? = null
    var return_id: String? = null
    var package_unit_name: String? = null
    var weight_unit_name: String? = null
    var product_id: String? = null
    var weight: String? = null
    var package_unit_id: String? = null

    /**
     * Stays null until set, like every field here.
     */
    var is_fixed: String? = null
    var define_name: String? = null

}
