/*
 * Holds a start and an end as nullable text; nothing here orders or validates them.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreTimeRangeEntity : Serializable {
    var end: String? = null
    var start: String? = null
}
