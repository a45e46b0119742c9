/*
 * Prices are nullable strings, and the per-sale rows sit in history_list.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One product's recent sale prices (/stock/getSellProductHistory), with its history rows.
 */
open class SellProductHistoryResult : Serializable {
    var name: String? = null
    var container_no: String? = null
    var batch_number: String? = null
    var owner_name: String? = null
    var board_number: String? = null
    var package_unit_name: String? = null
    var suggest_price: String? = null
    var avg_price: String? = null
    var cost_price: String? = null
    @SerializedName("is_cost_and_profit")
    private var costAndProfit: String? = null
    var history_list: List<History>? = null

    /** "0" hides cost and profit. */
    fun is_cost_and_profit(): String? = costAndProfit
}
