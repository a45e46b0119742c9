/*
 * Models the sale breakdown for one product in an agent log as Gson-mapped JSON with three levels.
 * The top level is this summary with its totals, then a sell_data list of per-level groups, and
 * under each group a list of dated sale entries. All values are nullable strings, and all classes
 * are Serializable, so the tree can be serialized whole.
 */
package cn.solsarex.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentLogDetailProductSellDetail : Serializable {
    var agent_sell_id: String? = null
    var avg_price: String? = null
    var count: String? = null
    var is_fixed: String? = null
    var product_id: String? = null
    var sell_amount: String? = null
    var sell_number: String? = null
    var settle_amount: String? = null
    var total_owner_commission: String? = null
    var total_package: String? = null
    var total_settle_amount: String? = null
    var total_weight: String? = null
    /**
     * This is declared as ArrayList, which Gson creates directly. It is null, not an empty list,
     * when the key is missing.
     */
    var sell_data: ArrayList<AgentLogDetailProductSellDetailLevelEntity>? = null

    class AgentLogDetailProductSellDetailLevelEntity : Serializable {
        var first_number: String? = null
        var second_number: String? = null
        var total_sell_amount: String? = null
        var total_sell_text: String? = null
        var total_settle_amount: String? = null
        var total_settle_text: String? = null
        var weight: String? = null
        var list: ArrayList<AgentLogDetailProductSellDetailEntity>? = null
        var product_name: String? = null
        /**
         * Maps the JSON key "package", which cannot be used as a Kotlin property name.
         */
        @SerializedName("package")
        var packageValue: String? = null
    }

    class AgentLogDetailProductSellDetailEntity : Serializable {
        var sell_amount: String? = null
        var sell_text: String? = null
        var settle_amount: String? = null
        var settle_price: String? = null
        var settle_text: String? = null
        var tdate2: String? = null
    }
}
