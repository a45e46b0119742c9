/*
 * Values for saving a quotation. products is a read-only List from Kotlin and starts null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QuotationAddSaveParams : Serializable {
    var custom_id: String? = null
    var expiry_time: String? = null
    var is_default: String? = null
    var name: String? = null
    var note: String? = null
    var products: List<QuotationGoodEntity>? = null
    var quotation_id: String? = null
    var quotation_user_id: String? = null
    var state: String? = null
}
