/*
 * Carries one per-customer row of sales statistics, with every figure kept as a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class SalesStatisticsCustomEntity {

    var avg_price: String? = null
    /**
     * "package" is a Kotlin keyword, so the property uses another name and Gson maps it to the
     * JSON key "package".
     */
    @SerializedName("package")
    var packageValue: String? = null
    var sell_rate: String? = null
    var have_return: String? = null
    var amount: String? = null
    var custom_id: String? = null
    var sell_count: String? = null
    var custom_name: String? = null

    var sell_amount: String? = null
    var weight: String? = null

    var package_unit_name: String? = null
    var weight_unit_name: String? = null
    var is_fixed: String? = null
}
