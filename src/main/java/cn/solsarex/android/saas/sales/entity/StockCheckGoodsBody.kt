/*
 * Nullable-string body naming a product by id, batch and agent_sell_id.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class StockCheckGoodsBody {
    var product_id: String? = null
    var batch_number: String? = null
    var agent_sell_id: String? = null
    /**
     * packageX carries the JSON key package, a Kotlin keyword.
     */
    @SerializedName("package")
    var packageX: String? = null
    var weight: String? = null
}
