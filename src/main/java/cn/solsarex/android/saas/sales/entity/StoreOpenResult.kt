/*
 * Holds store open, ban and product-count status, each kept as a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class StoreOpenResult {
    var is_open: String? = null
    var is_ban: String? = null
    var product_count: String? = null
}
