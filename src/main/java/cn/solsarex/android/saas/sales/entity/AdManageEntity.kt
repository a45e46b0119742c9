/*
 * Ad entry whose link defaults to an empty string and cannot hold null from Kotlin, while the
 * other fields start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AdManageEntity : Serializable {
    var id: String? = null
    var img_url: String? = null
    var link: String = ""
    var name: String? = null
    var place: String? = null
    var state: String? = null
}
