/*
 * Describes one product line of a 代卖 order as a Serializable bean of nullable Strings, all
 * starting as null. Packages, weights and amounts stay as strings, so callers must parse them
 * before doing any arithmetic.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 代卖订单商品
 */
class AgentOrderProduct : Serializable {
    var name: String? = null
    var order_no: String? = null
    var container_no: String? = null
    var package_unit_name: String? = null
    var sold_package: String? = null
    var sold_weight: String? = null
    /**
     * Gson reads the JSON key package into this field, because package is a Kotlin keyword and
     * can't be used as a plain property name.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var owner_id: String? = null
    var stock_package_show: String? = null
    var left_package: String? = null
    var adjust_weight: String? = null
    var img_url: String? = null
    var owner_name: String? = null
    var left_weight: String? = null
    var sold_amount: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var is_fixed: String? = null
    var sold_package_show: String? = null
    var product_id: String? = null
    var adjust_package: String? = null
    var agent_sell_id: String? = null
    var weight: String? = null

}
