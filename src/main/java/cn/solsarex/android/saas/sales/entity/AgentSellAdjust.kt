/*
 * Serializable per-container row whose weights, package counts and ids are all nullable strings,
 * nested in adjustment bodies, list data and history records.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellAdjust: Serializable {
    var product_id: String? = null
    var weight: String? = null
    /**
     * Gson fills this from the JSON key package, because package is a reserved word in Kotlin.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var sold_weight: String? = null
    var sold_package: String? = null
    var is_fixed: String? = null
    var owner_id: String? = null
    var agent_sell_id: String? = null
    var real_sold_package: String? = null
    var container_no: String? = null
}
