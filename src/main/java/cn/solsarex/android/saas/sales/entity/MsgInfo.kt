/*
 * Holds a message's atime, title and content strings, and all three are null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MsgInfo : Serializable {
    var atime: String? = null
    var content: String? = null
    var title: String? = null
}
