/*
 * Serializable replenishment record with its order, complaint, batch, supplier, warehouse and
 * product lines, where Gson names map the JSON keys that differ.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReplenishGoodItem : Serializable {
    var replenishment_id: String? = null
    var complain_id: String? = null
    var order_no: String? = null
    var is_finish: String? = null
    var state_name: String? = null
    var state: String? = null
    /**
     * Because package is a Kotlin keyword, the JSON key is read into packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var complain_order_no: String? = null
    var note: String? = null
    var tdate: String? = null
    var batch_number: String? = null // 卖货批次
    var supplier_id: String? = null
    var supplier_name: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var products: List<GoodsItem>? = null

    var weight: String? = null

    /**
     * 是否有其他仓库库存
     */
    var has_other_warehouse_stock = true

    /**
     * Reads the JSON key is_fixed into ifFixed.
     */
    @SerializedName("is_fixed")
    var ifFixed: String? = null
}
