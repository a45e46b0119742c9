/*
 * Groups an order's header fields with its images and a list of ClientSellGoodItemParams products;
 * every field is nullable and starts null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellSaveBody : Serializable {
    var batch_number: String? = null
    var client_id: String? = null
    var client_order_id: String? = null
    var images: List<UploadImageEntity>? = null
    var note: String? = null
    var products: List<ClientSellGoodItemParams>? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
