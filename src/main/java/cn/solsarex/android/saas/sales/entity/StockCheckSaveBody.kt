package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockCheckSaveBody : Serializable {
    var check_id: String? = null
    var create_user_id: String? = null
    var images: String? = null
    var note: String? = null
    var products: String? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
