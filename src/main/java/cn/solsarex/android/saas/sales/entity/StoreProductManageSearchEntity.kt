/*
 * Serializable holder pairing a category id with its name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreProductManageSearchEntity : Serializable {
    var cat_id: String? = null
    var cat_name: String? = null
}
