/*
 * Holds one purchased goods line for Gson mapping; each property is a nullable String that
 * defaults to null, so prices, weights and amounts are kept as text.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class PurchaseGoodItemParams(
    var id: String? = null,
    var weight: String? = null,
    var product_id: String? = null,
    @SerializedName(value = "package")
    var packageValue: String? = null,
    var price: String? = null,
    var buy_commission: String? = null,
    var suggest_price: String? = null,
    var source_code: String? = null,
    var amount: String? = null,
    var unit_id: String? = null,
    var share_fee: String? = null,
    var total_cost_amount: String? = null,
    var cost_price: String? = null,
    var tare: String? = null
)
