/*
 * Client sale detail with products as ClientSellGoodEntity items and an image list. tdate is a
 * non-null empty string by default, while all other fields, including both lists, start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellDetailEntity : Serializable {
    var batch_number: String? = null
    var client_id: String? = null
    var client_name: String? = null
    var client_order_id: String? = null
    var images: ArrayList<UploadImageEntity>? = null
    var is_settled: String? = null
    var note: String? = null
    var order_no: String? = null
    var other_amount: String? = null
    var products: ArrayList<ClientSellGoodEntity>? = null
    var state: String? = null
    var tdate: String = ""
    var warehouse_id: String? = null
    var warehouse_name: String? = null
}
