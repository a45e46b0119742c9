/*
 * Holds a customer type's name and typeId, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerType : Serializable {
    var name: String? = null
    var typeId: String? = null
}
