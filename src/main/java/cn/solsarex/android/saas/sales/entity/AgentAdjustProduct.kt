/*
 * Describes one product entry of an agent sale for Gson mapping, with every field a nullable
 * string. The fields cover container, board, warehouse, owner and remaining package and weight.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentAdjustProduct : Serializable {

    var agent_sell_id: String? = null
    var container_no: String? = null
    /**
     * Gson maps the JSON key package here, because package is a Kotlin keyword and cannot name a
     * plain property.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var weight: String? = null
    var board_number: String? = null
    var fixed_weight: String? = null
    var board_id: String? = null
    var warehouse_id: String? = null
    var is_fixed: String? = null
    var left_package: String? = null
    var img_url: String? = null
    var left_weight: String? = null
    var stock_package_show: String? = null
    var order_no: String? = null
    var name: String? = null
    var owner_name: String? = null
    var owner_id: String? = null
    var product_id: String? = null
}
