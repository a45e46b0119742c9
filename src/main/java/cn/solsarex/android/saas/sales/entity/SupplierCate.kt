/*
 * Pairs a cat_id with a name, both nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierCate : Serializable {
    var cat_id: String? = null
    var name: String? = null
}
