/*
 * Holds one quotation history record: id, customer, state and expiry as strings, plus a list of
 * its products.
 */
package cn.solsarex.android.saas.sales.entity

class QuotationHistoryEntity {
    var quotation_id: String? = null
    var name: String? = null
    var custom_name: String? = null
    var custom_id: String? = null
    var is_expired: String? = null
    var state: String? = null
    var expiry_date: String? = null
    var note: String? = null
    var products: List<DeliveryHistoryProductEntity>? = null
    var has_more_product: String? = null
}
