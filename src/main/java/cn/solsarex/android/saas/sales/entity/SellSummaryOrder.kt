/*
 * Holds one sold line from a sales summary order list, with every field kept as a nullable string
 * under its JSON key name so Gson can fill it directly. The helper methods pass raw fields to
 * UnitUtils for display text, and the price text also depends on the is_fixed flag.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

class SellSummaryOrder {
    var order_no: String? = null
    var order_type_name: String? = null
    var create_user_name: String? = null
    var shop_name: String? = null

    var sell_id: String? = null
    var product_id: String? = null
    var name: String? = null
    var props_name: String? = null
    var weight: String? = null
    var quantity: String? = null

    var price: String? = null
    var amount: String? = null
    var is_fixed: String? = null

    var cost_price: String? = null
    var cost: String? = null
    var product_profit: String? = null
    var commission: String? = null
    var product_is_agent: String? = null

    var custom_name: String? = null
    var tdate: String? = null
    var warehouse_name: String? = null
    var price_unit_name: String? = null
    var return_id: String? = null

    /**
     * The JSON key package is a Kotlin keyword, so the property takes another name and this
     * annotation keeps the key for Gson.
     */
    @SerializedName("package")
    var packageValue: String? = null

    /**
     * True only for the exact string "1"; null, "0" or any other text gives false.
     */
    fun isFixed(): Boolean {
        return is_fixed == "1"
    }

    fun getWeightWithUnit(): String? {
        return UnitUtils.getWeightWithUnit(this.weight)
    }

    /**
     * UnitUtils gets both the fixed flag from isFixed() and the raw price, so the same price can
     * format differently by flag.
     */
    fun getPriceWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(this.isFixed(), this.price)
    }
}
