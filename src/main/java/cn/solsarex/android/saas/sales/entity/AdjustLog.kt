/*
 * Gson target for one adjustment record. Every field is a nullable String, so amounts and dates
 * arrive as text, and a key missing from the JSON leaves its field null.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class AdjustLog {
    var id: String? = null
    var tdate: String? = null
    var atime: String? = null
    var weight: String? = null
    /**
     * Kotlin reserves package as a keyword, so the JSON key package is mapped onto packageValue
     * instead.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var product_id: String? = null
    var batch_number: String? = null
    var cost_price: String? = null
    var before_cost_price: String? = null
    var target_id: String? = null
    var warehouse_id: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var agent_sell_id: String? = null
    var create_user_name: String? = null
    var create_user_id: String? = null
    var in_or_out: String? = null
    var company_id: String? = null
    var change_package: String? = null
    var change_weight: String? = null
    var is_deleted: String? = null
    var container_no: String? = null
    var order_no: String? = null
}
