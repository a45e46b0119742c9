/*
 * Detail of one quotation. Text fields such as name, note and dates start as empty non-null
 * strings, while ids, flags, custom and products start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QuotationDetailEntity : Serializable {
    var create_time: String = ""
    var create_user_name: String = ""
    var custom: Customer? = null
    var custom_id: String? = null
    var custom_name: String = ""
    var expiry_date: String = ""
    var is_default: String? = null
    var is_expired: String? = null
    var name: String = ""
    var note: String = ""
    var products: ArrayList<QuotationGoodEntity>? = null
    var quotation_id: String? = null
    var quotation_user_id: String? = null
    var quotation_user_name: String = ""
    var state: String? = null
}
