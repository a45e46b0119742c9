/*
 * Request body for an outbound adjustment, shaped like AdjustInBody. It has other_id in place of
 * rid and has no top-level agent_sell_id.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class AdjustOutBody : Serializable {
    var deal_user_id: String? = null
    var deal_user_type: String? = null
    var filename: String? = null
    var images: List<UploadImageParams>? = null
    var note: String? = null
    var other_id: String? = null
    var products: List<AdjustOutBody.Product>? = null
    var salesman_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var type_id: String? = null
    var url: String? = null
    var warehouse_id: String? = null

    /**
     * A separate nested class from AdjustInBody.Product, though their fields match. A list of one
     * type cannot be assigned to the other without copying.
     */
    open class Product : Serializable {
        var agent_sell_id: String? = null
        var batch_number: String? = null
        var board_id: String? = null
        var cost_price: String? = null
        var market_value: String? = null
        @SerializedName("package")
        var packageValue: String? = null
        var product_id: String? = null
        var total_amount: String? = null
        var unit_id: String? = null
        var weight: String? = null
    }

}
