/*
 * Holds a state plus a type's id and name as nullable filter text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierSearchEntity : Serializable {
    var state: String? = null
    var typeId: String? = null
    var typeName: String? = null
}
