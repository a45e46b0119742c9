/*
 * Holds a label and name with a non-null is_check flag that starts false.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarTypeEntity : Serializable {
    var is_check: Boolean = false
    var label: String? = null
    var name: String? = null
}
