/*
 * Describes one product row of a sales summary, with all values as nullable strings under their
 * JSON key names. It is Serializable so Java serialization can pass it whole, and only weight has
 * a formatting helper.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SellSummaryProduct : Serializable {
    var product_id: String? = null
    var name: String? = null
    var is_agent: String? = null

    var sku: String? = null
    var batch_number: String? = null
    var container_no: String? = null
    var props_name: String? = null


    var sell_rate: String? = null
    var weight: String? = null
    var cost: String? = null
    var profit_rate: String? = null
    var total_profit: String? = null
    var product_is_agent: String? = null

    var img_url: String? = null
    /**
     * Gson reads the JSON key package into this field, because package is a Kotlin keyword.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var owner_name: String? = null
    var amount: String? = null
    var agent_sell_id: String? = null
    var is_fixed: String? = null
    fun getWeightWihtUnit(): String? {
        return UnitUtils.getWeightWithUnit(this.weight)
    }
}
