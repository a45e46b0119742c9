/*
 * Holds goods parameters as nullable strings, mapping packageValue to the JSON key package.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class LossOrderGoodsParams : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var market_value: String? = null
    /**
     * package is a Kotlin keyword, so Gson maps that key here.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var product_id: String? = null
    var unit_id: String? = null
    var weight: String? = null
}
