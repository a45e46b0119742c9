/*
 * Groups a list of share log details under one date string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ShareLog : Serializable {
    var date: String? = null
    var list: ArrayList<ShareLogDetails>? = null
}
