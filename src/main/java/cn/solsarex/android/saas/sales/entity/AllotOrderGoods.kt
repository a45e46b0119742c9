/*
 * Holds one goods line of a transfer order as a serializable record; Gson maps most fields by
 * their own names, while is_fixed and package are renamed. getTotalAmount prices fixed or
 * fixed-multi-unit lines by package count and all other lines by net weight.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 调拨单商品
 */

class AllotOrderGoods : Serializable {
    var cat_name: String? = null
    var props_name: String? = null
    var name: String? = null
    var quantity: String? = null
    var weight: String? = null
    var board_number: String? = null
    var board_id: String? = null
    var price: String? = null
    var total_weight: String? = null
    var owner_name: String? = null
    var product_id: String? = null
    var allot_id: String? = null
    var unit_level: String? = null
    var cost_price: String? = null
    var unit_id: String? = null
    var id: String? = null

    var agent_sell_id = ""
    /**
     * Defaults to "0", so isFixed() stays false until the JSON value or the caller sets "1".
     */
    @SerializedName("is_fixed")
    var ifFixed = "0"

    @SerializedName("package")
    var packageValue: String? = null
    var fixed_weight: String? = null
    var tare: String? = null
    var unit_name: String? = null
    var container_no: String? = null
    var unit_list: List<ProductMultiUnitItemEntity>? = null
    var adjust_price: String? = null
    var isManyTareChange :Boolean = false
    var manyTareCounter: String? = null
    var price_unit: String? = null
    var is_board: String? = null
    var batch_number: String? = null
    var package_unit_name: String? = null

    var total_package: String? = null
    var left_weight: String? = null
    var left_package: String? = null

    /**
     * True only for the exact string "1"; unlike getTotalAmount, this does not consult
     * TransformUtil.
     */
    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    fun isAgent(): Boolean {
        // The id is parsed through NumberUtils.toInt, and only a positive result counts as an
        // agent sale.
        return NumberUtils.toInt(agent_sell_id) > 0
    }

    fun getTotalAmount(): Double {
        // `or` evaluates both TransformUtil checks, not short-circuiting. For example, package "4"
        // with price "3" gives 12.
        return if (TransformUtil.isFixed(ifFixed) or TransformUtil.isFixedMultiUnit(ifFixed)) {
            val packageCount = NumberUtils.toStringDecimal(packageValue)
            NumberUtils.mul(packageCount, NumberUtils.toDouble(price))
        } else {
            // Net weight is weight minus tare. For example, weight "12.5", tare "0.5" and price
            // "3" give 12 × 3 = 36.
            val netWeight = NumberUtils.toDouble(NumberUtils.sub(NumberUtils.toDouble(weight), NumberUtils.toDouble(tare)))
            val price = NumberUtils.toDouble(price)
            NumberUtils.mul(netWeight, price)
        }
    }
}
