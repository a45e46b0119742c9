/*
 * Holds one batch entry for goods on a delivery, read through Gson with the package and is_fixed
 * keys renamed onto other field names.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.NumberUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeliveryOutGoodBatchEntity : Serializable {
    var product_id: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var agent_sell_id: String? = null
    var weight: String? = null
    var out_package: String? = null
    var out_weight: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var first_number: String? = null
    var second_number: String? = null
    var amount: String? = null
    @SerializedName("is_fixed")
    var ifFixed: String? = null
    var container_no: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var stock_show: String? = null

    /**
     * Derived on each read from agent_sell_id through NumberUtils.toInt: true only when the result
     * is above zero, so an id that converts to 0 gives false. With no backing field, it is neither
     * written by serialization nor filled by Gson.
     */
    val isAgent: Boolean
        get() = NumberUtils.toInt(agent_sell_id) > 0
}
