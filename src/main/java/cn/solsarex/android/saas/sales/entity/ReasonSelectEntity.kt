/*
 * Holds one reason name, null until set; ReasonSelectListEntity uses it for its sub_reason
 * entries.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ReasonSelectEntity : Serializable {
    var name: String? = null
}
