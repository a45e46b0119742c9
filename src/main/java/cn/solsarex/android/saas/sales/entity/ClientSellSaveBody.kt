package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellSaveBody : Serializable {
    var batch_number: String? = null
    var client_id: String? = null
    var client_order_id: String? = null
    var images: String? = null
    var note: String? = null
    var products: String? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
