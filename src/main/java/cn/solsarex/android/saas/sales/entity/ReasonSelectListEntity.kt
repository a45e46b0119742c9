/*
 * A reason group with a non-null name that starts empty and a nullable sub_reason list that starts
 * null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ReasonSelectListEntity : Serializable {
    var name: String = ""
    var sub_reason: List<ReasonSelectEntity>? = null
}
