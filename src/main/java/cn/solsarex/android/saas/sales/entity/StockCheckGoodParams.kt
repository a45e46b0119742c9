/*
 * Carries one counted goods line sent for a stock check; Gson writes packageValue under the JSON
 * key "package", and every value is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class StockCheckGoodParams(
    @SerializedName("package")
    var packageValue: String? = null,
    var weight: String? = null,
    var product_id: String? = null,
    var batch_number: String? = null,
    var agent_sell_id: String? = null,
    var is_manual: String? = null,
    var first_number: String? = null,
    var second_number: String? = null,
    var board_id: String? = null
)
