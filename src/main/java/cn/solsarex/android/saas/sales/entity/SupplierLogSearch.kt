/*
 * Serializable search filter in which the shop and category ids each sit beside a display name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class SupplierLogSearch : Serializable {
    var min_owed: String? = null
    var max_owed: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var cat_id: String? = null
    var cat_name: String? = null
}
