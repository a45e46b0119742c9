/*
 * Serializable sellable product row whose weight, package, price and flag fields are strings; the
 * fixed flag is read through isFixed.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellProductListBean: Serializable {
    var product_id : String? = null
    var weight : String? = null
    @SerializedName("package")
    var packageValue : String? = null
    var fixed_weight : String? = null
    var define_name : String? = null
    /**
     * Defaults to "0", so a response without is_fixed reads as not fixed.
     */
    @SerializedName("is_fixed")
    var ifFixed : String= "0"
    /**
     * True only for the exact string "1"; "0", "true" or any other value gives false.
     */
    fun isFixed(): Boolean{
        return ifFixed == "1"
    }
    var sku: String? = null
    var suggest_price: String? = null
    var is_sell: String? = null
    var is_tare: String? = null
    var sell_weight_unit: String? = null
    /**
     * Prints most fields but leaves out fixed_weight.
     */
    override fun toString(): String {
        return "AgentSellProductListBean(product_id=$product_id, weight=$weight, packageValue=$packageValue, define_name=$define_name, ifFixed='$ifFixed', sku=$sku, suggest_price=$suggest_price, is_sell=$is_sell, is_tare=$is_tare, sell_weight_unit=$sell_weight_unit)"
    }


}
