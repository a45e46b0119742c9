/*
 * Holds one stock-loss goods record parsed by Gson, where the JSON keys is_fixed, package and
 * is_sell map to renamed properties. Its fixed, agent and total-cost results are derived from
 * string fields through NumberUtils conversions.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.NumberUtils

import com.google.gson.annotations.SerializedName

class StockLossGoods {
    var loss_id: String? = null
    var product_id: String? = null
    var name: String? = null
    var props_name: String? = null
    var price: String? = null
    var quantity: String? = null
    var weight: String? = null
    var tdate: String? = null
    var state: String? = null
    var cost_price: String? = null
    var agent_sell_id: String? = null
    var is_deleted: String? = null
    @SerializedName("is_fixed")
    var ifFixed: String = "0"
    var fixed_weight: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var price_unit: String? = null
    @SerializedName("is_sell")
    var ifSell: String? = ""
    var img_url: String? = null
    var batch_number: String? = null

    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    fun isAgent(): Boolean {
        // Either condition alone makes the item an agent item: is_sell is exactly "1", or
        // agent_sell_id converts to a positive integer.
        return ifSell == "1" || NumberUtils.toInt(agent_sell_id) > 0
    }

    /**
     * 货损商品总成本价
     */
    fun getTotalCostAmount(): Double {
        // Fixed items multiply the package count by cost_price, so package "3" at cost_price "2.5"
        // gives 7.5. Other items multiply weight by cost_price instead.
        return if (isFixed()) {
            NumberUtils.toInt(packageValue) * (NumberUtils.toDouble(cost_price))
        } else {
           NumberUtils.toDouble(weight) * (NumberUtils.toDouble(cost_price))
        }
    }
}
