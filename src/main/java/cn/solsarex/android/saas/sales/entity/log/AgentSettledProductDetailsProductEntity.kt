/*
 * Describes one product in the detail result's list, with its totals and average prices as text,
 * and holds that product's detail rows in list.
 */
package cn.solsarex.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AgentSettledProductDetailsProductEntity:Serializable{
    var id: String? = null
    var product_name: String? = null
    var total_settle_amount: String? = null
    var total_sell_amount: String? = null
    /**
     * Renamed because package is a Kotlin keyword; Gson still reads and writes the JSON key
     * package.
     */
    @SerializedName("package")
    var packageX: String? = null
    var weight: String? = null
    var first_number: String? = null
    var second_number: String? = null
    var total_sell_text: String? = null
    var total_settle_text: String? = null
    var is_fixed: String? = null
    var sell_avg_price: String? = null
    var settle_avg_price: String? = null
    var sell_id: String? = null
    var custom_id: String? = null
    var tdate: String? = null
    /**
     * Null until filled, like the outer list, so check before use.
     */
    var list: MutableList<AgentSettledProductDetailsLevelEntity>? = null
    var package_unit_name: String? = null
    var weight_unit_name: String? = null
}
